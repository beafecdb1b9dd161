/*
 * Integer command ids for socket messages, each a plain literal with no derived values. Ids that
 * share leading digits (103xxx, 106xxx, 107xxx, 202xxx, 304xxx, 701xxx) are mostly declared near
 * each other under short headings. Like the HTTP ids, these are compile-time constants and are
 * inlined into the classes that read them, so a changed value needs those classes rebuilt.
 */
package com.baidu.next.tieba.config;

public class CmdConfigSocket {
	//frs页
	public static final int CMD_UPDATE_CLIENT_INFO = 701001;
	public static final int CMD_FRS_PAGE = 301001;
	/**
	 * Only CMD_GROUP_UPDATE (1002) and CMD_PING (1003) are four-digit ids; they are not tied to
	 * any block.
	 */
	public static final int CMD_GROUP_UPDATE = 1002;
	public static final int CMD_PING = 1003;
	public static final int CMD_REQUEST_GROUPS_BYFID = 103002;
	public static final int CMD_QUERY_GROUP_BY_UID = 103003;
	public static final int CMD_REQUEST_GROUP_INFO_BY_ID = 103004;
	public static final int CMD_REQUEST_MEMBERS_BY_ID = 103005;
	public static final int CMD_REQUEST_GROUPLEVEL_BY_ID = 103006;
	public static final int CMD_REQUEST_SEARCH_GROUP = 103007;
	public static final int CMD_REPORT_GROUP = 103103;
	public static final int CMD_QUERY_GROUP_COUNT = 103011;
	public static final int CMD_NEARBY_GROUP = 103009;
	public static final int CMD_QUERY_GROUPLOC = 103010;

	/**
	 * Server push 701004 belongs with the 7010xx dispatch ids 701003 and 701005 declared further
	 * down.
	 */
	public static final int CMD_SERVER_PUSH = 701004;
	public static final int CMD_QUERY_CHAT_ROOM_INFO = 106001;
	public static final int CMD_REQUEST_ENTER_CHAT_ROOM = 106101;
	public static final int CMD_HOT_GROUPS = 103012;
	public static final int CMD_QUERY_PRIZE = 103013;

	//贴子回复页
	public static final int CMD_USER_POST_PAGE = 303002;

	public static final int CMD_COMMIT_PERSONAL_MSG = 205001;
	public static final int CMD_COMMIT_INVITE = 205002;
	public static final int CMD_QUERY_USER_INFO = 205003;

	//聊天页
	public static final int CMD_GROUP_CHAT_MSG = 202001;

	// 群里禁言消息
	public static final int CMD_GROUP_FORBID_MSG = 2210002;
	//消息同步
	public static final int CMD_MESSAGE_SYNC = 202003;
	public static final int CMD_UPLOAD_CLIENT_LOG = 202005;
	public static final int CMD_PUSH_NOTIFY = 202006; //被提踢了
	public static final int CMD_PUSH_MESSAGE = 202009;
	public static final int CMD_DELETE_GROUP_MSG = 202004;
    public static final int CMD_QUERY_MYLIVE = 107002;

	//聊天
	public static final int CMD_PUSH_COUNT = 202101;
	public static final int CMD_PERSONAL_CHAT_LBS_INFO = 205101;
	
	// 修改群信息
	public static final int CMD_UPDATE_GROUP = 103102;
	//创建群
	public static final int CMD_ADD_GROUP = 103101;
	//直播获取群聊info
	public static final int CMD_GET_LIVE_GROUP_INFO = 107008;
    // 修改群直播信息信息
    public static final int CMD_UPDATE_LIVE_GROUP = 107102;

	//加入群
	public static final int CMD_JOIN_GROUP = 103110;
	//退群
	public static final int CMD_QUIT_CHAT_ROOM = 106102;
	//查询群权限
	public static final int CMD_GET_USER_PERMISSION = 103008;
	//踢出群成员
	public static final int CMD_REMOVE_MEMBERS = 103112;
	//添加用户
	public static final int CMD_ADD_GROUP_USER = 103111;
	//发动态
	public static final int CMD_CREATE_GROUP_ACTIVITY = 103120;
	//删除动态
	public static final int CMD_DEL_GROUP_ACTIVITY = 103121;
	//获得动态
	public static final int CMD_GET_GROUP_ACTIVITY = 103015;
	//直播获取 access token
	public static final int CMD_GET_ACCESS_TOKEN = 107201;
    //支持端发TJ
    public static  final  int CMD_SEND_PV_TJ = 104001;
    //获取shangke权限
    public static final  int CMD_CHECK_USER_MASK = 104104;
    //吧务权限推送
    public static final int CMD_UPDATE_MASK = 104101;
    //更新吧务缓存配置
    public static final int CMD_UPDATE_MASK_INFO= 104102;
    //获取吧务缓存配置
    public static final int CMD_GET_MASK_INFO = 104103;
    //更新吧民mask状态
    public static final int CMD_UPDATE_FORUM_MAST_STAT = 104106;
    //直播前一小时更新推送
    public static final int CMD_SEND_FORE_NOTICE = 107107;

	//解散群
	public static final int CMD_DISSMISS_GROUP = 103104;
	//升级群成员权限
	public static final int CMD_UPGRADE_MEMBER_GROUP = 103105;

	//陌生人相关消息 start
	public static final int CMD_ADD_NEW_FRIEND = 304100;        // 加好友(加用户到陌生人)
	public static final int CMD_PASS_NEW_FRIEND = 304101;    // 通过添加好友(acl返回)
	public static final int CMD_DELETE_NEW_FRIEND = 304102;  // 删除好友
	//陌生人相关消息 end

	//派发数据start
	public static final int CMD_FETCH_GROUP_MSG = 701003;
	public static final int CMD_UPDATE_CHATROOM_TOPIC = 106103;
	public static final int CMD_SEND_GROUP_MSG = 701005;
	//派发结束.

	//群聊相关调整 start
	public static final int CMD_GET_USER_INFO = 303024;//获取个人信息
	//群聊相关调整 end
}
