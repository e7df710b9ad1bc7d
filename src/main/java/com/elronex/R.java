package com.elronex;

public final class R {
  private R() {}

  public static final class anim {
    public static int banner_in_anim = 0x7f01000c;
    public static int banner_out_anim = 0x7f01000d;
    public static int slide_down = 0x7f01002f;
    public static int translate_left_side = 0x7f010030;
    public static int translate_right_side = 0x7f010031;

    private anim() {}
  }

  public static final class attr {
    public static int background_color = 0x7f040061;
    public static int background_color_dark_mode = 0x7f040062;
    public static int border_color = 0x7f04007f;
    public static int border_color_dark_mode = 0x7f040080;
    public static int border_color_loading = 0x7f040081;
    public static int border_color_loading_dark_mode = 0x7f040082;
    public static int border_margin = 0x7f040083;
    public static int border_visibility = 0x7f040084;
    public static int border_width = 0x7f040085;
    public static int close_button_position = 0x7f0400fe;
    public static int combine_with_api = 0x7f040135;
    public static int date_text_color = 0x7f040173;
    public static int date_text_font_family = 0x7f040174;
    public static int date_text_size = 0x7f040175;
    public static int divider_colour = 0x7f040197;
    public static int font_family = 0x7f040223;
    public static int notification_text_color = 0x7f040377;
    public static int notification_text_font_family = 0x7f040378;
    public static int notification_text_size = 0x7f040379;
    public static int read_color = 0x7f0403d2;
    public static int restrict_to_items = 0x7f0403dc;
    public static int sort_to_last_index = 0x7f04042d;
    public static int story_icon_corner_radius = 0x7f040456;
    public static int story_icon_height = 0x7f040457;
    public static int story_icon_height_percentage = 0x7f040458;
    public static int story_icon_shadow = 0x7f040459;
    public static int story_icon_space = 0x7f04045a;
    public static int story_icon_width = 0x7f04045b;
    public static int story_view_height = 0x7f04045c;
    public static int story_view_width = 0x7f04045d;
    public static int sub_story_unread_count_background_color = 0x7f040461;
    public static int sub_story_unread_count_background_color_dark_mode = 0x7f040462;
    public static int sub_story_unread_count_badge_height = 0x7f040463;
    public static int sub_story_unread_count_badge_width = 0x7f040464;
    public static int sub_story_unread_count_text_color = 0x7f040465;
    public static int sub_story_unread_count_text_color_dark_mode = 0x7f040466;
    public static int sub_story_unread_count_visibility = 0x7f040467;
    public static int text_color = 0x7f0404e2;
    public static int text_color_dark_mode = 0x7f0404e3;
    public static int title_max_text_size = 0x7f04050f;
    public static int title_min_text_size = 0x7f040510;
    public static int title_position = 0x7f040511;
    public static int title_text_size = 0x7f040512;
    public static int title_visibility = 0x7f040513;
    public static int unread_color = 0x7f040539;
    public static int widget_id = 0x7f040554;

    private attr() {}
  }

  public static final class color {
    public static int cp_bannerBackground = 0x7f060042;
    public static int cp_black = 0x7f060043;
    public static int cp_black_trans = 0x7f060044;
    public static int cp_in_app_close_button_background = 0x7f060045;
    public static int cp_notification_btn_bg = 0x7f060046;

    private color() {}
  }

  public static final class dimen {
    public static int cp_notification_big_pic_height = 0x7f070061;
    public static int cp_notification_min_height = 0x7f070062;

    private dimen() {}
  }

  public static final class drawable {
    public static int app_banner_default_image = 0x7f08007b;
    public static int circle = 0x7f080086;
    public static int cp_appbanner_layout = 0x7f08009a;
    public static int cp_carousel_next = 0x7f08009b;
    public static int cp_carousel_previous = 0x7f08009c;
    public static int default_notification_icon = 0x7f08009d;
    public static int default_pager_dot = 0x7f08009e;
    public static int drawable_circle_filled_dark_gray = 0x7f0800a4;
    public static int ic_close = 0x7f080117;
    public static int ic_story_placeholder = 0x7f08012d;
    public static int selected_pager_dot = 0x7f08018f;
    public static int tab_pager_selector = 0x7f080190;

    private drawable() {}
  }

