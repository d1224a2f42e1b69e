package cn.brarafen.ishow;

public final class R {
	public static final class style {
		public static final int ActionSheetDialogAnimation = 2131296312;
		public static final int ActionSheetDialogStyle = 2131296311;
		public static final int AlertDialogStyle = 2131296305;
		public static final int AppBaseTheme = 2131296260;
		public static final int AppTheme = 2131296261;
		public static final int ButtonGreen = 2131296309;
		public static final int ButtonRed = 2131296310;
		public static final int CustomCheckboxTheme = 2131296303;
		public static final int CustomDialogStyle = 2131296306;
		public static final int CustomTabPageIndicator = 2131296317;
		public static final int CustomTabPageIndicator_Text = 2131296318;
		public static final int CustomWindowTitleBackground = 2131296258;
		public static final int Dialog = 2131296287;
		public static final int MyTransparent = 2131296308;
		public static final int MyWidget = 2131296313;
		public static final int MyWidget_TabText = 2131296314;
		public static final int RadingStyleBig = 2131296273;
		public static final int RadingStyleSmall = 2131296274;
		public static final int StyleMenuText = 2131296302;
		public static final int StyledIndicators = 2131296316;
		public static final int TextAppearance_TabPageIndicator = 2131296265;
		public static final int Theme_PageIndicatorDefaults = 2131296262;
		public static final int Widget = 2131296263;
		public static final int Widget_IconPageIndicator = 2131296266;
		public static final int Widget_KeyboardView = 2131296307;
		public static final int Widget_TabPageIndicator = 2131296264;
		public static final int add_wish_dia = 2131296279;
		public static final int add_wish_root = 2131296280;
		public static final int ampm_label = 2131296268;
		public static final int anim_popup_dir = 2131296315;
		public static final int day_of_week_label_condensed = 2131296269;
		public static final int dialog = 2131296304;
		public static final int divider_horizontal = 2131296272;
		public static final int done_button_light = 2131296271;
		public static final int edittext_edit_plant = 2131296294;
		public static final int feedback_title = 2131296257;
		public static final int half_transparent = 2131296283;
		public static final int heart_rating = 2131296284;
		public static final int main_mid_btn = 2131296296;
		public static final int main_mid_btn_fram = 2131296297;
		public static final int main_scroll_btn = 2131296298;
		public static final int main_tab_btn = 2131296295;
		public static final int popup_window = 2131296259;
		public static final int popwindow_anim_style = 2131296285;
		public static final int popwindow_pay_anim_style = 2131296286;
		public static final int pull_gridview_style = 2131296276;
		public static final int rb_style = 2131296301;
		public static final int redpacket_item_fram = 2131296281;
		public static final int redpacket_item_textview = 2131296282;
		public static final int sdw_79351b = 2131296293;
		public static final int sdw_white = 2131296292;
		public static final int share_dia = 2131296275;
		public static final int tab_rb_style = 2131296300;
		public static final int tae_sdk_login_qr_activity_style = 2131296256;
		public static final int text_15_666666_sdw = 2131296291;
		public static final int text_15_ffffff_sdw = 2131296290;
		public static final int text_16_666666 = 2131296289;
		public static final int text_18_ffffff = 2131296288;
		public static final int time_label = 2131296267;
		public static final int time_label_thin = 2131296270;
		public static final int title_left_imageview = 2131296277;
		public static final int title_left_imageview_noclick = 2131296278;
		public static final int tv_say = 2131296299;
	}
	public static final class styleable {
		public static final int[] AbsListView = { 2130772139, 2130772140,
				2130772141, 2130772142, 2130772143, 2130772144, 2130772145,
				2130772146, 2130772147, 2130772148, 2130772149 };
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int[] CircleImageView = { 2130772026, 2130772027 };
		public static final int CircleImageView_border_color_circle = 1;
		public static final int CircleImageView_border_width_circle = 0;
		public static final int[] CirclePageIndicator = { 16842948, 16842964,
				2130771974, 2130771976, 2130771978, 2130771979, 2130771980,
				2130771981, 2130771982 };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int[] ConvenientBanner = { 2130771999 };
		public static final int ConvenientBanner_canLoop = 0;
		public static final int[] LinePageIndicator = { 16842964, 2130771974,
				2130771975, 2130771976, 2130771977, 2130771983, 2130771984 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int[] ListView = { 2130772150, 2130772151,
				2130772152, 2130772153, 2130772154, 2130772155, 2130772156 };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int ListView_xcacheColorHint = 5;
		public static final int ListView_xlistSelector = 6;
		public static final int[] LockPatternView = { 2130772028, 2130772029,
				2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
				2130772035, 2130772036 };
		public static final int LockPatternView_arrowGreenUp = 7;
		public static final int LockPatternView_arrowRedUp = 8;
		public static final int LockPatternView_aspect = 0;
		public static final int LockPatternView_btnNormal = 2;
		public static final int LockPatternView_btnTouched = 3;
		public static final int LockPatternView_circleGreen = 5;
		public static final int LockPatternView_circleNormal = 4;
		public static final int LockPatternView_circleRed = 6;
		public static final int LockPatternView_line = 1;
		public static final int[] PinterestLikeAdapterView = { 2130772058,
				2130772059, 2130772060, 2130772061 };
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int[] PullScrollView = { 2130772037, 2130772038,
				2130772039 };
		public static final int PullScrollView_header = 0;
		public static final int PullScrollView_headerHeight = 1;
		public static final int PullScrollView_headerVisibleHeight = 2;
		public static final int[] PullToRefresh = { 2130772000, 2130772001,
				2130772002, 2130772003, 2130772004, 2130772005, 2130772006,
				2130772007, 2130772008, 2130772009, 2130772010, 2130772011,
				2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
				2130772017, 2130772018 };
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
		public static final int[] PullToZoomView = { 2130772021, 2130772022,
				2130772023, 2130772024 };
		public static final int PullToZoomView_contentView = 1;
		public static final int PullToZoomView_headerView = 0;
		public static final int PullToZoomView_isHeaderParallax = 3;
		public static final int PullToZoomView_zoomView = 2;
		public static final int[] RoundImageView = { 2130772019, 2130772020 };
		public static final int RoundImageView_borderRadius = 0;
		public static final int RoundImageView_type = 1;
		public static final int[] SelectableRoundedImageView = { 16843037,
				2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
				2130772045, 2130772046 };
		public static final int SelectableRoundedImageView_android_scaleType = 0;
		public static final int SelectableRoundedImageView_sriv_border_color_new = 6;
		public static final int SelectableRoundedImageView_sriv_border_width_new = 5;
		public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius_new = 3;
		public static final int SelectableRoundedImageView_sriv_left_top_corner_radius_new = 1;
		public static final int SelectableRoundedImageView_sriv_oval_new = 7;
		public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius_new = 4;
		public static final int SelectableRoundedImageView_sriv_right_top_corner_radius_new = 2;
		public static final int[] TitleIndicator = { 2130772048, 2130772049,
				2130772050, 2130772051, 2130772052, 2130772053, 2130772054,
				2130772055 };
		public static final int TitleIndicator_clipPadding_new = 1;
		public static final int TitleIndicator_footerColor_new = 6;
		public static final int TitleIndicator_footerLineHeight_new = 5;
		public static final int TitleIndicator_footerTriangleHeight = 7;
		public static final int TitleIndicator_textColor = 2;
		public static final int TitleIndicator_textSizeNormal = 3;
		public static final int TitleIndicator_textSizeSelected = 4;
		public static final int TitleIndicator_titlePadding_new = 0;
		public static final int[] TitlePageIndicator = { 16842901, 16842904,
				16842964, 2130771975, 2130771985, 2130771986, 2130771987,
				2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
				2130771993, 2130771994, 2130771995 };
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = { 16842964,
				2130771975, 2130771996, 2130771997, 2130771998 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] View = { 2130772062, 2130772063, 2130772064,
				2130772065, 2130772066, 2130772067, 2130772068, 2130772069,
				2130772070, 2130772071, 2130772072, 2130772073, 2130772074,
				2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083, 2130772084,
				2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
				2130772090, 2130772091, 2130772092, 2130772093, 2130772094,
				2130772095, 2130772096, 2130772097, 2130772098, 2130772099,
				2130772100, 2130772101, 2130772102, 2130772103, 2130772104,
				2130772105, 2130772106, 2130772107, 2130772108, 2130772109,
				2130772110, 2130772111, 2130772112, 2130772113, 2130772114,
				2130772115, 2130772116, 2130772117, 2130772118, 2130772119,
				2130772120, 2130772121, 2130772122, 2130772123, 2130772124,
				2130772125, 2130772126, 2130772127, 2130772128 };
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd_new = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart_new = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int[] ViewGroup = { 2130772129, 2130772130,
				2130772131, 2130772132, 2130772133, 2130772134, 2130772135,
				2130772136, 2130772137, 2130772138 };
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int[] ViewPagerIndicator = { 2130771968,
				2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int my_text_view_contentText = 0;
		public static final int[] mGridView = { 2130772047 };
		public static final int mGridView_col = 0;
		public static final int[] my_text_view = { 2130772025 };
	}
	public static final class xml {
		public static final int symbols_num = 2131034112;
	}
}
