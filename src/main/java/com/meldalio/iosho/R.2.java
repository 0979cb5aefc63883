package com.meldalio.iosho;

/**
 * Generated resource index for the app.
 * Holds the string, style, styleable and xml resource identifiers.
 */
public final class R {
    public static final class string {
        public static int osho_reg=2131952793;

        public static int osho_talk4=2131952794;

        public static int osho_talks_24_7=2131952795;

        public static int osho_tarot=2131952796;

        public static int osho_tv=2131952797;

        public static int other=2131952798;

        public static int otp_set_newpassword_layout=2131952799;

        public static int password_set_new_pass_layout=2131952800;

        public static int per_month_symbol=2131952806;

        public static int plan=2131952807;

        public static int play_store_configuration_error=2131952808;

        public static int playback=2131952809;

        public static int playerDescription=2131952810;

        public static int playlist=2131952811;

        public static int playlist_name=2131952812;

        public static int please_enter_valid_message=2131952819;

        public static int please_provide_a_gift_code=2131952820;

        public static int po_alert_btn_cancel_ozt=2131952821;

        public static int po_alert_btn_ok_ozt=2131952822;

        public static int po_alert_btn_post_ozt=2131952823;

        public static int po_alert_btn_view_ozt=2131952824;

        public static int po_alert_error_ozt=2131952825;

        public static int po_alert_favorite_ozt=2131952826;

        public static int po_alert_message_email_error_ozt=2131952827;

        public static int po_alert_message_enter_name_ozt=2131952828;

        public static int po_alert_message_favorite_camera_error_ozt=2131952829;

        public static int po_alert_message_favorite_camera_success_ozt=2131952830;

        public static int po_alert_message_favorite_delete_error_ozt=2131952831;

        public static int po_alert_message_favorite_delete_success_ozt=2131952832;

        public static int po_alert_message_favorite_error_ozt=2131952833;

        public static int po_alert_message_favorite_success_ozt=2131952834;

        public static int po_alert_message_name_required_ozt=2131952835;

        public static int po_alert_message_placeholder_text_ozt=2131952836;

        public static int po_alert_message_reminder_ozt=2131952837;

        public static int po_alert_message_wait_ozt=2131952838;

        public static int po_alert_reminder_ozt=2131952839;

        public static int po_alert_required_ozt=2131952840;

        public static int po_alert_social_ozt=2131952841;

        public static int po_alert_todays_card_ozt=2131952842;

        public static int po_copyright_ozt=2131952843;

        public static int po_email_error_title_ozt=2131952844;

        public static int po_label_empty_favorite_message_ozt=2131952845;

        public static int po_label_empty_favorite_title_ozt=2131952846;

        public static int po_layout_description_ozt=2131952847;

        public static int po_layout_instruction_ozt=2131952848;

        public static int po_lbl_choose_language_ozt=2131952849;

        public static int po_menu_language_ozt=2131952850;

        public static int po_menu_more_app_ozt=2131952851;

        public static int po_menu_notif_ozt=2131952852;

        public static int po_menu_notif_time_ozt=2131952853;

        public static int po_menu_send_feedback_ozt=2131952854;

        public static int po_menu_sub_email_ozt=2131952855;

        public static int po_menu_tell_friend_ozt=2131952856;

        public static int po_notification_body_text_ozt=2131952857;

        public static int po_select_issue_ozt=2131952858;

        public static int po_select_spread_ozt=2131952859;

        public static int policy=2131952860;

        public static int post=2131952861;

        public static int posting_to_community=2131952862;

        public static int preferences=2131952863;

        public static int privacy_policy=2131952864;

        public static int privacy_policy_text=2131952865;

        public static int project_id=2131952866;

        public static int prompt_email=2131952867;

        public static int prompt_password=2131952868;

        public static int rate_us=2131952869;

        public static int read_all=2131952870;

        public static int read_more=2131952871;

        public static int reading=2131952872;

        public static int recommendedForYou=2131952873;

        public static int register_text=2131952874;

        public static int registered=2131952875;

        public static int registered_mark_symbol=2131952876;

        public static int related=2131952877;

        public static int remind_me_later=2131952878;

