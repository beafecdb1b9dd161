/*
 * Static navigation helpers. Each open method wraps an ActivityConfig in a CustomMessage with code
 * 2002001 and sends it through the MessageManager singleton. Most of them first run allNotNull
 * over the ids and names they require; if that fails they show the person_param_error toast and
 * send nothing. The class keeps no state, so calls are independent.
 */
package com.ralnevio.v4.route;

import android.content.Context;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonEditProfileActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonFollowTagActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonFollowZanActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeReplyActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonListActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonReplyCommentActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonSystemMessageActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonTopicActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.data.image.ImageData;
import com.baidu.next.tieba.widget.ToastUtils;

import java.util.ArrayList;

public class PersonRouter {
    /**
     * Returns false at the first argument that StringUtils.isNull flags, and true otherwise. A
     * null varargs array or no arguments at all skips the loop and returns true, so allNotNull()
     * passes.
     */
    public static boolean allNotNull(String... s) {
        if (s != null) {
            for (String str : s) {
                if (StringUtils.isNull(str)) {
                    return false;
                }
            }
        }
        return true;
    }

	/**
	 * This is the only entry point that requires every string argument; headpic is validated along
	 * with the id and name.
	 */
	public static void openPersonHome(Context context, String userid, String username, String headpic) {
        if (!allNotNull(userid , username , headpic)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonHomeActivityConfig(context, userid, username, headpic));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Only topicid is checked, so userid may be missing. initConfig takes userid first and topicid
	 * second.
	 */
	public static void openTopicDetail(Context context, String topicid, String userid) {
        if (!allNotNull(topicid)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            TopicDetailActivityConfig config = new TopicDetailActivityConfig(context);
            config.initConfig(userid, topicid);
            CustomMessage<?> customMessage = new CustomMessage(2002001, config);
            MessageManager.getInstance().sendMessage(customMessage);
        }
    }

	/**
	 * postid and user are required, but thread is passed to ReplyDetailActivityConfig unchecked.
	 */
	public static void openReplyDetail(Context context, String postid, String user,  String thread) {
        if (!allNotNull(postid, user)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new ReplyDetailActivityConfig(context, postid, user, thread));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Only tagid is checked. Unlike openTopicDetail, initConfig here takes the detail id first and
	 * userid second.
	 */
	public static void openTagDetail(Context context, String tagid, String userid) {
        if (!allNotNull(tagid)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            TagDetailActivityConfig config = new TagDetailActivityConfig(context);
            config.initConfig(tagid, userid);
            CustomMessage<?> customMessage = new CustomMessage(2002001, config);
            MessageManager.getInstance().sendMessage(customMessage);
        }
    }

	/**
	 * The type and both boolean flags are forwarded without checks; only userid and username can
	 * block navigation.
	 */
	public static void openPersonList(Context context, int type, boolean isSelf, boolean isFollow, String userid, String username) {
        if (!allNotNull(userid, username)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonListActivityConfig(context, type, isSelf, isFollow, userid, username));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Same validation as openPersonList, but with no type argument.
	 */
	public static void openPersonHomeReply(Context context, boolean isSelf, boolean isFollow, String userid, String username) {
        if (!allNotNull(userid, username)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonHomeReplyActivityConfig(context, isSelf, isFollow, userid, username));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Takes the same arguments and validation as openPersonList, only with a
	 * PersonTopicActivityConfig.
	 */
	public static void openPersonTopic(Context context, int type, boolean isSelf, boolean isFollow, String userid, String username) {
        if (!allNotNull(userid, username)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonTopicActivityConfig(context, type, isSelf, isFollow, userid, username));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Requires both userid and username before opening the follow-tag screen.
	 */
	public static void openFollowTag(Context context, String userid, String username) {
        if (!allNotNull(userid, username)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonFollowTagActivityConfig(context, userid, username));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * startTime, endTime and type are forwarded unchecked, so an empty or reversed time range is
	 * left to the target screen.
	 */
	public static void openReplyComment(Context context, String userid, String username, long startTime, long endTime, int type) {
        if (!allNotNull(userid, username)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonReplyCommentActivityConfig(context, userid, username, startTime, endTime, type));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Validates and forwards exactly like openReplyComment, only with a
	 * PersonFollowZanActivityConfig.
	 */
	public static void openFollowZan(Context context, String userid, String username, long startTime, long endTime, int type) {
        if (!allNotNull(userid, username)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonFollowZanActivityConfig(context, userid, username, startTime, endTime, type));
            MessageManager.getInstance().sendMessage(customMessage);
        }
    }

	/**
	 * No validation step: the message is sent for any type value.
	 */
	public static void openSystemMessage(Context context, int type) {
        CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonSystemMessageActivityConfig(context, type));
        MessageManager.getInstance().sendMessage(customMessage);
    }

	/**
	 * Also unvalidated: all four strings, null ones included, and the request code go straight
	 * into the config.
	 */
	public static void openEditProfile(Context context, boolean isFirst, String appeal, String NTWho, String avatarActionFrom, int requestCodeStart) {
        CustomMessage<?> customMessage = new CustomMessage(2002001, new PersonEditProfileActivityConfig(context, isFirst, appeal, NTWho, avatarActionFrom, requestCodeStart));
        MessageManager.getInstance().sendMessage(customMessage);
	}

	/**
	 * chatFrom is the value checked and passed as the config's second argument, and the source is
	 * always the literal FROM_OTHER.
	 */
	public static void openChatRoom(Context context, String chatFrom) {
        if (!allNotNull(chatFrom)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        } else {
            CustomMessage<?> customMessage = new CustomMessage(2002001, new ChatRoomActivityConfig(context, chatFrom, "FROM_OTHER"));
            MessageManager.getInstance().sendMessage(customMessage);
        }
	}

	/**
	 * Opens the chat room of groupId with the caller's own source.
	 */
	public static void openChatRoom(Context context, String groupId, String from) {
        // Only groupId is checked; from is passed through even when it is null or empty.
        if (!allNotNull(groupId)) {
            ToastUtils.showToast(context, context.getString(R.string.person_param_error));
            return;
        }
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, new ChatRoomActivityConfig(context, groupId, from)));
	}

	/**
	 * Unvalidated: a null list or an index outside arr is left to BigImageActivityConfig to
	 * handle.
	 */
	public static void openBigImage(Context context, int index, ArrayList<ImageData> arr) {
        CustomMessage<?> customMessage = new CustomMessage(2002001, new BigImageActivityConfig(context, index, arr));
        MessageManager.getInstance().sendMessage(customMessage);
	}
}
