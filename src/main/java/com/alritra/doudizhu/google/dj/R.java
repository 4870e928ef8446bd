package com.alritra.doudizhu.google.dj;

public final class R {

    public static final class styleable {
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
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
    }

    public static final class attr {
        public static final int font = 2130837644;
        public static final int fontProviderAuthority = 2130837646;
        public static final int fontProviderCerts = 2130837647;
        public static final int fontProviderFetchStrategy = 2130837648;
        public static final int fontProviderFetchTimeout = 2130837649;
        public static final int fontProviderPackage = 2130837650;
        public static final int fontProviderQuery = 2130837651;
        public static final int fontStyle = 2130837652;
        public static final int fontWeight = 2130837653;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968671;
        public static final int notification_icon_bg_color = 2130968672;
        public static final int notification_material_background_media_default_color = 2130968673;
        public static final int primary_text_default_material_dark = 2130968678;
        public static final int ripple_material_light = 2130968683;
        public static final int secondary_text_default_material_dark = 2130968684;
        public static final int secondary_text_default_material_light = 2130968685;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034205;
        public static final int compat_button_inset_vertical_material = 2131034206;
        public static final int compat_button_padding_horizontal_material = 2131034207;
        public static final int compat_button_padding_vertical_material = 2131034208;
        public static final int compat_control_corner_material = 2131034209;
        public static final int notification_action_icon_size = 2131034219;
        public static final int notification_action_text_size = 2131034220;
        public static final int notification_big_circle_margin = 2131034221;
        public static final int notification_content_margin_start = 2131034222;
        public static final int notification_large_icon_height = 2131034223;
        public static final int notification_large_icon_width = 2131034224;
        public static final int notification_main_column_padding_top = 2131034225;
        public static final int notification_media_narrow_margin = 2131034226;
        public static final int notification_right_icon_size = 2131034227;
        public static final int notification_right_side_padding_top = 2131034228;
        public static final int notification_small_icon_background_padding = 2131034229;
        public static final int notification_small_icon_size_as_large = 2131034230;
        public static final int notification_subtext_size = 2131034231;
        public static final int notification_top_pad = 2131034232;
        public static final int notification_top_pad_large_text = 2131034233;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099790;
        public static final int notification_bg = 2131099791;
        public static final int notification_bg_low = 2131099792;
        public static final int notification_bg_low_normal = 2131099793;
        public static final int notification_bg_low_pressed = 2131099794;
        public static final int notification_bg_normal = 2131099795;
        public static final int notification_bg_normal_pressed = 2131099796;
        public static final int notification_icon_background = 2131099797;
        public static final int notification_template_icon_bg = 2131099798;
        public static final int notification_template_icon_low_bg = 2131099799;
        public static final int notification_tile_bg = 2131099800;
        public static final int notify_panel_notification_icon_bg = 2131099801;
    }

    public static final class id {
        public static final int action0 = 2131165190;
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int async = 2131165215;
        public static final int blocking = 2131165219;
        public static final int cancel_action = 2131165224;
        public static final int chronometer = 2131165228;
        public static final int end_padder = 2131165251;
        public static final int forever = 2131165254;
        public static final int icon = 2131165257;
        public static final int icon_group = 2131165258;
        public static final int info = 2131165262;
        public static final int italic = 2131165264;
        public static final int line1 = 2131165268;
        public static final int line3 = 2131165269;
        public static final int media_actions = 2131165272;
        public static final int normal = 2131165280;
        public static final int notification_background = 2131165281;
        public static final int notification_main_column = 2131165282;
        public static final int notification_main_column_container = 2131165283;
        public static final int right_icon = 2131165292;
        public static final int right_side = 2131165293;
        public static final int status_bar_latest_event_content = 2131165320;
        public static final int tag_transition_group = 2131165324;
        public static final int text = 2131165325;
        public static final int text2 = 2131165326;
        public static final int time = 2131165329;
        public static final int title = 2131165330;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        public static final int notification_action = 2131296293;
        public static final int notification_action_tombstone = 2131296294;
        public static final int notification_media_action = 2131296295;
        public static final int notification_media_cancel_action = 2131296296;
        public static final int notification_template_big_media = 2131296297;
        public static final int notification_template_big_media_custom = 2131296298;
        public static final int notification_template_big_media_narrow = 2131296299;
        public static final int notification_template_big_media_narrow_custom = 2131296300;
        public static final int notification_template_custom_big = 2131296301;
        public static final int notification_template_icon_group = 2131296302;
        public static final int notification_template_lines_media = 2131296303;
        public static final int notification_template_media = 2131296304;
        public static final int notification_template_media_custom = 2131296305;
        public static final int notification_template_part_chronometer = 2131296306;
        public static final int notification_template_part_time = 2131296307;
    }

