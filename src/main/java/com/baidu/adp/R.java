package com.baidu.adp;

public final class R {
    
    public static final class anim {
        public static final int adp_down_to_up = 2130968582;
        public static final int adp_up_to_down = 2130968583;
    }
    
    public static final class attr {
        public static final int adjustViewBounds = 2130772009;
        public static final int adpFooterDurationTime = 2130771977;
        public static final int adpFooterNeedRefreshDelta = 2130771974;
        public static final int adpHeaderDurationTime = 2130771976;
        public static final int adpHeaderHeight = 2130771975;
        public static final int adpHeaderNeedRefreshDelta = 2130771973;
        public static final int adpMode = 2130771972;
        public static final int autoHide = 2130772090;
        public static final int background = 2130772086;
        public static final int beforeExpandHeight = 2130772047;
        public static final int borderColor = 2130772002;
        public static final int borderSurroundContent = 2130772003;
        public static final int borderWidth = 2130772001;
        public static final int border_color = 2130772014;
        public static final int border_width = 2130772013;
        public static final int bottomHeight = 2130772168;
        public static final int bottomOffset = 2130772166;
        public static final int circle_image = 2130772031;
        public static final int circle_size = 2130772030;
        public static final int columnOrientation = 2130772032;
        public static final int corner_radius = 2130772012;
        public static final int count = 2130772091;
        public static final int direction = 2130772126;
        public static final int drawable = 2130772088;
        public static final int drawerType = 2130772006;
        public static final int empty_view = 2130772131;
        public static final int expandDistance = 2130772048;
        public static final int foregroundColor = 2130772010;
        public static final int gifIcon = 2130772005;
        public static final int hasBorder = 2130772000;
        public static final int isRound = 2130771999;
        public static final int is_oval = 2130772016;
        public static final int layout_clear = 2130772054;
        public static final int layout_column = 2130772035;
        public static final int leftOffset = 2130772080;
        public static final int leftWidth = 2130772082;
        public static final int maxHeight = 2130772008;
        public static final int maxWidth = 2130772007;
        public static final int max_height = 2130772127;
        public static final int nightBackground = 2130771968;
        public static final int nightSrc = 2130771969;
        public static final int nightTextColor = 2130771970;
        public static final int radius = 2130771998;
        public static final int refresher_content = 2130772130;
        public static final int refresher_head = 2130772129;
        public static final int rightOffset = 2130772081;
        public static final int rightWidth = 2130772083;
        public static final int round_background = 2130772015;
        public static final int selector = 2130772089;
        public static final int showGifIcon = 2130772004;
        public static final int spacing = 2130772087;
        public static final int spacingLeft = 2130772033;
        public static final int spacingRight = 2130772034;
        public static final int tapBack = 2130772085;
        public static final int threshold_height = 2130772128;
        public static final int topHeight = 2130772167;
        public static final int topOffset = 2130772165;
        public static final int track = 2130772084;
    }
    
    public static final class color {
        public static final int swipe_layout_night_bg = 2131165718;
        public static final int swipe_layout_normal_bg = 2131165719;
        public static final int transparent = 2131165738;
    }
    
    public static final class dimen {
        public static final int adp_foot_need_refresh_delta = 2131099980;
        public static final int adp_head_need_refresh_delta = 2131099981;
        public static final int adp_head_view_height = 2131099982;
    }
    
    public static final class drawable {
        public static final int adp_down_arrow = 2130837506;
        public static final int bg_switch_close = 2130837616;
        public static final int bg_switch_open = 2130837617;
        public static final int btn_handle = 2130837649;
        public static final int icon_gif = 2130837908;
        public static final int listview_pull_refresh01 = 2130838003;
        public static final int listview_pull_refresh02 = 2130838004;
    }
    
    public static final class id {
        public static final int both = 2131492868;
        public static final int common = 2131492880;
        public static final int disabled = 2131492869;
        public static final int foot_layout_progress = 2131493040;
        public static final int foot_layout_text = 2131493039;
        public static final int foot_ly = 2131493042;
        public static final int head_layout_left_arrow = 2131493037;
        public static final int head_layout_left_progressbar = 2131493038;
        public static final int head_layout_refresh_time = 2131493036;
        public static final int head_layout_title = 2131493035;
        public static final int head_ly = 2131493041;
        public static final int head_text_container = 2131493034;
        public static final int manualOnly = 2131492870;
        public static final int pullFromEnd = 2131492871;
        public static final int pullFromStart = 2131492872;
        public static final int pull_content = 2131493528;
        public static final int pull_image = 2131493527;
        public static final int pull_root = 2131493526;
        public static final int pull_text = 2131493529;
        public static final int pull_time = 2131493530;
        public static final int shader = 2131492881;
    }
    
    public static final class layout {
        public static final int adp_default_header_layout = 2130903057;
        public static final int adp_detault_footer_layout = 2130903058;
        public static final int adp_pull_refresh_scroll_view = 2130903059;
        public static final int pull_view = 2130903226;
    }
    