        public static int reminders=2131952879;

        public static int remove_gift_code=2131952880;

        public static int removed_from_favorites=2131952881;

        public static int renameBtnText=2131952882;

        public static int rename_playlist=2131952883;

        public static int reply=2131952884;

        public static int replying_to=2131952885;

        public static int resend_otp_txt=2131952886;

        public static int reset_password=2131952887;

        public static int reset_password_desc=2131952888;

        public static int retry=2131952889;

        public static int review=2131952890;

        public static int review_now=2131952891;

        public static int right_bracket=2131952892;

        public static int ru_alert_btn_cancel_ozt=2131952893;

        public static int ru_alert_btn_ok_ozt=2131952894;

        public static int ru_alert_btn_post_ozt=2131952895;

        public static int ru_alert_btn_view_ozt=2131952896;

        public static int ru_alert_error_ozt=2131952897;

        public static int ru_alert_favorite_ozt=2131952898;

        public static int ru_alert_message_email_error_ozt=2131952899;

        public static int ru_alert_message_enter_name_ozt=2131952900;

        public static int ru_alert_message_favorite_camera_error_ozt=2131952901;

        public static int ru_alert_message_favorite_camera_success_ozt=2131952902;

        public static int ru_alert_message_favorite_delete_error_ozt=2131952903;

        public static int ru_alert_message_favorite_delete_success_ozt=2131952904;

        public static int ru_alert_message_favorite_error_ozt=2131952905;

        public static int ru_alert_message_favorite_success_ozt=2131952906;

        public static int ru_alert_message_name_required_ozt=2131952907;

        public static int ru_alert_message_placeholder_text_ozt=2131952908;

        public static int ru_alert_message_reminder_ozt=2131952909;

        public static int ru_alert_message_wait_ozt=2131952910;

        public static int ru_alert_reminder_ozt=2131952911;

        public static int ru_alert_required_ozt=2131952912;

        public static int ru_alert_social_ozt=2131952913;

        public static int ru_alert_todays_card_ozt=2131952914;

        public static int ru_copyright_ozt=2131952915;

        public static int ru_email_error_title_ozt=2131952916;

        public static int ru_label_empty_favorite_message_ozt=2131952917;

        public static int ru_label_empty_favorite_title_ozt=2131952918;

        public static int ru_layout_description_ozt=2131952919;

        public static int ru_layout_instruction_ozt=2131952920;

        public static int ru_lbl_choose_language_ozt=2131952921;

        public static int ru_menu_language_ozt=2131952922;

        public static int ru_menu_more_app_ozt=2131952923;

        public static int ru_menu_notif_ozt=2131952924;

        public static int ru_menu_notif_time_ozt=2131952925;

        public static int ru_menu_send_feedback_ozt=2131952926;

        public static int ru_menu_sub_email_ozt=2131952927;

        public static int ru_menu_tell_friend_ozt=2131952928;

        public static int ru_notification_body_text_ozt=2131952929;

        public static int ru_select_issue_ozt=2131952930;

        public static int ru_select_spread_ozt=2131952931;

        public static int saveBtnText=2131952932;

        public static int searchForText=2131952933;

        public static int search_by_keywords=2131952934;

        public static int search_osho_videos=2131952936;

        public static int see_all=2131952940;

        public static int see_more=2131952941;

        public static int select_a_spread=2131952942;

        public static int select_language=2131952943;

        public static int send_code=2131952944;

        public static int series=2131952945;

        public static int server_error=2131952946;

        public static int session_expired_on_api_response=2131952947;

        public static int set_new_password=2131952948;

        public static int set_new_password_desc=2131952949;

        public static int set_new_password_pass_layout=2131952950;

        public static int set_password_desc=2131952951;

        public static int share=2131952952;

        public static int share_msg_ott=2131952953;

        public static int share_msg_ozt=2131952954;

        public static int share_txt=2131952955;

        public static int sign_in_text=2131952958;

        public static int sign_up=2131952959;

        public static int sleep_timer=2131952960;

        public static int something_wrong=2131952961;

        public static int sorry_currently_playing_track_cannot_be_deleted=2131952962;

        public static int sort_by=2131952963;

        public static int stages=2131952964;