    public static final class string {
        public static final int LoginSDK = 2131361792;
        public static final int PaySDKs = 2131361793;
        public static final int allSdks = 2131361823;
        public static final int app_name = 2131361824;
        public static final int bind_account = 2131361825;
        public static final int buildNumber = 2131361826;
        public static final int buildType = 2131361827;
        public static final int client_default = 2131361828;
        public static final int defaultSDKs = 2131361870;
        public static final int default_web_client_id = 2131361871;
        public static final int exchange_failed = 2131361872;
        public static final int exchange_success = 2131361873;
        public static final int facebook_app_id = 2131361874;
        public static final int fb_login_protocol_scheme = 2131361875;
        public static final int game_icon = 2131361876;
        public static final int get_identity_failed = 2131361877;
        public static final int hall_version = 2131361878;
        public static final int id_cannot_null = 2131361879;
        public static final int id_not_match = 2131361880;
        public static final int image_press_error = 2131361881;
        public static final int lianyunTag = 2131361882;
        public static final int login_cancel = 2131361883;
        public static final int login_failed = 2131361884;
        public static final int login_status_not_match = 2131361885;
        public static final int login_type_ = 2131361886;
        public static final int main_channel_default = 2131361887;
        public static final int need_login = 2131361889;
        public static final int no_available_account = 2131361890;
        public static final int no_available_token = 2131361891;
        public static final int no_default = 2131361892;
        public static final int no_network = 2131361893;
        public static final int no_pay_type = 2131361894;
        public static final int no_server = 2131361895;
        public static final int no_share_type = 2131361896;
        public static final int no_user_id = 2131361897;
        public static final int order_failed = 2131361898;
        public static final int parameter_error = 2131361899;
        public static final int pay_cancel = 2131361900;
        public static final int pay_error = 2131361901;
        public static final int pay_failed = 2131361902;
        public static final int pay_success = 2131361903;
        public static final int paychannel_default = 2131361904;
        public static final int pkgName = 2131361905;
        public static final int platform = 2131361906;
        public static final int set_avatar = 2131361915;
        public static final int set_user_info = 2131361916;
        public static final int share_failed = 2131361917;
        public static final int share_success = 2131361918;
        public static final int special_default = 2131361919;
        public static final int status_bar_notification_info_overflow = 2131361920;
        public static final int subGameName = 2131361921;
        public static final int sub_channel_default = 2131361922;
        public static final int switch_account = 2131361923;
        public static final int switch_failed = 2131361924;
        public static final int alritra_pay_properties = 2131361925;
        public static final int alritra_third_properties = 2131361926;
        public static final int ty_appId = 2131361927;
        public static final int ty_appKey = 2131361928;
        public static final int ty_clientId = 2131361929;
        public static final int ty_cloudId = 2131361930;
        public static final int ty_gameId = 2131361931;
        public static final int ty_sdk_version = 2131361932;
        public static final int ty_server_url = 2131361933;
        public static final int versionCode = 2131361934;
        public static final int versionName = 2131361935;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427587;
        public static final int TextAppearance_Compat_Notification_Info = 2131427588;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427589;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427590;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427591;
        public static final int TextAppearance_Compat_Notification_Media = 2131427592;
        public static final int TextAppearance_Compat_Notification_Time = 2131427593;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427594;
        public static final int TextAppearance_Compat_Notification_Title = 2131427595;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427596;
        public static final int Widget_Compat_NotificationActionContainer = 2131427701;
        public static final int Widget_Compat_NotificationActionText = 2131427702;
    }
}
