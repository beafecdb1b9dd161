/*
 * Integer command ids for HTTP requests, grouped by feature under short headings. Many ids are
 * written as a literal; others are a base constant plus an offset, so one base number fixes a
 * whole block. Every field is a static final int with a constant initializer, so Java inlines the
 * value into each class that reads it. After changing a value, recompile those classes as well.
 */
package com.baidu.next.tieba.config;

public class CmdConfigHttp {
    /**
     * Private base, visible only here; DISCOVER_TAB_HTTP_CMD resolves to 1001300 (+100) and
     * IM_TAB_HTTP_CMD to 1001203 (+3).
     */
    private static final int HOME_PAGE_BASE_CMD = 1001200;
    
    public static final int FLOOR_HTTP_CMD = 1001502;
    /**
     * Chained from FLOOR_HTTP_CMD: USER_POST_HTTP_CMD is 1001503 and BUYPROPS_CMD is 1001504;
     * moving FLOOR_HTTP_CMD shifts every id below that is built on it.
     */
    public static final int USER_POST_HTTP_CMD = FLOOR_HTTP_CMD + 1;
    public static final int BUYPROPS_CMD = USER_POST_HTTP_CMD + 1;
    /**
     * Offset from USER_POST_HTTP_CMD rather than from BUYPROPS_CMD, giving 1001505; changing
     * BUYPROPS_CMD alone does not move this id.
     */
    public static final int GETPAYINFO_CMD = USER_POST_HTTP_CMD + 2;
    public static final int REQUEST_BUBBLELIST_CMD = 1001500;
    public static final int SET_BUBBLE_CMD = 1001501;
    public static final int GET_LOCATION_PRI_CMD = 1001507; //获取定位权限
    public static final int SET_PRIVATE_CMD = 1001506;//设置权限
    public static final int CLEAR_LOCATION_INFO = 1001508;
    public static final int SEND_GIFT = 1001510;//发送礼物
    public static final int GET_GIFT_LIST = 1001509;    //礼物列表
    /**
     * Derived from the gift list id: 1001509 + 12 = 1001521, then REPORT_USER_INFO is 1001522 and
     * REPORT_APPLIST is 1001523, so changing GET_GIFT_LIST moves all three.
     */
    public static final int SEARCH_FRIEND_CMD = GET_GIFT_LIST + 12; //同城好友
    public static final int REPORT_USER_INFO = SEARCH_FRIEND_CMD + 1;//用户信息上报
    public static final int REPORT_APPLIST = REPORT_USER_INFO + 1;//app列表上报
    public static final int CMD_PAY_NEW_VCODE = 1001539; // 支付新增需要验证码流程

    //个人中心 http
    public static final int DISTRIBUTE_ACTRUAL_CMD = 1003000;
    /**
     * Resolves to 1003001; every "personal center" id below is an offset from this constant, not
     * from DISTRIBUTE_ACTRUAL_CMD, e.g. CMD_GET_HOT_THREAD = 1003001 + 4 = 1003005.
     */
    public static final int CMD_GET_USER_INFO = DISTRIBUTE_ACTRUAL_CMD + 1;
    public static final int CMD_GET_SUGGESTLOCSTION_BY_NAME = CMD_GET_USER_INFO + 1;  // 关键字搜索
    public static final int CMD_FOUND_NEW = CMD_GET_USER_INFO + 2;
    public static final int CMD_GET_FRIEND_LIST = CMD_GET_USER_INFO + 3;
    public static final int CMD_GET_HOT_THREAD = CMD_GET_USER_INFO + 4;
    public static final int CMD_GET_FINE_PB = CMD_GET_USER_INFO + 5;
    public static final int CMD_CHOSEN_PB_PRAISE = CMD_GET_USER_INFO + 6;
    /**
     * Offsets here are not in declaration order: CMD_RECOMMEND_FRS (+10 = 1003011) is declared
     * before CMD_GET_MY_POST (+9 = 1003010), so check the offset, not the position, when adding an
     * id.
     */
    public static final int CMD_RECOMMEND_FRS = CMD_GET_USER_INFO + 10;
    public static final int CMD_GET_MY_POST = CMD_GET_USER_INFO + 9;//我发表的
    public static final int CMD_GET_OPEN_USERINFO = CMD_GET_USER_INFO + 11;
    public static final int CMD_GET_GAME_BANNER = CMD_GET_USER_INFO + 12;
    public static final int CMD_GET_GAME_NEW = CMD_GET_USER_INFO + 13;
    public static final int CMD_APPLY_GAME_CODE = CMD_GET_USER_INFO + 14;
    public static final int CMD_POST_SEARCH = CMD_GET_USER_INFO + 15;//搜索入口
    public static final int CMD_HOT_THREAD_UNLIKE = CMD_GET_USER_INFO + 16;//帖子不喜欢反馈
    public static final int CMD_ADD_USER_ATTR_URL = CMD_GET_USER_INFO + 17;//添加地址属性

