/*
 * Central table of constants: base addresses, endpoint paths, log and database file names, image
 * size and quality limits, share app ids and setting codes. The two base addresses come from the
 * tb.server and tb.image.server system properties, with defaults. The full URLs derived from them
 * are computed once, in declaration order, when the class loads. Endpoint paths without a base
 * have no leading slash, so they join directly to a base that ends in a slash.
 */
package com.baidu.next.tieba.config;

public class TbConfig {
	public static final int BIG_IMAGE_MIN_SIZE = 80;
	public static final int BIG_IMAGE_MIN_CAPACITY = 10000;
	
	public static final String LIKE_ADD_ZAN = "ntclient/reply/submit/addZan";
	public static final String LIKE_ADD_CAI = "ntclient/reply/submit/addCai";

	/**
	 * Kept separate from ClientConfig.serverAddress, though both read the same property with the
	 * same default. The two stay equal only while neither is reassigned.
	 */
	public static String SERVER_ADDRESS = System.getProperty("tb.server", "https://api.example/");
	/**
	 * Static fields initialize top to bottom, so this concatenation already sees SERVER_ADDRESS.
	 * Reassigning SERVER_ADDRESS later does not update LOGIN_FULL_ADDRESS, LOGOUT_FULL_ADDRESS or
	 * GET_USER_INFO.
	 */
	public static String LOGIN_FULL_ADDRESS = SERVER_ADDRESS + "ntclient/sso/login";
	public static String LOGOUT_FULL_ADDRESS = SERVER_ADDRESS + "ntclient/sso/logout";
	public static String IMAGE_SERVER = System.getProperty("tb.image.server", "http://image.example/");
	public static String GET_USER_INFO = SERVER_ADDRESS + "ntclient/user/getUserInfo";
	
	public static final String FATAL_ERROR_FILE = "fatal_error.log";
	public static final String FATAL_ERROR_ALERT_FILE = "fatal_error_alert.log";
	public static final String FATAL_ERROR_NATIVE_DIR = "native_crash";
	public static final String FATAL_ERROR_DEBUG_FILE = "fatal_error_debug.log";
	public static final String LOG_ERROR_FILE = "log_error.log";

	/**
	 * Private and non-final, and only readable through getTempDirName.
	 */
	private static String TMPDIRNAME = "nexttieba";

	public static String getTempDirName() {
		return TMPDIRNAME;
	}

	/**
	 * 压缩图片的宽度WIFI
	 */
	public static final int POST_IMAGE_SOURCE_WIDTH = 1920;
	/**
	 * 压缩图片的高度
	 */
	public static final int POST_IMAGE_SOURCE_HEIGHT = 4000;
	/**
	 * 2g/3g 压缩图片的宽度
	 */
	public static final int POST_IMAGE_SOURCE_WIDTH_3G = 1080;
	/**
	 * 2g/3g 压缩图片的高度
	 */
	public static final int POST_IMAGE_SOURCE_HEIGHT_3G = 1920;

	public static final int POST_IMAGE_SMALL = 600;
	public static final int POST_IMAGE_MIDDLE = 750;
	public static final int POST_IMAGE_BIG = 900;

	/**
	 * JPEG 压缩质量
	 */
	public static final int POST_IMAGE_QUALITY = 80;

	public static final String IMAGE_RESIZED_FILE = "tieba_resized_image";

	public static final String PHONE_DATEBASE_NAME = "baidu_next_tieba.db";

	public static final int UPLOAD_IMAGE_QUALITY_AUTO = 0;
	public static final int UPLOAD_IMAGE_QUALITY_HIGH = 1;
	public static final int UPLOAD_IMAGE_QUALITY_MID = 2;
	public static final int UPLOAD_IMAGE_QUALITY_LOW = 3;

	/**
	 * The _VALUE entries pair a quality level with a number, 80 for high and 45 for low; AUTO has
	 * no number of its own.
	 */
	public static final int VIEW_IMAGE_QUALITY_AUTO = 0;
	public static final int VIEW_IMAGE_QUALITY_HIGH = 1;
	public static final int VIEW_IMAGE_QUALITY_HIGH_VALUE = 80;
	public static final int VIEW_IMAGE_QUALITY_LOW = 2;
	public static final int VIEW_IMAGE_QUALITY_LOW_VALUE = 45;

	public static final String REPLY_DELETE_ITEM = "ntclient/reply/submit/delReply";// 删除贴子
	public static final String REPLY_SEND_COMMENT = "ntclient/comment/submit/addComment";// 发送评论
	public static final String REPLY_ADD_MORE_COMMENT = "ntclient/comment/getCommentList";// 加载更多评论
	public static final String REPLY_DETAIL = "ntclient/reply/getReplyInfo";// 贴子详情页面

	public static final String REQUEST_ZAN_LIST = "ntclient/reply/getZanList";//获取赞列表

	public static final int NET_MSG_GETLENTH = 900002;
	/** 发帖 **/
	public static final String SEND_TOPIC = "ntclient/reply/submit/addReply";

	public static final String SEND_GROUP_TOPIC = "ntclient/group/submit/sendTopic";//发布组内帖子

	// 上传图片
	public static String UPLOAD_IMG_URL = TbConfig.IMAGE_SERVER + "c/s/uploadPicture";

	/****************** 分享 **************************/
	// qq
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WEIXIN_SHARE_APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * 视频上传
	 */
	public static final String VIDEO_SINGLE_UPLOAD_ADDRESS = "c/c/video/uploadVideo";
	public static final String VIDEO_UPLOAD_FILE = "c/c/video/uploadFile";
	public static final String VIDEO_UPLOAD_BLOCK = "c/c/video/uploadBlock";
	public static final String VIDEO_UPLOAD_CHUNK = "c/c/video/uploadChunk";
	public static final String VIDEO_UPLOAD_ADDRESS = "c/c/video/uploadVideoChunk";
	public static final String VIDEO_FINISH_ADDRESS = "c/c/video/uploadVideoChunkFinish";

	/**
	 * 云盘
	 */
	public static final String YUNPAN_GET_INFO = "ntclient/group/parseYunpan";

	/**
	 * fatal error 最大上传文件大小
	 */
	public static final long FATAL_ERROR_FILE_UPLOAD_SIZE = 50L;
	/**
	 * 上报日志服务器
	 */
	public static final String ERROR_LOG_SERVER = "ntclient/logupload";
	public static final String ERROR_UPLOAD_SERVER = "ntclient/logupload";

	/**
	 * 自动播放网络图片的设置状态
	 */
	public static final int AUTO_PLAY_IN_WIFI = 0;
	public static final int AUTO_PLAY_CLOSED = 1;
	public static final int AUTO_PLAY_ALWAYS = 2;

	/**
	 * 用户的头像设置
	 */
	public static final int USER_PHOTO_AUTO = 0;
	public static final int USER_PHOTO_OPEN = 1;
	public static final int USER_PHOTO_CLOSE = 2;
}