        public static int start_meditation=2131952965;

        public static int stop=2131952967;

        public static int stopping_playback_in=2131952968;

        public static int stripe=2131952969;

        public static int subscription=2131952970;

        public static int subscription_cancellation_or_upgrade_will_be_possible_only_at_app_store_web_app=2131952971;

        public static int subscription_purchase_or_upgrade_will_be_possible_only_at_web_app_login_to_the_iosho_osho_com_and_purchase_your_subscription_from_there=2131952972;

        public static int subscription_receipt_1=2131952973;

        public static int subscription_receipt_2=2131952974;

        public static int subscription_receipt_3=2131952975;

        public static int tag_is_center=2131952976;

        public static int talk=2131952977;

        public static int talks=2131952978;

        public static int tap_here=2131952979;

        public static int tarot_reminder_content=2131952980;

        public static int tarot_share_txt=2131952981;

        public static int technical_error_please_try_again=2131952982;

        public static int tell_us_the_name_of_your_playlist=2131952983;

        public static int terms=2131952984;

        public static int termsAndConditions=2131952985;

        public static int terms_amp_condition=2131952986;

        public static int test_playlist=2131952987;

        public static int this_gift_code_is_invalid=2131952988;

        public static int timeout_error=2131952991;

        public static int timeout_error_php=2131952992;

        public static int total=2131952993;

        public static int tracks=2131952994;

        public static int tracksText=2131952995;

        public static int trade_mark_symbol=2131952996;

        public static int transformation_tarot=2131952997;

        public static int transformation_tarot_intro=2131952998;

        public static int try_7_days_free_then=2131952999;

        public static int try_free=2131953000;

        public static int try_free_new=2131953001;

        public static int try_it_for_free_for_7_days=2131953002;

        public static int txt_alert_delete_cart_item=2131953003;

        public static int txt_tracks=2131953004;

        public static int ulog_In=2131953005;

        public static int unable_to_add_to_favorites=2131953006;

        public static int unauthorized_error=2131953007;

        public static int update=2131953008;

        public static int updated=2131953009;

        public static int upgrade_your_subscription=2131953010;

        public static int user_account_deleted=2131953011;

        public static int user_cancel_sub_meassage=2131953012;

        public static int user_delete_meassage=2131953013;

        public static int user_delete_title=2131953014;

        public static int username=2131953015;

        public static int validation_text_set_password_layout=2131953016;

        public static int verify_code=2131953017;

        public static int verify_code_desc=2131953018;

        public static int verify_otp_set_new_pass_layout=2131953019;

        public static int welcome=2131953020;

        public static int welcome_back=2131953021;

        public static int when_you_ar=2131953022;

        public static int why_active_meditations=2131953023;

        public static int write_comment=2131953024;

        public static int year=2131953025;

        public static int yes=2131953026;

        public static int you_are_now_in_trial_period_it_ends_on=2131953027;

        public static int you_are_offline=2131953028;

        public static int you_might_like=2131953029;

        public static int you_must_complete_subscription_process_to_use_app=2131953030;

        public static int your_current_plan_open_access_free_please_upgrade_to_access_iosho_content=2131953031;

        public static int your_current_plan_open_access_free_please_upgrade_to_access_iosho_content1=2131953032;

        public static int your_current_subscription_is_enabled_using_apple_store_or_web=2131953033;

        public static int your_free_trial_started=2131953034;

        public static int your_playlist=2131953035;

        public static int your_playlists=2131953036;

        public static int yr=2131953037;

        public static int zen_tarot=2131953038;

        public static int zen_tarot_intro=2131953039;

        private string() {}
    }

    public static final class style {
        public static int Album_cart_count_style=2132017152;

        public static int AppTheme=2132017164;

        public static int AppTheme_HomeTheme=2132017165;

        public static int AppTheme_MenuTheme=2132017166;

        public static int AppTheme_ToolBar=2132017167;

        public static int AppTheme_Transparent=2132017168;

        public static int BrightcoveControlBar_Custom=2132017450;

        public static int BrightcoveControlBar_EveningMeeting=2132017451;

        public static int Cart_count_style=2132017467;

        public static int CollapsedAppBar=2132017471;