    //频道帐号时间轴相关协议
	public static final int CMD_TAIL_ADD = CMD_GET_USER_INFO + 18;	//发表、编辑、转贴等操作帖子
    public static final int CMD_TAIL_DELETE = CMD_GET_USER_INFO + 19;	//thread_delete
    public static final int CMD_TAIL_GET = CMD_GET_USER_INFO + 20;
    public static final int CMD_TAIL_SET = CMD_GET_USER_INFO + 21;
    public static final int CMD_TAIL_UPDATE = CMD_GET_USER_INFO + 22;

    //充值中心 http
    public static final int CMD_PAYMENT_CONFIRM_INFO = 1001536;
    public static final int CMD_PAYMENT_PAY = 1001537;
    public static final int CMD_BUILD_ORDER = 1001538;

    //会员中心 http
    public static final int MEMBER_PRIVILEGE_CMD = 1001531;//会员特权
    public static final int MEMBER_PAY_CMD = 1001532; //会员开通

    //引击、热门堡垒 http
    public static final int CMD_HTTP_GET_YINJI = 1001533;
    public static final int CMD_HTTP_GET_HOTFORUM = 1001534;
    public static final int CMD_GET_RECOMMEND_DETAIL = 1001535;

	public static final int CMD_GET_LEVLE_INFO = 1001710;

    public static final int GET_USER_MSG = 1003214;
    public static final int GET_HOT_GAME_LIST_CMD = 1002900;//获取热门游戏列表

	public static final int ATME_HTTP_CMD = 1002210;

    //话题、活动列表
    public static final int TOPIC_DETAIL_HTTP_CMD = 1003186;//话题、活动
    //获取群组信息
    public static final int GET_GROUP_INFO_CMD = 1003187;//获取群组

    //用户相关
    public static final int GET_USER_PPROFILE_CMD = 1003188;//获取登录用户Profile
    public static final int GET_USER_HOME_CMD = 1003189;//获取用户Home
    public static final int GET_USER_FANS_CMD = 1003190;//获取用户粉丝
    public static final int GET_USER_FOLLOWS_CMD = 1003191;//获取用户的关注
    public static final int YUNPAN_GET_INFO = 1003192;//获取云盘信息

    public static final int SEND_TOPIC = 1003193;//发帖（新建）
    public static final int GET_FOLLOW_TOPICS_CMD = 1003194;//获取关注的话题
    public static final int GET_FOLLOW_TAGS_CMD = 1003195;//获取关注的标签
    public static final int GET_SYSTEM_MESSAGE_CMD = 1003192;//获取系统消息
    public static final int GET_USER_TOPICS_CMD = 1003193;//获取用户主贴（回帖过程中使用）
    public static final int GET_USER_REPLYS_CMD = 1003196;//获取回复自己和赞的消息
    public static final int GET_REPLY_AND_COMMENT_CMD = 1003197;//获取回复我的和对我评论的消息
    public static final int GET_FOLLOW_AND_ZAN_CMD = 1003198;//获取关注，粉丝，自己获赞数目
    public static final int SET_USER_INFO_CMD = 1003199;//修改个人信息
    public static final int FOLLOW_USER = 1003200;//关注用户
    public static final int UN_FOLLOW_USER = 1003201;//取消关注用户
    public static final int TAG_DETAIL = 1003225;//获取标签详情
    public static final int TAG_TOPIC = 1003226;//获取标签下的帖子
    public static final int MUTE_USER = 1003203;//屏蔽用户，黑名单
    public static final int SET_MESSAGE_SETTING = 1003204;//设置是否接收消息
    public static final int GET_GROUP_MEMBER_CMD = 1003216;//获取群成员

    public static final int FOLLOW_TOPIC = 1003204;//关注话题
    public static final int UN_FOLLOW_TOPIC = 1003205;//取消关注话题
    public static final int ADD_TOPIC = 1003205;//在添加话题时获取话题列表

    public static final int FOLLOW_TAG = 1003206;

