/*
 * Builds and sends the client's server requests, one public method per call. Each method creates
 * an HttpTask from a numeric command id and a path under ntclient/, in most cases adds the
 * logged-in user's BDUSS cookie through addBdussCookie, adds form parameters from its arguments
 * and passes the task to send with the caller's callback. Results therefore arrive asynchronously
 * through HttpTask.Callback, and no method returns anything. The only state is the lazily created
 * singleton.
 */
package com.ralnevio.v4.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.adp.lib.safe.JavaTypesHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.ReplySourceUtil;
import com.ralnevio.v4.callback.HttpTask;

import java.util.List;

public class NtClientApi {

	/**
	 * Shared instance, created on the first getInstance call and kept from then on, since nothing
	 * resets it.
	 */
	private static NtClientApi instance;
	
	public static NtClientApi getInstance() {
		if(instance == null) {
			instance = new NtClientApi();
		}
		return instance;
	}
	
	private NtClientApi() {}
	
	/**
	 * Reads the current BDUSS from BaseApplication when each request is built, so a request
	 * carries whichever account is logged in at that moment; a value abc yields the header Cookie:
	 * BDUSS=abc; .
	 */
	private void addBdussCookie(HttpTask httpTask) {
		StringBuilder bduss = new StringBuilder();
		bduss.append("BDUSS=").append(BaseApplication.getCurrentBduss()).append(";");
		httpTask.addHeader("Cookie", bduss.toString());
	}
	