        public static int NothuoghtSeekBar=2132017516;

        public static int OshoPlayAppTheme=2132017517;

        public static int OshoTvAppTheme=2132017518;

        public static int TarotAppTheme=2132017660;

        public static int TextViewFont=2132017801;

        public static int TimePicker=2132018029;

        public static int ToggleSwitchTheme=2132018030;

        public static int Toolbar_TitleText=2132018031;

        public static int back_button_style=2132018418;

        public static int banner_title_home_style=2132018419;

        public static int create_new_=2132018431;

        public static int my_test_pla=2132018432;

        public static int osho_play_bold_font=2132018433;

        public static int osho_play_medium_font=2132018434;

        public static int progress_bar_style=2132018435;

        public static int rating_bar_style=2132018436;

        public static int see_all_home_style=2132018437;

        public static int see_all_osho_play_style=2132018438;

        public static int tarot_tab_text_style=2132018439;

        public static int title_1=2132018440;

        public static int title_home_style=2132018441;

        private style() {}
    }

    public static final class styleable {
        public static int cs_CircularSeekBar_cs_circle_color;

        public static int cs_CircularSeekBar_cs_circle_fill=0x00000001;

        public static int cs_CircularSeekBar_cs_circle_progress_color=0x00000002;

        public static int cs_CircularSeekBar_cs_circle_progress_stroke_width=0x00000003;

        public static int cs_CircularSeekBar_cs_circle_stroke_width=0x00000004;

        public static int cs_CircularSeekBar_cs_circle_style=0x00000005;

        public static int cs_CircularSeekBar_cs_circle_x_radius=0x00000006;

        public static int cs_CircularSeekBar_cs_circle_y_radius=0x00000007;

        public static int cs_CircularSeekBar_cs_disable_pointer=0x00000008;

        public static int cs_CircularSeekBar_cs_disable_progress_glow=0x00000009;

        public static int cs_CircularSeekBar_cs_end_angle=0x0000000a;

        public static int cs_CircularSeekBar_cs_hide_progress_when_empty=0x0000000b;

        public static int cs_CircularSeekBar_cs_lock_enabled=0x0000000c;

        public static int cs_CircularSeekBar_cs_maintain_equal_circle=0x0000000d;

        public static int cs_CircularSeekBar_cs_max=0x0000000e;

        public static int cs_CircularSeekBar_cs_move_outside_circle=0x0000000f;

        public static int cs_CircularSeekBar_cs_negative_enabled=0x00000010;

        public static int cs_CircularSeekBar_cs_pointer_alpha_ontouch=0x00000011;

        public static int cs_CircularSeekBar_cs_pointer_angle=0x00000012;

        public static int cs_CircularSeekBar_cs_pointer_color=0x00000013;

        public static int cs_CircularSeekBar_cs_pointer_halo_border_width=0x00000014;

        public static int cs_CircularSeekBar_cs_pointer_halo_color=0x00000015;

        public static int cs_CircularSeekBar_cs_pointer_halo_color_ontouch=0x00000016;

        public static int cs_CircularSeekBar_cs_pointer_halo_width=0x00000017;

        public static int cs_CircularSeekBar_cs_pointer_stroke_width=0x00000018;

        public static int cs_CircularSeekBar_cs_progress=0x00000019;

        public static int cs_CircularSeekBar_cs_start_angle=0x0000001a;

        public static int cs_CircularSeekBar_cs_use_custom_radii=0x0000001b;

        /**
         * The set of attributes of a circular SeekBar
         */
        public static int[] cs_CircularSeekBar={
                2130969034, 2130969035,
                2130969036, 2130969037,
                2130969038, 2130969039,
                2130969040, 2130969041,
                2130969042, 2130969043,
                2130969044, 2130969045,
                2130969046, 2130969047,
                2130969048, 2130969049,
                2130969050, 2130969051,
                2130969052, 2130969053,
                2130969054, 2130969055,
                2130969056, 2130969057,
                2130969058, 2130969059,
                2130969060, 2130969061
        };

        private styleable() {}
    }

    public static final class xml {
        public static int network_security_config=2132148228;

        private xml() {}
    }
}