    public static final int UN_FOLLOW_TAG = 1003227;//取消关注标签
    public static final int CHANGE_GROUP_NAME = 1003202;
    public static final int BLOCK_GROUP = 1003207;
    public static final int CALL_FANS = 1003208;
    public static final int REPLY_SEND_COMMENT = 1003209;
    public static final int REPLY_ADD_MORE_COMMENT = 1003206;
    public static final int REQUEST_ZAN_LIST = 1003210;
    public static final int QUIT_GROUP = 1003212;//退出群
    public static final int SEND_GROUP_TOPIC = 1003211;
    public static final int REPLY_DELETE_ITEM = 1003213;//删除回帖

    /**
     * The sync and report ids, 1003215 to 1003219, are interleaved with GET_USER_MSG (1003214) and
     * GET_GROUP_MEMBER_CMD (1003216) from other blocks.
     */
    public static final int SYS_SYNC_CMD = 1003215;//系统消息同步
    public static final int SYS_SYNC_LC_CMD = 1003217;//系统消息同步（本地存储同步）
    public static final int SEND_REPORT = 1003218;
    public static final int GET_REPORT_ITEM = 1003219;

    //发现tab http相关
    public static final int DISCOVER_TAB_HTTP_CMD = HOME_PAGE_BASE_CMD + 100; //发现tab
    //消息tab
    public static final int IM_TAB_HTTP_CMD = HOME_PAGE_BASE_CMD + 3;
    //跳转到新手指引
    public static final int JUMP_TO_NEW_GUIDE_HTTP_CMD = 1001520;

    public static final int CMD_GET_MUTIL_GAME_LIST = 1002800;


    //tab 相关http
    private static final int FRS_BASE_CMD = 1001700;
    public static final int FRS_WATER_FALL_LIST_HTTP_CMD = FRS_BASE_CMD + 1;  //贴吧
    public static final int FRS_WATER_FALL_PHOTO_HTTP_CMD = FRS_BASE_CMD + 2;
    public static final int FRS_HTTP_CMD = FRS_BASE_CMD + 3;//新的瀑布流
    public static final int FRS_LOAD_MORE_CMD = FRS_BASE_CMD + 4;//新的瀑布流 加载更多
    public static final int BAWU_TEAM_INFO_CMD = FRS_BASE_CMD + 5;
    public static final int FRS_MEMBER_TAB_CMD = FRS_BASE_CMD + 6; //吧成员
    /**
     * Equals the base itself, 1001700, though it is declared after ids that add to that base.
     */
    public static final int FRS_LIST = FRS_BASE_CMD; // 贴吧
    public static final int FRS_HOT_TAB_CMD = FRS_BASE_CMD + 7; //热门
    public static final int FRS_LIVE_TAB_CMD = FRS_BASE_CMD + 8; //直播
    public static final int FRS_MANGA_TAB_CMD = FRS_BASE_CMD + 11;
    public static final int FRS_TOGETHERHI_TAB_CMD = FRS_BASE_CMD + 12;

    //贴子
    public static final int PB_ECOMM_RECOMMEND_HTTP_CMD = 1001807;  //pb头部的电商推荐
    public static final int COMMON_PRAISE_Y_OR_N = 1001601;

    // H5Game
    public static final int H5_GAME_HTTP_CMD = 1002300;//game home H5 页面
    
    //subpb请求
    public static final int SubPb_HTTP_CMD = 1002100;
    public static final int PRAISE_LIST_HTTP_CMD = 1001400;
    //提醒页请求
    public static final int REPLYME_HTTP_CMD = 1002200;

    public static final int HOME_GET_RECOMM_FEED_HTTP_CMD = 1003182;
    public static final int DISCOVER_HTTP_CMD = 1003183;
    public static final int DISCOVER_NEXT_TAG_HTTP_CMD = 1003184;
    public static final int DISCOVER_NEXT_USER_HTTP_CMD = 1003185;

    //帖子相关tab
    public static final int PB_HTTP_CMD = 1001800;
    //pb页http
    public static final int PB_PAGE_HTTP_CMD = PB_HTTP_CMD + 1;
    //pb里的福利彩票
    public static final int PB_LOTTERY_HTTP_CMD = PB_HTTP_CMD + 2;
    //pb里的隐藏楼层
    public static final int PB_HIDE_CHUDIAN_HTTP_CMD = PB_HTTP_CMD + 3;
    //首页推荐列表下发
    public static final int FORUM_RECOMMEND_HTTP_CMD = 1002400;
    //pb 增加抽奖次数
    public static final int PB_LOTTERY_ADD_COUNT = 1001805;
    //pb 播放统计
    public static final int PB_PLAY_STATISTICS_CMD = 1001804;

    public static final int PB_PUSH_THREAD_HTTP_CMD = 1001806;