    public static final class string {
        public static final int adp_label_name = 2131297276;
        public static final int adp_loading = 2131297277;
        public static final int adp_pull_to_refresh = 2131297278;
        public static final int adp_pull_up_to_get_more = 2131297279;
        public static final int adp_pull_view_date_tip = 2131297280;
        public static final int adp_refreshed = 2131297281;
        public static final int adp_refreshing = 2131297282;
        public static final int adp_release_to_get_more = 2131297283;
        public static final int adp_release_to_refresh = 2131297284;
        public static final int FileWriteError = 2131297272;
        public static final int neterror = 2131297578;
        public static final int memoryerror = 2131297495;
        public static final int error_unkown_try_again = 2131297388;
        public static final int Waiting = 2131297273;
        public static final int send_error = 2131297762;
        public static final int capture_package_swtich = 2131297303;
        public static final int data_too_big = 2131297364;
        public static final int load_res_failed = 2131297487;
        public static final int debug_app_name = 2131297365;
        public static final int dialog_cancel = 2131297368;
        public static final int dialog_ok = 2131297369;
        public static final int plugin_tip_installing = 2131297684;
        public static final int debug_close = 2131297366;
        public static final int debug_opened = 2131297367;
        public static final int location_gps_offline = 2131297490;
        public static final int location_net_offline = 2131297491;
        public static final int location_all_offline = 2131297489;
        public static final int item_open = 2131297474;
        public static final int item_close = 2131297473;
        public static final int lcsReOnlineSucc = 2131297482;
        public static final int location_out_time = 2131297492;
        public static final int pluginstatus_tip_title = 2131297694;
        public static final int pluginstatus_tip_need_restart = 2131297691;
        public static final int pluginstatus_tip_rom_too_small = 2131297692;
        public static final int pluginstatus_tip_timeout_last = 2131297693;
        public static final int pluginstatus_tip_unknown = 2131297695;
        public static final int pluginstatus_resolve_need_restart = 2131297688;
        public static final int pluginstatus_resolve_rom_too_small = 2131297689;
        public static final int pluginstatus_resolve_unknown = 2131297690;
        public static final int pluginstatus_btn_restartapp = 2131297686;
        public static final int share_to = 2131296867;
        public static final int pluginstatus_click_detail = 2131297687;
        public static final int prompt = 2131297699;
        public static final int prompt_switch = 2131297701;
        public static final int prompt_close_debug = 2131297700;
        public static final int switch_debug = 2131297837;
        public static final int switch_ok = 2131297838;
        public static final int voice_err_load_lib_fail = 2131297899;
        public static final int voice_err_file_fail = 2131297897;
        public static final int voice_err_no_file = 2131297900;
        public static final int voice_err_create_file_fail = 2131297896;
        public static final int voice_err_init_fail = 2131297898;
        public static final int voice_err_play = 2131297902;
        public static final int voice_err_sdcard_nospace = 2131297903;
        public static final int voice_err_other = 2131297901;
        public static final int voice_record_timeout_tip = 2131297905;
        public static final int voice_record_short_tip = 2131297904;
        public static final int dialog_update_now = 2131297371;
        public static final int dialog_update_wait = 2131297372;
        public static final int dialog_update_konw = 2131297370;
        public static final int rom_too_small = 2131297747;
        public static final int tiebaDebug = 2131297842;
        public static final int im_error_codec = 2131297462;
        public static final int im_error_default = 2131297463;
        public static final int title_activity_main = 2131297853;
    }
    
