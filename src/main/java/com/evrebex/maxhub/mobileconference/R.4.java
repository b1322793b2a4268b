package com.evrebex.maxhub.mobileconference;

public final class R {

    public static final class string {
        public static final int zm_title_select_alternative_host_21201 = 0x7f0c06d6;
        public static final int zm_title_select_country = 0x7f0c06d7;
        public static final int zm_title_select_country_code = 0x7f0c06d8;
        public static final int zm_title_select_phone_number = 0x7f0c06d9;
        public static final int zm_title_select_phone_number_from_local_contacts = 0x7f0c06da;
        public static final int zm_title_select_time_zone = 0x7f0c06db;
        public static final int zm_title_set_phone_number = 0x7f0c06dc;
        public static final int zm_title_setting = 0x7f0c06dd;
        public static final int zm_title_setting_about = 0x7f0c06de;
        public static final int zm_title_setting_contacts = 0x7f0c06df;
        public static final int zm_title_setting_meeting = 0x7f0c06e0;
        public static final int zm_title_setting_messenger = 0x7f0c06e1;
        public static final int zm_title_setting_my_profile = 0x7f0c06e2;
        public static final int zm_title_setting_notifications = 0x7f0c06e3;
        public static final int zm_title_sharer_action = 0x7f0c06e4;
        public static final int zm_title_signup = 0x7f0c06e5;
        public static final int zm_title_sip_pick_contact_14480 = 0x7f0c06e6;
        public static final int zm_title_start_group_call = 0x7f0c06e7;
        public static final int zm_title_start_share = 0x7f0c06e8;
        public static final int zm_title_unable_access_camera = 0x7f0c06e9;
        public static final int zm_title_unable_access_mic = 0x7f0c06ea;
        public static final int zm_title_unable_access_storage = 0x7f0c06eb;
        public static final int zm_title_vanity_url_modify_fail = 0x7f0c06ec;
        public static final int zm_title_verify_phone_number = 0x7f0c06ed;
        public static final int zm_title_webinar_attendee = 0x7f0c06ee;
        public static final int zm_title_webinar_chat = 0x7f0c06ef;
        public static final int zm_title_webinar_raise_hand = 0x7f0c06f0;
        public static final int zm_title_zoom_room_prex = 0x7f0c06f1;
        public static final int zm_today_time = 0x7f0c06f2;
        public static final int zm_tomorrow_time = 0x7f0c06f3;
        public static final int zm_url_join_conf = 0x7f0c06f4;
        public static final int zm_url_update = 0x7f0c06f5;
        public static final int zm_url_webdomain_default = 0x7f0c06f6;
        public static final int zm_version_name = 0x7f0c06f7;
        public static final int zm_webinar_mi_allow_chat = 0x7f0c06f8;
        public static final int zm_webinar_mi_downgrade_to_attendee = 0x7f0c06f9;
        public static final int zm_webinar_mi_promote_to_panelist = 0x7f0c06fa;
        public static final int zm_webinar_mi_unallow_chat = 0x7f0c06fb;
        public static final int zm_webinar_msg_buddy_unavailable = 0x7f0c06fc;
        public static final int zm_webinar_msg_change_role_on_meeting_locked = 0x7f0c06fd;
        public static final int zm_webinar_msg_connecting_as_attendee = 0x7f0c06fe;
        public static final int zm_webinar_msg_connecting_as_panelist = 0x7f0c06ff;
        public static final int zm_webinar_msg_failed_to_downgrade_to_attendee = 0x7f0c0700;
        public static final int zm_webinar_msg_failed_to_promote_max_panelists = 0x7f0c0701;
        public static final int zm_webinar_msg_failed_to_promote_panelist = 0x7f0c0702;
        public static final int zm_webinar_msg_host_change_you_to_attendee = 0x7f0c0703;
        public static final int zm_webinar_msg_host_change_you_to_panelist = 0x7f0c0704;
        public static final int zm_webinar_msg_no_permisson_11380 = 0x7f0c0705;
        public static final int zm_webinar_msg_user_will_rejoin_as_attendee = 0x7f0c0706;
        public static final int zm_webinar_msg_user_will_rejoin_as_panelist = 0x7f0c0707;
        public static final int zm_webinar_txt_all_panelists = 0x7f0c0708;
        public static final int zm_webinar_txt_attendee_send_hint_11380 = 0x7f0c0709;
        public static final int zm_webinar_txt_attendee_send_hint_everyone = 0x7f0c070a;
        public static final int zm_webinar_txt_attendee_send_hint_panelist = 0x7f0c070b;
        public static final int zm_webinar_txt_attendees = 0x7f0c070c;
        public static final int zm_webinar_txt_broadcasting_tip = 0x7f0c070d;
        public static final int zm_webinar_txt_chat_attendee_not_session_11380 = 0x7f0c070e;
        public static final int zm_webinar_txt_chat_disabled = 0x7f0c070f;
        public static final int zm_webinar_txt_everyone = 0x7f0c0710;
        public static final int zm_webinar_txt_label_ccPanelist = 0x7f0c0711;
        public static final int zm_webinar_txt_label_from = 0x7f0c0712;
        public static final int zm_webinar_txt_label_to = 0x7f0c0713;
        public static final int zm_webinar_txt_lable_attendees = 0x7f0c0714;
        public static final int zm_webinar_txt_lable_panelists = 0x7f0c0715;
        public static final int zm_webinar_txt_me = 0x7f0c0716;
        public static final int zm_webinar_txt_panelist_send_hint = 0x7f0c0717;
        public static final int zm_webinar_txt_panelists = 0x7f0c0718;
        public static final int zm_webinar_txt_practice_mode_tip = 0x7f0c0719;
        public static final int zm_webinar_txt_practice_mode_title = 0x7f0c071a;
        public static final int zm_webinar_txt_private_label = 0x7f0c071b;
        public static final int zm_webinar_txt_qa_allow_anonymously = 0x7f0c071c;
        public static final int zm_webinar_txt_send_to = 0x7f0c071d;
        public static final int zm_webinar_txt_view_attendees = 0x7f0c071e;
        public static final int zm_yesterday_time = 0x7f0c071f;
        public static final int zm_zoom_scheme = 0x7f0c0720;
    }

