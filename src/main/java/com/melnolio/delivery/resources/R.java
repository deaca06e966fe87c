package com.melnolio.delivery.resources;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_back = 0x7f0700c1;

    public static int ic_lightning = 0x7f0700c2;

    private drawable() {
    }
  }

  public static final class plurals {
    public static int accept_N_orders = 0x7f0e0000;

    public static int deliver_confirm_text = 0x7f0e0001;

    public static int history_cancelled = 0x7f0e0002;

    public static int history_delivered = 0x7f0e0003;

    public static int order_pluralize = 0x7f0e0017;

    public static int registration_get_verification_code_time = 0x7f0e0018;

    public static int return_confirm_text = 0x7f0e0019;

    public static int return_order_pluralize_title = 0x7f0e001a;

    private plurals() {
    }
  }

  public static final class string {
    public static int accept_order_from = 0x7f10001b;

    public static int accept_order_to = 0x7f10001c;

    public static int accept_orders_confirm_title = 0x7f100161;

    public static int all = 0x7f10001d;

    public static int amount_to_pay = 0x7f10001e;

    public static int android_version = 0x7f10001f;

    public static int app_error = 0x7f100021;

    public static int app_not_approved_desc = 0x7f100023;

    public static int app_not_approved_link_text = 0x7f100024;

    public static int app_not_approved_lint_text = 0x7f100162;

    public static int app_not_approved_title = 0x7f100025;

    public static int approve_new_order_from = 0x7f100026;

    public static int are_you_sure_you_want_to_exit = 0x7f100163;

    public static int back_to_begin = 0x7f100027;

    public static int become_courier_toolbar_title = 0x7f100028;

    public static int begin_pause = 0x7f100029;

    public static int begin_pause_confirmation = 0x7f100164;

    public static int block_dialog_message = 0x7f10002a;

    public static int blocked_title = 0x7f10002b;

    public static int blocked_title_text = 0x7f10002c;

    public static int blocked_title_text_link = 0x7f10002d;

    public static int brazil = 0x7f10002e;

    public static int call_customer = 0x7f10002f;

    public static int call_supervisor = 0x7f100037;

    public static int camera_permission_description = 0x7f100165;

    public static int camera_permission_missing_message = 0x7f100038;

    public static int camera_permission_missing_title = 0x7f100039;

    public static int camera_permission_title = 0x7f100166;

    public static int cancel = 0x7f100167;

    public static int cannot_enter = 0x7f10003a;

    public static int cannot_enter_link = 0x7f10003b;

    public static int cannot_open_maps = 0x7f10003c;

    public static int card_payment_type = 0x7f10003d;

    public static int cash_payment_type = 0x7f10003e;

    public static int check_network_error = 0x7f10003f;

    public static int choose_mail_client = 0x7f100040;

    public static int close_shift_confirm_text = 0x7f100043;

    public static int common_close = 0x7f100045;

    public static int common_continue = 0x7f100046;

    public static int confirm_exit = 0x7f100059;

    public static int confirm_logout = 0x7f10005a;

    public static int confirm_string = 0x7f10005b;

    public static int data_sent = 0x7f10005d;

    public static int data_sent_text = 0x7f10005e;

    public static int delete_account_link = 0x7f100063;

    public static int delete_account_string = 0x7f100064;

    public static int deliver_confirm_title = 0x7f100065;

    public static int deliver_from_to = 0x7f100066;

    public static int deliver_order_to_address = 0x7f100067;

    public static int deliver_this_order_now = 0x7f100068;

    public static int deliver_till = 0x7f100069;

    public static int delivery_has_completed_successfully = 0x7f10006a;

    public static int delivery_interval = 0x7f10006b;

    public static int delivery_queue = 0x7f10006c;

    public static int eula_link = 0x7f10006e;

    public static int exit = 0x7f10006f;

    public static int expected_time_extended = 0x7f100070;

    public static int first_deliver_all = 0x7f100075;

    public static int full_name = 0x7f100076;

    public static int gdpr = 0x7f100078;

    public static int get_payment = 0x7f100079;

    public static int handover_order = 0x7f10007e;

    public static int has_next_shift = 0x7f10007f;

    public static int hint_city = 0x7f100080;

    public static int hint_name = 0x7f100081;

    public static int hint_surname = 0x7f100082;

    public static int history_cancelled_at = 0x7f100083;

    public static int history_daily_statistics = 0x7f100084;

    public static int history_day_income = 0x7f100085;

    public static int history_delivered_at = 0x7f100086;

    public static int history_no_completed_orders = 0x7f100087;

    public static int history_shift_income = 0x7f100088;

    public static int incorrect_login_input = 0x7f10008a;

    public static int interview_ready_title = 0x7f10008c;

    public static int interview_waiting_text = 0x7f10008d;

    public static int interview_waiting_value = 0x7f10008e;

    public static int kazakhstan = 0x7f100093;

    public static int late_by_string = 0x7f100094;

    public static int leave_at_the_door_string = 0x7f100095;

    public static int location_detected = 0x7f100096;

    public static int location_not_detected = 0x7f100097;

    public static int location_request = 0x7f100098;

    public static int login_failed = 0x7f100099;

    public static int logout = 0x7f10009a;

    public static int logout_confirmation = 0x7f100168;

    public static int menu_shifts = 0x7f1000d4;

    public static int menu_tutorial = 0x7f1000d5;

    public static int merchant_comment_updated = 0x7f1000d6;

    public static int nice = 0x7f1000d8;

    public static int no_internet_offline_mode_notification = 0x7f1000d9;

    public static int no_network_error = 0x7f1000da;

    public static int no_next_shift = 0x7f1000db;

    public static int no_orders = 0x7f1000dc;

    public static int no_shift = 0x7f1000dd;

    public static int notification_message = 0x7f1000df;

    public static int notification_title = 0x7f1000e0;

    public static int ok = 0x7f100169;

    public static int on_way = 0x7f1000e1;

    public static int online_payment_type = 0x7f1000e2;

    public static int open_settings = 0x7f1000e3;

    public static int order_address_entrance = 0x7f1000e4;

    public static int order_address_floor = 0x7f1000e5;

    public static int order_address_intercom = 0x7f1000e6;

    public static int order_assigned_notif_message = 0x7f1000e7;

    public static int order_assigned_notif_title = 0x7f1000e8;

    public static int order_begin_pause = 0x7f1000e9;

    public static int order_begin_take = 0x7f1000ea;

    public static int order_begin_take_title = 0x7f1000eb;

    public static int order_canceled = 0x7f1000ec;

    public static int order_canceled_bottomsheet_only_return_orders_subtitle = 0x7f1000ed;

    public static int order_canceled_bottomsheet_subtitle = 0x7f1000ee;

    public static int order_composition_not_spec = 0x7f1000ef;

    public static int order_deliver_confirm = 0x7f1000f0;

    public static int order_end_pause = 0x7f1000f1;

    public static int order_number_canceled = 0x7f1000f2;

    public static int order_order_updated = 0x7f1000f3;

    public static int order_problem_3 = 0x7f1000f4;

    public static int order_problem_title = 0x7f1000f5;

    public static int order_receiving_title = 0x7f1000f6;

    public static int order_state_no_orders = 0x7f1000f7;

    public static int order_state_no_orders_finish = 0x7f1000f8;

    public static int order_state_not_payed = 0x7f1000f9;

    public static int order_state_number_header_group = 0x7f1000fa;

    public static int order_state_partially_payed = 0x7f1000fb;

    public static int order_state_pause = 0x7f1000fc;

    public static int order_state_payed = 0x7f1000fd;

    public static int order_state_return = 0x7f1000fe;

    public static int order_state_take_header = 0x7f1000ff;

    public static int order_state_wait_response = 0x7f100100;

    public static int order_take_with_conditions = 0x7f100101;

    public static int order_taken = 0x7f100102;

    public static int orders_group_receiving_title = 0x7f100103;

    public static int orders_order_accept_key = 0x7f100104;

    public static int orders_order_is_confirmed_key = 0x7f100105;

    public static int otp_code_was_incorrect_many_times = 0x7f100106;

    public static int otp_incorrect_error_message = 0x7f100107;

    public static int package_number_string = 0x7f100108;

    public static int pause_begin_no_order = 0x7f100109;

    public static int peru = 0x7f10010a;

    public static int photo_order = 0x7f10010b;

    public static int photo_taken_order = 0x7f10010c;

    public static int pickup_till = 0x7f10010d;

    public static int please_wait = 0x7f10010e;

    public static int prepaid_payment_type = 0x7f10010f;

    public static int press_and_hold = 0x7f100110;

    public static int privacy_policy_link = 0x7f100111;

    public static int problem_broken_car5 = 0x7f100112;

    public static int problem_broken_restaurant_closed13 = 0x7f100113;

    public static int problem_cancelled_order7 = 0x7f100114;

    public static int problem_cannot_find_address4 = 0x7f100115;

    public static int problem_client_not_answer6 = 0x7f100116;

    public static int problem_missing_order1 = 0x7f100117;

    public static int problem_missing_product2 = 0x7f100118;

    public static int problem_no_pick_up_point_found14 = 0x7f100119;

    public static int problem_payment_1 = 0x7f10011a;

    public static int problem_payment_2 = 0x7f10011b;

    public static int problem_payment_3 = 0x7f10011c;

    public static int problem_qr_missing8 = 0x7f10011d;

    public static int problem_recorded = 0x7f10011e;

    public static int problem_wrong_product3 = 0x7f10011f;

    public static int profile_get_failed = 0x7f100120;

    public static int reboot_terminal = 0x7f100124;

    public static int received = 0x7f100125;

    public static int recorded_call_client = 0x7f100126;

    public static int recorded_call_super = 0x7f100127;

    public static int recorded_wait_cancel = 0x7f100128;

    public static int refund = 0x7f100129;

    public static int registration_change_phone_number = 0x7f10012a;

    public static int registration_get_verification_code = 0x7f10012b;

    public static int registration_resend_code = 0x7f10012c;

    public static int report_problem = 0x7f10012d;

    public static int reserved_shift_time_begin_in = 0x7f10012e;

    public static int reserved_shift_time_to_begin = 0x7f10012f;

    public static int retry_btn = 0x7f100130;

    public static int return_order = 0x7f100131;

    public static int scan_qr_code_bottomsheet_title = 0x7f100132;

    public static int select_country_title = 0x7f100134;

    public static int shift_begin = 0x7f100136;

    public static int shift_confirm_title = 0x7f100137;

    public static int shift_finish = 0x7f100138;

    public static int shift_schedule = 0x7f100139;

    public static int shift_time_begin_in = 0x7f10013a;

    public static int shift_time_to_begin = 0x7f10013b;

    public static int shift_to_time = 0x7f10013c;

    public static int shift_today = 0x7f10013d;

    public static int shift_tomorrow = 0x7f10013e;

    public static int short_flat_string = 0x7f10013f;

    public static int skip = 0x7f100140;

    public static int support_subject = 0x7f100145;

    public static int take_on_place = 0x7f100148;

    public static int take_payment_text = 0x7f100149;

    public static int take_payment_title = 0x7f10014a;

    public static int take_selfie = 0x7f10014b;

    public static int title_orders_history = 0x7f10016a;

    public static int today = 0x7f10014d;

    public static int tomorrow = 0x7f10014e;

    public static int unknown_title_text = 0x7f100151;

    public static int unknown_title_text_link = 0x7f100152;

    public static int update = 0x7f100153;

    public static int urgent_accept_button = 0x7f10016b;

    public static int utils_ui_utils_alert_cancel = 0x7f100154;

    public static int verify_phone_number_toolbar_title = 0x7f100155;

    public static int waiting_customer_popup_title = 0x7f100156;

    public static int waiting_to_receive = 0x7f100157;

    public static int webview_error = 0x7f10016c;

    public static int whole_data_sent = 0x7f100158;

    public static int whole_data_sent_text = 0x7f100159;

    public static int wizard_login_action_enter = 0x7f10015a;

    public static int wizard_login_courier = 0x7f10015b;

    public static int wizard_login_enter = 0x7f10015c;

    public static int wizard_login_password = 0x7f10015d;

    public static int wrong_version_text = 0x7f10015e;

    public static int wrong_version_title = 0x7f10015f;

    public static int you_are_on_shift = 0x7f100160;

    private string() {
    }
  }
}