    public static final class styleable {
        public static final int[] AdpPullToRefreshScrollView = new int[] {2130771972 /* adpMode */, 2130771973 /* adpHeaderNeedRefreshDelta */, 2130771974 /* adpFooterNeedRefreshDelta */, 2130771975 /* adpHeaderHeight */, 2130771976 /* adpHeaderDurationTime */, 2130771977 /* adpFooterDurationTime */};
        public static final int AdpPullToRefreshScrollView_adpFooterDurationTime = 5;
        public static final int AdpPullToRefreshScrollView_adpFooterNeedRefreshDelta = 2;
        public static final int AdpPullToRefreshScrollView_adpHeaderDurationTime = 4;
        public static final int AdpPullToRefreshScrollView_adpHeaderHeight = 3;
        public static final int AdpPullToRefreshScrollView_adpHeaderNeedRefreshDelta = 1;
        public static final int AdpPullToRefreshScrollView_adpMode = 0;
        public static final int[] BDImageView = new int[] {2130771998 /* radius */, 2130771999 /* isRound */, 2130772000 /* hasBorder */, 2130772001 /* borderWidth */, 2130772002 /* borderColor */, 2130772003 /* borderSurroundContent */, 2130772004 /* showGifIcon */, 2130772005 /* gifIcon */, 2130772006 /* drawerType */, 2130772007 /* maxWidth */, 2130772008 /* maxHeight */, 2130772009 /* adjustViewBounds */, 2130772010 /* foregroundColor */};
        public static final int BDImageView_adjustViewBounds = 11;
        public static final int BDImageView_borderColor = 4;
        public static final int BDImageView_borderSurroundContent = 5;
        public static final int BDImageView_borderWidth = 3;
        public static final int BDImageView_drawerType = 8;
        public static final int BDImageView_foregroundColor = 12;
        public static final int BDImageView_gifIcon = 7;
        public static final int BDImageView_hasBorder = 2;
        public static final int BDImageView_isRound = 1;
        public static final int BDImageView_maxHeight = 10;
        public static final int BDImageView_maxWidth = 9;
        public static final int BDImageView_radius = 0;
        public static final int BDImageView_showGifIcon = 6;
        public static final int[] BdRoundedImageView = new int[] {16843037 /* android:scaleType */, 2130772012 /* corner_radius */, 2130772013 /* border_width */, 2130772014 /* border_color */, 2130772015 /* round_background */, 2130772016 /* is_oval */};
        public static final int BdRoundedImageView_android_scaleType = 0;
        public static final int BdRoundedImageView_border_color = 3;
        public static final int BdRoundedImageView_border_width = 2;
        public static final int BdRoundedImageView_corner_radius = 1;
        public static final int BdRoundedImageView_is_oval = 5;
        public static final int BdRoundedImageView_round_background = 4;
        public static final int[] CircleRippleView = new int[] {2130772030 /* circle_size */, 2130772031 /* circle_image */};
        public static final int CircleRippleView_circle_image = 1;
        public static final int CircleRippleView_circle_size = 0;
        public static final int[] ColumnLayout = new int[] {2130772032 /* columnOrientation */, 2130772033 /* spacingLeft */, 2130772034 /* spacingRight */};
        public static final int[] ColumnLayout_Layout = new int[] {2130772035 /* layout_column */};
        public static final int ColumnLayout_Layout_layout_column = 0;
        public static final int ColumnLayout_columnOrientation = 0;
        public static final int ColumnLayout_spacingLeft = 1;
        public static final int ColumnLayout_spacingRight = 2;
        public static final int[] ExpandListView = new int[] {2130772047 /* beforeExpandHeight */, 2130772048 /* expandDistance */};
        public static final int ExpandListView_beforeExpandHeight = 0;
        public static final int ExpandListView_expandDistance = 1;
        public static final int[] FloatingLayout_Layout = new int[] {2130772054 /* layout_clear */};
        public static final int FloatingLayout_Layout_layout_clear = 0;
        public static final int[] HorizontalTranslateLayout = new int[] {2130772080 /* leftOffset */, 2130772081 /* rightOffset */, 2130772082 /* leftWidth */, 2130772083 /* rightWidth */, 2130772084 /* track */, 2130772085 /* tapBack */, 2130772086 /* background */};
        public static final int HorizontalTranslateLayout_background = 6;
        public static final int HorizontalTranslateLayout_leftOffset = 0;
        public static final int HorizontalTranslateLayout_leftWidth = 2;
        public static final int HorizontalTranslateLayout_rightOffset = 1;
        public static final int HorizontalTranslateLayout_rightWidth = 3;
        public static final int HorizontalTranslateLayout_tapBack = 5;
        public static final int HorizontalTranslateLayout_track = 4;
        public static final int[] IndicatorView = new int[] {2130772087 /* spacing */, 2130772088 /* drawable */, 2130772089 /* selector */, 2130772090 /* autoHide */, 2130772091 /* count */};
        public static final int IndicatorView_autoHide = 3;
        public static final int IndicatorView_count = 4;
        public static final int IndicatorView_drawable = 1;
        public static final int IndicatorView_selector = 2;
        public static final int IndicatorView_spacing = 0;
        public static final int[] RefresherView = new int[] {2130772126 /* direction */, 2130772127 /* max_height */, 2130772128 /* threshold_height */, 2130772129 /* refresher_head */, 2130772130 /* refresher_content */, 2130772131 /* empty_view */};
        public static final int RefresherView_direction = 0;
        public static final int RefresherView_empty_view = 5;
        public static final int RefresherView_max_height = 1;
        public static final int RefresherView_refresher_content = 4;
        public static final int RefresherView_refresher_head = 3;
        public static final int RefresherView_threshold_height = 2;
        public static final int[] VerticalTranslateLayout = new int[] {2130772084 /* track */, 2130772085 /* tapBack */, 2130772086 /* background */, 2130772165 /* topOffset */, 2130772166 /* bottomOffset */, 2130772167 /* topHeight */, 2130772168 /* bottomHeight */};
        public static final int VerticalTranslateLayout_background = 2;
        public static final int VerticalTranslateLayout_bottomHeight = 6;
        public static final int VerticalTranslateLayout_bottomOffset = 4;
        public static final int VerticalTranslateLayout_tapBack = 1;
        public static final int VerticalTranslateLayout_topHeight = 5;
        public static final int VerticalTranslateLayout_topOffset = 3;
        public static final int VerticalTranslateLayout_track = 0;
    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131427334;
        public static final int AppTheme = 2131427335;
        public static final int swipeback_activity_style = 2131427405;
        public static final int window_translucent = 2131427424;
    }
    
}