    public static final class raw {
        public static final int ios_emoji = 0x7f0b0000;
        public static final int offline = 0x7f0b0001;
        public static final int zm_dingdong = 0x7f0b0002;
        public static final int zm_dingdong1 = 0x7f0b0003;
        public static final int zm_domain_cert_zoom = 0x7f0b0004;
        public static final int zm_dudu = 0x7f0b0005;
        public static final int zm_emoji_config = 0x7f0b0006;
        public static final int zm_invitation_email_template = 0x7f0b0007;
        public static final int zm_leave = 0x7f0b0008;
        public static final int zm_modules_chat = 0x7f0b0009;
        public static final int zm_modules_sip = 0x7f0b000a;
        public static final int zm_modules_sip_neon = 0x7f0b000b;
        public static final int zm_modules_video = 0x7f0b000c;
        public static final int zm_modules_video_neon = 0x7f0b000d;
        public static final int zm_ring = 0x7f0b000e;
        public static final int zm_sip_dtmf_a = 0x7f0b000f;
        public static final int zm_zcacert = 0x7f0b0010;
        public static final int zm_zxmpproot = 0x7f0b0011;
    }

    public static final class plurals {
        public static final int zm_lbl_folder_items = 0x7f0a0000;
        public static final int zm_lbl_notification_snoozed_hour_19898 = 0x7f0a0001;
        public static final int zm_lbl_notification_snoozed_min_19898 = 0x7f0a0002;
        public static final int zm_lbl_webinar_telephony_user_count = 0x7f0a0003;
        public static final int zm_mm_lbl_new_message_count_14491 = 0x7f0a0004;
        public static final int zm_msg_charactors_left = 0x7f0a0005;
        public static final int zm_msg_invitations_sent = 0x7f0a0006;
        public static final int zm_msg_join_meeting_in_waiting_list = 0x7f0a0007;
        public static final int zm_msg_notification_unread_num_8295 = 0x7f0a0008;
        public static final int zm_plurals_upcoming_meetings_21854 = 0x7f0a0009;
        public static final int zm_title_edit_emoji_selected = 0x7f0a000a;
    }
}