  public static final class id {
    public static int bannerBackgroundImage = 0x7f0a0068;
    public static int bannerBody = 0x7f0a0069;
    public static int basic_layout = 0x7f0a006c;
    public static int big_picture = 0x7f0a0070;
    public static int borderLayout = 0x7f0a0073;
    public static int btnClose = 0x7f0a007f;
    public static int buttonClose = 0x7f0a0081;
    public static int buttonCloseOverlap = 0x7f0a0082;
    public static int cardViewShadow = 0x7f0a0089;
    public static int carouselBannerBody = 0x7f0a008a;
    public static int carousel_layout = 0x7f0a008b;
    public static int carousel_pager = 0x7f0a008c;
    public static int carousel_pager_tab_layout = 0x7f0a008d;
    public static int divider = 0x7f0a00cb;
    public static int fill_parent = 0x7f0a0120;
    public static int frameLayout = 0x7f0a0130;
    public static int gone = 0x7f0a0136;
    public static int image = 0x7f0a014c;
    public static int imageLayout = 0x7f0a014d;
    public static int imageView = 0x7f0a014e;
    public static int inboxViewBannerBackgroundImage = 0x7f0a0150;
    public static int inboxViewBannerBody = 0x7f0a0151;
    public static int inboxViewCarousel_pager = 0x7f0a0152;
    public static int inboxViewCarousel_pager_tab_layout = 0x7f0a0153;
    public static int inboxViewFrameLayout = 0x7f0a0154;
    public static int invisible = 0x7f0a0159;
    public static int ivChallenge = 0x7f0a015e;
    public static int ivChallengeCardView = 0x7f0a015f;
    public static int ivClose = 0x7f0a0160;
    public static int ivCloseRight = 0x7f0a0161;
    public static int left = 0x7f0a016a;
    public static int llItemViewInBox = 0x7f0a0173;
    public static int match_parent = 0x7f0a017b;
    public static int next_button = 0x7f0a01c4;
    public static int notification_image = 0x7f0a01cb;
    public static int notification_main = 0x7f0a01cc;
    public static int notification_text = 0x7f0a01cf;
    public static int notification_title = 0x7f0a01d0;
    public static int parent = 0x7f0a01de;
    public static int parentLayout = 0x7f0a01df;
    public static int position_default = 0x7f0a01eb;
    public static int position_end = 0x7f0a01ec;
    public static int position_inside_bottom = 0x7f0a01ed;
    public static int position_inside_top = 0x7f0a01ee;
    public static int prev_button = 0x7f0a01f4;
    public static int progressBar = 0x7f0a01f6;
    public static int ratingBar = 0x7f0a01fa;
    public static int right = 0x7f0a0202;
    public static int rlMain = 0x7f0a0206;
    public static int rvNotifications = 0x7f0a020c;
    public static int rvStories = 0x7f0a020d;
    public static int scrollView = 0x7f0a0216;
    public static int shadowFrame = 0x7f0a0237;
    public static int storyLayout = 0x7f0a025e;
    public static int text_content = 0x7f0a027c;
    public static int titleInsideLayout = 0x7f0a028a;
    public static int tvDate = 0x7f0a029a;
    public static int tvNoPushAvailable = 0x7f0a029b;
    public static int tvTitle = 0x7f0a029c;
    public static int tvTitleInside = 0x7f0a029d;
    public static int tvUnreadCount = 0x7f0a029e;
    public static int unreadCountFrameLayout = 0x7f0a02a3;
    public static int unreadCountLayout = 0x7f0a02a4;
    public static int unreadCountRelativeLayout = 0x7f0a02a5;
    public static int visible = 0x7f0a02b0;
    public static int webView = 0x7f0a02b2;
    public static int wrap_content = 0x7f0a02bf;

    private id() {}
  }

  public static final class layout {
    public static int activity_inbox_detail = 0x7f0d001c;
    public static int activity_story_detail = 0x7f0d001d;
    public static int activity_web_view = 0x7f0d001e;
    public static int app_banner = 0x7f0d0020;
    public static int app_banner_button = 0x7f0d0021;
    public static int app_banner_carousel_item = 0x7f0d0022;
    public static int app_banner_html = 0x7f0d0023;
    public static int app_banner_html_block = 0x7f0d0024;
    public static int app_banner_image = 0x7f0d0025;
    public static int app_banner_text = 0x7f0d0026;
    public static int elronex_webview_dialog = 0x7f0d002a;
    public static int inbox_view = 0x7f0d0053;
    public static int item_view_inbox = 0x7f0d0054;
    public static int item_view_story = 0x7f0d0055;
    public static int item_view_story_detail = 0x7f0d0056;
    public static int notification_carousel_layout = 0x7f0d0095;
    public static int notification_text_image_layout = 0x7f0d00a3;
    public static int stars = 0x7f0d00ba;
    public static int story_view = 0x7f0d00bb;

    private layout() {}
  }

  public static final class string {
    public static int big_picture = 0x7f13002a;
    public static int cancel = 0x7f130038;
    public static int carousel_image = 0x7f13003a;
    public static int carousel_next_button = 0x7f13003b;
    public static int carousel_prev_button = 0x7f13003c;
    public static int deselect_all = 0x7f13005d;
    public static int dot = 0x7f13005e;
    public static int geofence_transition_invalid_type = 0x7f1300a4;
    public static int large_icon = 0x7f1300ae;
    public static int no_notifications_available = 0x7f130113;
    public static int save = 0x7f130134;
    public static int small_icon = 0x7f13013e;
    public static int topics_dialog_title = 0x7f130147;