    // 图片帖
    public static final int PIC_BASE_CMD = 1002000;
    public static final int PIC_FRIEND_CMD = PIC_BASE_CMD +1;
    public static final int PIC_LIKE_BAR_CMD = PIC_BASE_CMD +2;
    public static final int PIC_DEL_LIKE_BAR_CMD = PIC_BASE_CMD +3;

    // 图片个性吧相册列表
    public static final int PIC_PERSONAL_LIST = PIC_BASE_CMD + 4;
    // 查看别人个人相册
    public static final int PIC_PERSON_CENTER = PIC_BASE_CMD + 5;

    // 游戏首页
    public static final int MSG_REMINDER_CMD = 1002500; //游戏大厅消息提醒
    /**
     * Game-hall ids use offsets 2 to 9 from 1002500, giving 1002502 to 1002509.
     * GET_PRIVATE_INFO_CMD below is the literal 1002501, in the +1 slot.
     */
    public static final int MSG_GAME_LIST_TYPE_CMD = MSG_REMINDER_CMD + 2; //游戏首页列表
    public static final int MSG_GAME_SEARCH_CMD = MSG_REMINDER_CMD + 3; //游戏搜索
    public static final int MSG_GAME_CATEGORY_DETAIL = MSG_REMINDER_CMD + 4; //游戏分类详情页
    public static final int MSG_GET_MYGMAE_LIST = MSG_REMINDER_CMD + 5; //获取我的游戏列表
    public static final int MSG_DELETE_MYGAME = MSG_REMINDER_CMD + 6; //删除我的游戏
    public static final int MSG_ADD_MYGAME = MSG_REMINDER_CMD + 7; //添加游戏
    public static final int MSG_GAME_INDEX_CMD = MSG_REMINDER_CMD + 8; //游戏索引
    public static final int MSG_FORUM_DETAIL_CMD = MSG_REMINDER_CMD + 9; //游戏论坛
    /**
     * A large offset: 1002500 + 431 = 1002931, one above GET_GAME_DETAIL_NEW_CMD (1002930).
     */
    public static final int MSG_GAME_SINGLE_CMD = MSG_REMINDER_CMD + 431; //单个游戏的介绍信息

    // 游戏Hostory
    public static final int GET_GAME_DETAIL_NEW_CMD = 1002930; //get game detail
    public static final int UPDATE_PLAYER_NUM_CMD = 1002910; //get more player
    
    //我发表的pb
    public static final int PROFILE_HTTP_CMD = 1002700;
    public static final int SHARE_GET_FORUM_PROFIX_HTTP_CMD = 1002701;


    /**
     * Two adjacent literal ids, 1002600 and 1002601, for the two IP-list requests.
     */
    public static final int CDN_IPLIST_CMD = 1002600; //获取域名到IP的映射表
    public static final int MOBILE_CDN_IPLIST_CMD = 1002601; //获取域名到IP的映射表
    public static final int GET_PRIVATE_INFO_CMD = 1002501; //获取私信

	// 贴吧广场需要的协议
	// 关注的用户，所有人圈子的用户
	public static final int RECOMMOEND_FRIEND_CMD = 1001900;
	// 收藏帖子
	public static final int NETWORK_RESOURCE_LIST_TAG = 1003177;
	/**
	 * The search, share and like/dislike ids sit as literals in 1003176 to 1003181. The recommend
	 * feed and discover ids (1003182 to 1003185) pick up directly after them.
	 */
	public static final int NETWORK_SEARCH_TAG = 1003176;
	public static final int NETWORK_SEARCH_TOPIC = 1003177;
	public static final int NETWORK_SEARCH_USER = 1003178;
	public static final int NETWORK_SHARE = 1003177;
	public static final int LIKE_ADD_ZAN = 1003179;
	public static final int LIKE_ADD_CAI = 1003180;
	public static final int REPLY_DETAIL = 1003181;


    //群聊相关http
    public static final int GET_QUEUE_USER_LIST = 1003507;
    public static final int SEND_GROUP_MESSAGE = 1003506;
    public static final int GET_GROUP_ENTER_GROUP = 1003504;
    public static final int GET_GROUP_GET_CURRENT_RESOURCE = 1003505;
    public static final int GET_GROUP_HISTORY_RESOURCE_LIST = 1003500;
    public static final int GET_GROUP_PRAISE_RESOURCE = 1003501;
    public static final int GET_GROUP_IMPROVE_PRIORITY = 1003502;
    public static final int GET_GROUP_CANCEL_TOP = 1003503;
    public static final int GET_GROUP_TRAMPLE_RESOURCE = 1003508;
    public static final int GET_GROUP_QUITE_GROUP = 1003509;
    public static final int FOLLOW_GROUP_OWNER = 1003510;

}
