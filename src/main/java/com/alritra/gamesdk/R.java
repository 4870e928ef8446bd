package com.alritra.gamesdk;

public final class R {

    public static final class attr {

        public static final int font = 0x7f02008c;
        public static final int fontProviderAuthority = 0x7f02008e;
        public static final int fontProviderCerts = 0x7f02008f;
        public static final int fontProviderFetchStrategy = 0x7f020090;
        public static final int fontProviderFetchTimeout = 0x7f020091;
        public static final int fontProviderPackage = 0x7f020092;
        public static final int fontProviderQuery = 0x7f020093;
        public static final int fontStyle = 0x7f020094;
        public static final int fontWeight = 0x7f020095;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f030000;
    }

    public static final class color {

        public static final int notification_action_color_filter = 0x7f04005f;
        public static final int notification_icon_bg_color = 0x7f040060;
        public static final int notification_material_background_media_default_color = 0x7f040061;
        public static final int primary_text_default_material_dark = 0x7f040066;
        public static final int ripple_material_light = 0x7f04006b;
        public static final int secondary_text_default_material_dark = 0x7f04006c;
        public static final int secondary_text_default_material_light = 0x7f04006d;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f05005d;
        public static final int compat_button_inset_vertical_material = 0x7f05005e;
        public static final int compat_button_padding_horizontal_material = 0x7f05005f;
        public static final int compat_button_padding_vertical_material = 0x7f050060;
        public static final int compat_control_corner_material = 0x7f050061;
        public static final int notification_action_icon_size = 0x7f05006b;
        public static final int notification_action_text_size = 0x7f05006c;
        public static final int notification_big_circle_margin = 0x7f05006d;
        public static final int notification_content_margin_start = 0x7f05006e;
        public static final int notification_large_icon_height = 0x7f05006f;
        public static final int notification_large_icon_width = 0x7f050070;
        public static final int notification_main_column_padding_top = 0x7f050071;
        public static final int notification_media_narrow_margin = 0x7f050072;
        public static final int notification_right_icon_size = 0x7f050073;
        public static final int notification_right_side_padding_top = 0x7f050074;
        public static final int notification_small_icon_background_padding = 0x7f050075;
        public static final int notification_small_icon_size_as_large = 0x7f050076;
        public static final int notification_subtext_size = 0x7f050077;
        public static final int notification_top_pad = 0x7f050078;
        public static final int notification_top_pad_large_text = 0x7f050079;
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f06008e;
        public static final int notification_bg = 0x7f06008f;
        public static final int notification_bg_low = 0x7f060090;
        public static final int notification_bg_low_normal = 0x7f060091;
        public static final int notification_bg_low_pressed = 0x7f060092;
        public static final int notification_bg_normal = 0x7f060093;
        public static final int notification_bg_normal_pressed = 0x7f060094;
        public static final int notification_icon_background = 0x7f060095;
        public static final int notification_template_icon_bg = 0x7f060096;
        public static final int notification_template_icon_low_bg = 0x7f060097;
        public static final int notification_tile_bg = 0x7f060098;
        public static final int notify_panel_notification_icon_bg = 0x7f060099;
    }

    public static final class id {

        public static final int action0 = 0x7f070006;
        public static final int action_container = 0x7f07000e;
        public static final int action_divider = 0x7f070010;
        public static final int action_image = 0x7f070011;
        public static final int action_text = 0x7f070017;
        public static final int actions = 0x7f070018;
        public static final int async = 0x7f07001f;
        public static final int blocking = 0x7f070023;
        public static final int cancel_action = 0x7f070028;
        public static final int chronometer = 0x7f07002c;
        public static final int end_padder = 0x7f070043;
        public static final int forever = 0x7f070046;
        public static final int icon = 0x7f070049;
        public static final int icon_group = 0x7f07004a;
        public static final int info = 0x7f07004e;
        public static final int italic = 0x7f070050;
        public static final int line1 = 0x7f070054;
        public static final int line3 = 0x7f070055;
        public static final int media_actions = 0x7f070058;
        public static final int normal = 0x7f070060;
        public static final int notification_background = 0x7f070061;
        public static final int notification_main_column = 0x7f070062;
        public static final int notification_main_column_container = 0x7f070063;
        public static final int right_icon = 0x7f07006c;
        public static final int right_side = 0x7f07006d;
        public static final int status_bar_latest_event_content = 0x7f070088;
        public static final int tag_transition_group = 0x7f07008c;
        public static final int text = 0x7f07008d;
        public static final int text2 = 0x7f07008e;
        public static final int time = 0x7f070091;
        public static final int title = 0x7f070092;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 0x7f080002;
        public static final int status_bar_notification_info_maxnum = 0x7f080005;
    }

    public static final class layout {