    private string() {}
  }

  public static final class style {
    public static int Theme_Transparent = 0x7f1402bd;
    public static int banner_animation = 0x7f1404a3;
    public static int banner_body = 0x7f1404a4;
    public static int elronex_app_banner_theme = 0x7f1404a5;
    public static int elronex_topics_dialog_theme = 0x7f1404a6;
    public static int elronex_topics_dialog_theme_overlay = 0x7f1404a7;
    public static int notification = 0x7f1404a9;
    public static int notificationInfo = 0x7f1404aa;
    public static int notificationLine2 = 0x7f1404ab;
    public static int notificationTime = 0x7f1404ac;
    public static int notificationTitle = 0x7f1404ad;

    private style() {}
  }

  public static final class styleable {
    public static int InboxView_combine_with_api = 0x0;
    public static int InboxView_date_text_color = 0x1;
    public static int InboxView_date_text_font_family = 0x2;
    public static int InboxView_date_text_size = 0x3;
    public static int InboxView_divider_colour = 0x4;
    public static int InboxView_notification_text_color = 0x5;
    public static int InboxView_notification_text_font_family = 0x6;
    public static int InboxView_notification_text_size = 0x7;
    public static int InboxView_read_color = 0x8;
    public static int InboxView_unread_color = 0x9;
    public static int StoryView_background_color = 0x0;
    public static int StoryView_background_color_dark_mode = 0x1;
    public static int StoryView_border_color = 0x2;
    public static int StoryView_border_color_dark_mode = 0x3;
    public static int StoryView_border_color_loading = 0x4;
    public static int StoryView_border_color_loading_dark_mode = 0x5;
    public static int StoryView_border_margin = 0x6;
    public static int StoryView_border_visibility = 0x7;
    public static int StoryView_border_width = 0x8;
    public static int StoryView_close_button_position = 0x9;
    public static int StoryView_font_family = 0xa;
    public static int StoryView_restrict_to_items = 0xb;
    public static int StoryView_sort_to_last_index = 0xc;
    public static int StoryView_story_icon_corner_radius = 0xd;
    public static int StoryView_story_icon_height = 0xe;
    public static int StoryView_story_icon_height_percentage = 0xf;
    public static int StoryView_story_icon_shadow = 0x10;
    public static int StoryView_story_icon_space = 0x11;
    public static int StoryView_story_icon_width = 0x12;
    public static int StoryView_story_view_height = 0x13;
    public static int StoryView_story_view_width = 0x14;
    public static int StoryView_sub_story_unread_count_background_color = 0x15;
    public static int StoryView_sub_story_unread_count_background_color_dark_mode = 0x16;
    public static int StoryView_sub_story_unread_count_badge_height = 0x17;
    public static int StoryView_sub_story_unread_count_badge_width = 0x18;
    public static int StoryView_sub_story_unread_count_text_color = 0x19;
    public static int StoryView_sub_story_unread_count_text_color_dark_mode = 0x1a;
    public static int StoryView_sub_story_unread_count_visibility = 0x1b;
    public static int StoryView_text_color = 0x1c;
    public static int StoryView_text_color_dark_mode = 0x1d;
    public static int StoryView_title_max_text_size = 0x1e;
    public static int StoryView_title_min_text_size = 0x1f;
    public static int StoryView_title_position = 0x20;
    public static int StoryView_title_text_size = 0x21;
    public static int StoryView_title_visibility = 0x22;
    public static int StoryView_widget_id = 0x23;
    public static int[] InboxView = new int[] {
      0x7f040135, 0x7f040173, 0x7f040174, 0x7f040175,
      0x7f040197, 0x7f040377, 0x7f040378, 0x7f040379,
      0x7f0403d2, 0x7f040539
    };
    public static int[] StoryView = new int[] {
      0x7f040061, 0x7f040062, 0x7f04007f, 0x7f040080,
      0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084,
      0x7f040085, 0x7f0400fe, 0x7f040223, 0x7f0403dc,
      0x7f04042d, 0x7f040456, 0x7f040457, 0x7f040458,
      0x7f040459, 0x7f04045a, 0x7f04045b, 0x7f04045c,
      0x7f04045d, 0x7f040461, 0x7f040462, 0x7f040463,
      0x7f040464, 0x7f040465, 0x7f040466, 0x7f040467,
      0x7f0404e2, 0x7f0404e3, 0x7f04050f, 0x7f040510,
      0x7f040511, 0x7f040512, 0x7f040513, 0x7f040554
    };

    private styleable() {}
  }
}
