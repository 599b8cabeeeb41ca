package org.syvavan;

public final class R {
	public static final class anim {
		public static final int alpha = 0x7f040000;
		public static final int in_from_right = 0x7f040006;
		public static final int out_to_left = 0x7f040007;
		public static final int slide_in_from_bottom = 0x7f040015;
		public static final int slide_in_from_top = 0x7f040018;
		public static final int slide_out_to_bottom = 0x7f04001b;
		public static final int slide_out_to_top = 0x7f04001e;
	}
	public static final class attr {
		public static final int ptrAdapterViewBackground = 0x7f01002f;
		public static final int ptrAnimationStyle = 0x7f01002b;
		public static final int ptrDrawable = 0x7f010025;
		public static final int ptrDrawableBottom = 0x7f010031;
		public static final int ptrDrawableEnd = 0x7f010027;
		public static final int ptrDrawableStart = 0x7f010026;
		public static final int ptrDrawableTop = 0x7f010030;
		public static final int ptrHeaderBackground = 0x7f010020;
		public static final int ptrHeaderSubTextColor = 0x7f010022;
		public static final int ptrHeaderTextAppearance = 0x7f010029;
		public static final int ptrHeaderTextColor = 0x7f010021;
		public static final int ptrListViewExtrasEnabled = 0x7f01002d;
		public static final int ptrMode = 0x7f010023;
		public static final int ptrOverScroll = 0x7f010028;
		public static final int ptrRefreshableViewBackground = 0x7f01001f;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01002e;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01002c;
		public static final int ptrShowIndicator = 0x7f010024;
		public static final int ptrSubHeaderTextAppearance = 0x7f01002a;
	}
	public static final class color {
		public static final int blue_bg = 0x7f070039;
		public static final int blue_dialog_color = 0x7f07003a;
		public static final int blue_primary_color = 0x7f070032;
		public static final int blue_text_color = 0x7f07003b;
		public static final int defaultBg = 0x7f07002f;
		public static final int defaultBlack = 0x7f07002b;
		public static final int defaultGray = 0x7f07002c;
		public static final int defaultHint = 0x7f07002d;
		public static final int defaultWhite = 0x7f070030;
		public static final int defaultline = 0x7f070031;
		public static final int edittext_color = 0x7f070035;
		public static final int edittext_gray_color = 0x7f070036;
		public static final int lib_title_bg = 0x7f070033;
		public static final int notice_color = 0x7f070034;
		public static final int org_color = 0x7f070038;
		public static final int text_white_color = 0x7f070037;
		public static final int title_back_color = 0x7f07002e;
	}
	public static final class dimen {
		public static final int indicator_corner_radius = 0x7f080012;
		public static final int indicator_internal_padding = 0x7f080013;
		public static final int indicator_right_padding = 0x7f080011;
		public static final int header_footer_left_right_padding = 0x7f080014;
		public static final int header_footer_top_bottom_padding = 0x7f080015;
	}
	public static final class drawable {
		public static final int arrow_left_normal = 0x7f02000e;
		public static final int arrow_left_press = 0x7f02000f;
		public static final int close = 0x7f02003e;
		public static final int common_title_reback = 0x7f02003f;
		public static final int default_ptr_flip = 0x7f020049;
		public static final int default_ptr_rotate = 0x7f02004a;
		public static final int finance_icon_normal = 0x7f02010a;
		public static final int finance_icon_press = 0x7f02010b;
		public static final int ic_launcher = 0x7f02012f;
		public static final int icon_refresh_normal = 0x7f020137;
		public static final int icon_refresh_press = 0x7f020138;
		public static final int indicator_arrow = 0x7f02013f;
		public static final int indicator_bg_bottom = 0x7f020140;
		public static final int indicator_bg_top = 0x7f020141;
		public static final int notice_item_bg = 0x7f02016d;
		public static final int notice_white = 0x7f02016f;
		public static final int refresh_arrow_down = 0x7f020184;
		public static final int refresh_selector = 0x7f020185;
		public static final int shadow = 0x7f02018c;
		public static final int shape = 0x7f02018d;
		public static final int splsh = 0x7f020190;
		public static final int trouble_title_right = 0x7f0201cb;
		public static final int xlistview_arrow = 0x7f0201d9;
	}
	public static final class id {
		public static final int both = 0x7f0b0016;
		public static final int btn_activity_binvest_pay_ok = 0x7f0b015a;
		public static final int common_title = 0x7f0b0163;
		public static final int disabled = 0x7f0b0017;
		public static final int et_activity_binvest_pay_password = 0x7f0b0159;
		public static final int fl_inner = 0x7f0b02be;
		public static final int flip = 0x7f0b001d;
		public static final int gridview = 0x7f0b0000;
		public static final int img_bg = 0x7f0b02c3;
		public static final int img_shadow = 0x7f0b02c4;
		public static final int iv_activity_binvest_pay_close = 0x7f0b0157;
		public static final int manualOnly = 0x7f0b0018;
		public static final int menu_layout = 0x7f0b02c6;
		public static final int menu_scroll = 0x7f0b02c5;
		public static final int msgnoti_btn = 0x7f0b0297;
		public static final int msgnoti_content = 0x7f0b0296;
		public static final int msgnoti_title = 0x7f0b0295;
		public static final int pagination_footer_content = 0x7f0b029f;
		public static final int pagination_footer_hint_textview = 0x7f0b02a1;
		public static final int pagination_footer_progressbar = 0x7f0b02a0;
		public static final int pagination_header_arrow = 0x7f0b02a6;
		public static final int pagination_header_content = 0x7f0b02a2;
		public static final int pagination_header_hint_textview = 0x7f0b02a4;
		public static final int pagination_header_progressbar = 0x7f0b02a7;
		public static final int pagination_header_text = 0x7f0b02a3;
		public static final int pagination_header_time = 0x7f0b02a5;
		public static final int pullDownFromTop = 0x7f0b0019;
		public static final int pullFromEnd = 0x7f0b001a;
		public static final int pullFromStart = 0x7f0b001b;
		public static final int pullUpFromBottom = 0x7f0b001c;
		public static final int pull_to_refresh_image = 0x7f0b02bf;
		public static final int pull_to_refresh_progress = 0x7f0b02c0;
		public static final int pull_to_refresh_sub_text = 0x7f0b02c2;
		public static final int pull_to_refresh_text = 0x7f0b02c1;
		public static final int reback = 0x7f0b0164;
		public static final int reback_rl = 0x7f0b0162;
		public static final int rightButton = 0x7f0b0167;
		public static final int rightButton2 = 0x7f0b0168;
		public static final int right_rl = 0x7f0b0165;
		public static final int rl_activity_binvest_pay_area = 0x7f0b0156;
		public static final int rotate = 0x7f0b001e;
		public static final int scrollview = 0x7f0b0002;
		public static final int tomonth = 0x7f0b0166;
		public static final int tv_activity_binvest_pay_money = 0x7f0b0158;
		public static final int webview = 0x7f0b0001;
		public static final int xlistview_footer_content = 0x7f0b0309;
		public static final int xlistview_footer_hint_textview = 0x7f0b030b;
		public static final int xlistview_footer_progressbar = 0x7f0b030a;
		public static final int xlistview_header_arrow = 0x7f0b0310;
		public static final int xlistview_header_content = 0x7f0b030c;
		public static final int xlistview_header_hint_textview = 0x7f0b030e;
		public static final int xlistview_header_progressbar = 0x7f0b0311;
		public static final int xlistview_header_text = 0x7f0b030d;
		public static final int xlistview_header_time = 0x7f0b030f;
	}
	public static final class layout {
		public static final int common_pay = 0x7f03003e;
		public static final int common_title_bar = 0x7f030040;
		public static final int notify_dialog = 0x7f03009d;
		public static final int pagination_listview_footer = 0x7f0300a0;
		public static final int pagination_listview_header = 0x7f0300a1;
		public static final int pull_to_refresh_header_horizontal = 0x7f0300a7;
		public static final int pull_to_refresh_header_vertical = 0x7f0300a8;
		public static final int residemenu = 0x7f0300a9;
		public static final int xlistview_footer = 0x7f0300ba;
		public static final int xlistview_header = 0x7f0300bb;
	}
	public static final class string {
		public static final int app_name = 0x7f090133;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7f090130;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f090132;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7f090131;
		public static final int pull_to_refresh_pull_label = 0x7f09012d;
		public static final int pull_to_refresh_refreshing_label = 0x7f09012f;
		public static final int pull_to_refresh_release_label = 0x7f09012e;
		public static final int xlistview_footer_hint_normal = 0x7f090140;
		public static final int xlistview_footer_hint_normal2 = 0x7f090141;
		public static final int xlistview_footer_hint_normal3 = 0x7f090142;
		public static final int xlistview_footer_hint_normal4 = 0x7f090143;
		public static final int xlistview_footer_hint_normal5 = 0x7f090144;
		public static final int xlistview_footer_hint_ready = 0x7f090145;
		public static final int xlistview_footer_hint_ready2 = 0x7f090146;
		public static final int xlistview_footer_hint_ready3 = 0x7f090147;
		public static final int xlistview_footer_hint_ready4 = 0x7f090148;
		public static final int xlistview_footer_hint_ready5 = 0x7f090149;
		public static final int xlistview_header_hint_loading = 0x7f09013e;
		public static final int xlistview_header_hint_normal = 0x7f090134;
		public static final int xlistview_header_hint_normal2 = 0x7f090135;
		public static final int xlistview_header_hint_normal3 = 0x7f090136;
		public static final int xlistview_header_hint_normal4 = 0x7f090137;
		public static final int xlistview_header_hint_normal5 = 0x7f090138;
		public static final int xlistview_header_hint_ready = 0x7f090139;
		public static final int xlistview_header_hint_ready2 = 0x7f09013a;
		public static final int xlistview_header_hint_ready3 = 0x7f09013b;
		public static final int xlistview_header_hint_ready4 = 0x7f09013c;
		public static final int xlistview_header_hint_ready5 = 0x7f09013d;
		public static final int xlistview_header_last_time = 0x7f09013f;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0015;
		public static final int AppTheme = 0x7f0a0000;
	}
	public static final class styleable {
		public static final int[] PullToRefresh = { 0x7f01001f, 0x7f010020,
				0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
				0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
				0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
				0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	}
}