        public static final int notification_action = 0x7f090025;
        public static final int notification_action_tombstone = 0x7f090026;
        public static final int notification_media_action = 0x7f090027;
        public static final int notification_media_cancel_action = 0x7f090028;
        public static final int notification_template_big_media = 0x7f090029;
        public static final int notification_template_big_media_custom = 0x7f09002a;
        public static final int notification_template_big_media_narrow = 0x7f09002b;
        public static final int notification_template_big_media_narrow_custom = 0x7f09002c;
        public static final int notification_template_custom_big = 0x7f09002d;
        public static final int notification_template_icon_group = 0x7f09002e;
        public static final int notification_template_lines_media = 0x7f09002f;
        public static final int notification_template_media = 0x7f090030;
        public static final int notification_template_media_custom = 0x7f090031;
        public static final int notification_template_part_chronometer = 0x7f090032;
        public static final int notification_template_part_time = 0x7f090033;
    }

    public static final class string {

        public static final int LoginSDK = 0x7f0a0000;
        public static final int PaySDKs = 0x7f0a0001;
        public static final int allSdks = 0x7f0a001f;
        public static final int app_name = 0x7f0a0020;
        public static final int bind_account = 0x7f0a0021;
        public static final int buildType = 0x7f0a0023;
        public static final int client_default = 0x7f0a0024;
        public static final int defaultSDKs = 0x7f0a004e;
        public static final int exchange_failed = 0x7f0a0050;
        public static final int exchange_success = 0x7f0a0051;
        public static final int facebook_app_id = 0x7f0a0052;
        public static final int fb_login_protocol_scheme = 0x7f0a0053;
        public static final int game_icon = 0x7f0a0054;
        public static final int get_identity_failed = 0x7f0a0055;
        public static final int hall_version = 0x7f0a0056;
        public static final int id_cannot_null = 0x7f0a0057;
        public static final int id_not_match = 0x7f0a0058;
        public static final int image_press_error = 0x7f0a0059;
        public static final int lianyunTag = 0x7f0a005a;
        public static final int login_cancel = 0x7f0a005b;
        public static final int login_failed = 0x7f0a005c;
        public static final int login_status_not_match = 0x7f0a005d;
        public static final int login_type_ = 0x7f0a005e;
        public static final int need_login = 0x7f0a0061;
        public static final int no_available_account = 0x7f0a0062;
        public static final int no_available_token = 0x7f0a0063;
        public static final int no_default = 0x7f0a0064;
        public static final int no_network = 0x7f0a0065;
        public static final int no_pay_type = 0x7f0a0066;
        public static final int no_server = 0x7f0a0067;
        public static final int no_share_type = 0x7f0a0068;
        public static final int no_user_id = 0x7f0a0069;
        public static final int order_failed = 0x7f0a006a;
        public static final int parameter_error = 0x7f0a006b;
        public static final int pay_cancel = 0x7f0a006c;
        public static final int pay_error = 0x7f0a006d;
        public static final int pay_failed = 0x7f0a006e;
        public static final int pay_success = 0x7f0a006f;
        public static final int pkgName = 0x7f0a0071;
        public static final int platform = 0x7f0a0072;
        public static final int set_avatar = 0x7f0a007b;
        public static final int set_user_info = 0x7f0a007c;
        public static final int share_failed = 0x7f0a007d;
        public static final int share_success = 0x7f0a007e;
        public static final int special_default = 0x7f0a007f;
        public static final int status_bar_notification_info_overflow = 0x7f0a0080;
        public static final int switch_account = 0x7f0a0083;
        public static final int switch_failed = 0x7f0a0084;
        public static final int alritra_pay_properties = 0x7f0a0085;
        public static final int alritra_third_properties = 0x7f0a0086;
        public static final int ty_appKey = 0x7f0a0088;
        public static final int ty_sdk_version = 0x7f0a008c;
        public static final int versionCode = 0x7f0a008e;
        public static final int versionName = 0x7f0a008f;
        public static final int buildNumber;
        public static final int default_web_client_id;
        public static final int main_channel_default;
        public static final int paychannel_default = 0x7f0a0070;
        public static final int subGameName;
        public static final int sub_channel_default;
        public static final int ty_appId;
        public static final int ty_clientId;
        public static final int ty_cloudId;
        public static final int ty_gameId;
        public static final int ty_server_url;

        static {
            buildNumber = 0x7f0a0022;
            default_web_client_id = 0x7f0a004f;
            main_channel_default = 0x7f0a005f;
            subGameName = 0x7f0a0081;
            sub_channel_default = 0x7f0a0082;
            ty_appId = 0x7f0a0087;
            ty_clientId = 0x7f0a0089;
            ty_cloudId = 0x7f0a008a;
            ty_gameId = 0x7f0a008b;
            ty_server_url = 0x7f0a008d;
        }
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f0b0103;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0b0104;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0b0105;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0b0106;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b0107;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0b0108;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0b0109;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0b010a;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0b010b;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0b010c;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0b0175;
        public static final int Widget_Compat_NotificationActionText = 0x7f0b0176;
    }

    public static final class styleable {

        public static final int[] FontFamily = {0x7f02008e, 0x7f02008f, 0x7f020090, 0x7f020091, 0x7f020092, 0x7f020093};
        public static final int[] FontFamilyFont = {0x1010532, 0x1010533, 0x101053f, 0x7f02008c, 0x7f020094, 0x7f020095};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