	/**
	 * Sends no parameters besides the cookie; the server reply goes straight to callback.
	 */
	public void syncSystem(HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003215, "ntclient/sys/sync");
		this.addBdussCookie(httpTask);
		httpTask.send(callback);
	}
	
	/**
	 * Reports this app's installed version to the upgrade endpoint, along with fixed values for
	 * method, prodline, os and original_type and the channel from DisplayUtil.
	 */
	public void checkUpgrade(HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask(1003217, "ntclient/sys/syncLc");
		this.addBdussCookie(httpTask);
		String packageName = BaseApplication.getInst().getPackageName();
		// These defaults are kept if the package lookup throws, so the request still goes out,
		// with version_code 0 and version_name 0.0.0.
		int versionCode = 0;
		String versionName = "0.0.0";
		PackageInfo packageInfo;
		try {
			packageInfo = BaseApplication.getInst().getPackageManager().getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		httpTask.addStringParam("method", "upgrade");
		httpTask.addStringParam("prodline", "wefan");
		httpTask.addStringParam("os", "Android_Phone");
		httpTask.addStringParam("original_type", "1");
		httpTask.addIntParam("version_code", versionCode);
		httpTask.addStringParam("version_name", versionName);
		httpTask.addStringParam("channel", DisplayUtil.getChannel());
		httpTask.send(callback);
	}
	
	//个人中心
	public void getUserProfile( HttpTask.Callback callback ) {
		// Names no user, so the profile returned is the one tied to the cookie.
		HttpTask httpTask = new HttpTask( 1003188,"ntclient/user/getUserProfile");
		this.addBdussCookie(httpTask);
		httpTask.send(callback);
	}

	/**
	 * Both identifiers are sent exactly as given; neither is checked for null or empty here.
	 */
	public void getUserHome(String userName, String nickName, HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003189,"ntclient/user/home");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickName);
		httpTask.send(callback);
	}
	
	/**
	 * Paged list: pn and rn go out unchanged as ints. The follows, topics, follow-topics,
	 * follow-tags and replies calls below send the same user_name, nickname, pn and rn set and
	 * differ only in command id and path.
	 */
	public void getUserFans(String userName, String nickname, int pn, int rn, HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003190,"ntclient/user/userFans");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}
	
	public void getUserFollows(String userName, String nickname, int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003191,"ntclient/user/userFollows");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}
	
	public void getUserTopics(String userName, String nickname, int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003193,"ntclient/user/userTopics");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}
	
	public void getFollowTopics(String userName, String nickname, int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003194,"ntclient/user/followTopics");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}

	/**
	 * Unlike the other paged user calls, it names no user and relies on the cookie alone.
	 */
	public void getSystemMsg(int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003192,"ntclient/user/getSystemMsg");
		this.addBdussCookie(httpTask);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}

	
	
	public void getFollowTags(String userName, String nickname, int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003195,"ntclient/user/followTags");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}
	
	public void getUserReplies(String userName, String nickname, int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003196,"ntclient/user/userReplys");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}
	
	/**
	 * sortRule is sent under the key tab, and obj_type is passed through as a string.
	 */
	public void getReplyAndComments(String userName, String nickname,
			String sortRule, int pn, int rn, String obj_type,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003197,"ntclient/user/getReplyAndComments");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("obj_type", obj_type);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addStringParam("tab", sortRule);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}

	public void getLikes(String userName, String nickname, String tab,
			int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003198,"ntclient/user/getLikes");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("user_name", userName);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addStringParam("tab", tab);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("rn", rn);
		httpTask.send(callback);
	}
	
	/**
	 * sexe is sent as gender and nicknameChanged as nickname_changed, both as unchanged strings;
	 * no field is omitted or checked here.
	 */
	public void setUserInfo(String nickname, String sexe, String intro,
			String avatar, final String nicknameChanged,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003199,"ntclient/user/submit/setUserInfo");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("nickname", nickname);
		httpTask.addStringParam("gender", sexe);
		httpTask.addStringParam("intro", intro);
		httpTask.addStringParam("avatar", avatar);
		httpTask.addStringParam("nickname_changed", nicknameChanged);
		httpTask.send(callback);
	}

	/**
	 * source is mapped to an int obj_source by ReplySourceUtil.getObjSource, and the target id
	 * goes out as to_uid.
	 */
	public void followUser(String uid, String source,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003200,"ntclient/user/submit/followUser");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("to_uid", uid);
		httpTask.addIntParam("obj_source", ReplySourceUtil.getObjSource(source));
		httpTask.send(callback);
	}

	public void unfollowUser(String uid,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003201,"ntclient/user/submit/unfollowUser");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("to_uid", uid);
		httpTask.send(callback);
	}

	/**
	 * All three ids travel as strings; unfollowTopic below sends the same set.
	 */
	public void followTopic(String topic_id, String topic_type, String tag_id,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003204,"ntclient/user/submit/followTopic");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("topic_id", topic_id);
		httpTask.addStringParam("topic_type", topic_type);
		httpTask.addStringParam("tag_id", tag_id);
		httpTask.send(callback);
	}

	public void unfollowTopic(String topic_id, String topic_type,
			String tag_id,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003205,"ntclient/user/submit/unfollowTopic");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("topic_id", topic_id);
		httpTask.addStringParam("topic_type", topic_type);
		httpTask.addStringParam("tag_id", tag_id);
		httpTask.send(callback);
	}

	/**
	 * tag_id is parsed with JavaTypesHelper.toInt, defaulting to 0, so a non-numeric id such as
	 * abc goes out as tag_id 0; unfollowTag instead sends the raw string.
	 */
	public void followTag(String tag_id, String source,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003206,"ntclient/user/submit/followTag");
		this.addBdussCookie(httpTask);
		httpTask.addIntParam("obj_source", ReplySourceUtil.getObjSource(source));
		httpTask.addIntParam("tag_id", JavaTypesHelper.toInt(tag_id, 0));
		httpTask.send(callback);
	}

	public void unfollowTag(String tag_id,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003227,"ntclient/user/submit/unfollowTag");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("tag_id", tag_id);
		httpTask.send(callback);
	}

	/**
	 * Each int flag is sent under its own key; the parameter order differs from the argument
	 * order, which does not matter for named parameters.
	 */
	public void setMessageSetting(int commentMsg, int zanMsg, int topicMsg,
			int fansMsg, int replyMsg,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003204,"ntclient/user/submit/setMessageSetting");
		this.addBdussCookie(httpTask);
		httpTask.addIntParam("commentMsg", commentMsg);
		httpTask.addIntParam("fansMsg", fansMsg);
		httpTask.addIntParam("replyMsg", replyMsg);
		httpTask.addIntParam("topicMsg", topicMsg);
		httpTask.addIntParam("zanMsg", zanMsg);
		httpTask.send(callback);
	}

	//话题标签
	public void getTagPage( String tag_id, String source, HttpTask.Callback callback ) {
		// Sends no cookie, and tag_id is parsed as in followTag, falling back to 0.
		HttpTask httpTask = new HttpTask( 1003225,"ntclient/tag/page");
		httpTask.addIntParam("obj_source", ReplySourceUtil.getObjSource(source));
		httpTask.addIntParam("tag_id", JavaTypesHelper.toInt(tag_id, 0));
		httpTask.send(callback);
	}
	
	//话题标签页面 获取话题 
	public void getTagTopicList(String tag_id, int pn, int rn, int order,
			HttpTask.Callback callback) {
		// order is passed through as an int alongside the paging values.
		HttpTask httpTask = new HttpTask( 1003226,"ntclient/tag/getTopicList");
		this.addBdussCookie(httpTask);
		httpTask.addIntParam("tag_id", JavaTypesHelper.toInt(tag_id, 0));
		httpTask.addIntParam("rn", rn);
		httpTask.addIntParam("pn", pn);
		httpTask.addIntParam("order", order);
		httpTask.send(callback);
	}

	//话题
	public void addTopic(String title, String description, List<String> tag_id,
			String source, HttpTask.Callback callback ) {
		// Posts a new topic; topic_type is 2 when StringUtils.isNull treats description as empty,
		// and 1 otherwise.
		HttpTask httpTask = new HttpTask( 1003205,"ntclient/topic/submit/add");
		this.addBdussCookie(httpTask);
		httpTask.addStringParam("title", title);
		httpTask.addStringParam("description", description);
		httpTask.addIntParam("obj_source", ReplySourceUtil.getObjSource(source));
		int topic_type = StringUtils.isNull(description) ? 2 : 1;
		httpTask.addIntParam("topic_type", topic_type);

		// Null entries are skipped in both the joined tag_id string and the indexed tags[i]
		// params, but i keeps the list position, so ["5", null, "7"] sends tag_id 5_7 with
		// tags[0]=5 and tags[2]=7.
		String tag_id_list = new String();
		for (int i = 0; i < tag_id.size(); i++) {
			if (tag_id.get(i) != null) {
				tag_id_list += tag_id_list.isEmpty() ? tag_id.get(i) : "_" + tag_id.get(i);
				// A non-numeric entry becomes -1 here, while its raw text stays in tag_id.
				httpTask.addIntParam("tags[" + i + "]",JavaTypesHelper.toInt(tag_id.get(i), -1));
			}
		}
		httpTask.addStringParam("tag_id", tag_id_list);
		httpTask.send(callback);
	}

	/**
	 * Sends no cookie; type is fixed at 1, and pn and rn are converted to strings, so pn 2 goes
	 * out as "2".
	 */
	public void searchKeywords(String text, int pn, int rn,HttpTask.Callback callback) {
		HttpTask httpTask = new HttpTask( 1003176,"ntclient/search/sekwords");
		httpTask.addIntParam("type", 1);
		httpTask.addStringParam("kw", text);
		httpTask.addStringParam("pn", pn+"");
		httpTask.addStringParam("rn", rn+"");
		httpTask.send(callback);
	}
}
