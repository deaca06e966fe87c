package com.melnolio.delivery;

public final class R {
  private R() {
  }

  public static final class color {
    public static int failed_color = 0x7f050055;

    public static int green = 0x7f050056;

    public static int ic_launcher_background = 0x7f050044;

    public static int primary01 = 0x7f050053;

    public static int primary03 = 0x7f050054;

    private color() {
    }
  }

  public static final class drawable {
    public static int avatar_placeholder = 0x7f07004f;

    public static int baseline_visibility_black_24 = 0x7f0700bb;

    public static int baseline_visibility_off_black_24 = 0x7f0700bc;

    public static int flag_br = 0x7f07006f;

    public static int flag_kz = 0x7f070070;

    public static int flag_pe = 0x7f070071;

    public static int ic_address = 0x7f070074;

    public static int ic_alert = 0x7f0700bd;

    public static int ic_call = 0x7f07007b;

    public static int ic_check_gray = 0x7f070082;

    public static int ic_clock = 0x7f070085;

    public static int ic_close_menu = 0x7f070086;

    public static int ic_comment = 0x7f07008a;

    public static int ic_exclamationmark_circle = 0x7f07008d;

    public static int ic_flashlight = 0x7f070090;

    public static int ic_flashlight_off = 0x7f070091;

    public static int ic_geo = 0x7f070092;

    public static int ic_handless = 0x7f070093;

    public static int ic_item_arrow = 0x7f070094;

    public static int ic_location = 0x7f070095;

    public static int ic_menu_exit = 0x7f070098;

    public static int ic_menu_shifts = 0x7f070099;

    public static int ic_menu_training = 0x7f07009a;

    public static int ic_merchant = 0x7f07009b;

    public static int ic_merchant_comment = 0x7f07009c;

    public static int ic_no_shift = 0x7f07009d;

    public static int ic_orders_history = 0x7f0700be;

    public static int ic_payment_status = 0x7f0700a0;

    public static int ic_payment_type_card = 0x7f0700a1;

    public static int ic_payment_type_cash = 0x7f0700a2;

    public static int ic_payment_type_online = 0x7f0700a3;

    public static int ic_phone_confirmation = 0x7f0700bf;

    public static int ic_stat_delivery = 0x7f0700a4;

    public static int ic_view_route = 0x7f0700c0;

    public static int ic_warning = 0x7f0700a5;

    public static int launch_icon = 0x7f0700a6;

    public static int launch_screen = 0x7f0700a7;

    public static int stopwatch = 0x7f0700ba;

    private drawable() {
    }
  }

  public static final class id {
    public static int action_shifts = 0x7f0901ed;

    public static int back = 0x7f0901ee;

    public static int begin_pause = 0x7f0901ef;

    public static int btn_login = 0x7f0901f0;

    public static int btn_register = 0x7f0901f1;

    public static int call_supervisor = 0x7f0901f2;

    public static int camera = 0x7f0901f3;

    public static int cancel = 0x7f0901f4;

    public static int close = 0x7f0901f5;

    public static int delete_account_btn = 0x7f0901f6;

    public static int drawer = 0x7f0901f7;

    public static int exit = 0x7f0901f8;

    public static int flash = 0x7f0901f9;

    public static int flip = 0x7f0901fa;

    public static int help_layout = 0x7f0901fb;

    public static int host_layout = 0x7f0901fc;

    public static int icon = 0x7f090000;

    public static int info_subtitle = 0x7f0901fd;

    public static int info_title = 0x7f0901fe;

    public static int loading = 0x7f0901ff;

    public static int login = 0x7f090200;

    public static int login_ed = 0x7f090201;

    public static int loginFragment = 0x7f090001;

    public static int logout = 0x7f090202;

    public static int menu_fragment_layout = 0x7f090203;

    public static int nav_host_fragment = 0x7f090204;

    public static int next_shift_layout = 0x7f090205;

    public static int next_shift_status = 0x7f090206;

    public static int password = 0x7f090207;

    public static int preview = 0x7f090208;

    public static int preview_holder = 0x7f090209;

    public static int profile_name = 0x7f09020a;

    public static int regionFragment = 0x7f090212;

    public static int registerFragment = 0x7f090002;

    public static int save = 0x7f09020b;

    public static int skip = 0x7f09020c;

    public static int statusInfoFragment = 0x7f090003;

    public static int support = 0x7f09020d;

    public static int take = 0x7f09020e;

    public static int title = 0x7f090004;

    public static int toggle_visibility = 0x7f09020f;

    public static int update = 0x7f090210;

    public static int version = 0x7f090211;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_home = 0x7f020070;

    public static int activity_wizard = 0x7f02006d;

    public static int dialog_progress = 0x7f02006b;

    public static int fragment_form_filled = 0x7f02006f;

    public static int fragment_menu = 0x7f020071;

    public static int fragment_photo = 0x7f020072;

    public static int fragment_wizard_login = 0x7f02006e;

    public static int view_toast = 0x7f02006c;

    private layout() {
    }
  }

  // aapt v1 has no navigation resource type: the graph is res/xml/navigation_wizard.xml, which
  // NavInflater reads the same way.
  public static final class navigation {
    public static int navigation_wizard = 0x7f130004;

    private navigation() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_foreground = 0x7f0d0001;

    public static int ic_launcher_round = 0x7f0d0002;

    private mipmap() {
    }
  }

  public static final class raw {
    public static int cancel_order = 0x7f0f0000;

    public static int order_notification_sound = 0x7f0f01ea;

    private raw() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f100022;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f100044;

    public static int default_notification_channel_id = 0x7f100060;

    public static int default_web_client_id = 0x7f100062;

    public static int gcm_defaultSenderId = 0x7f100077;

    public static int google_api_key = 0x7f10007a;

    public static int google_app_id = 0x7f10007b;

    public static int google_crash_reporting_api_key = 0x7f10007c;

    public static int google_storage_bucket = 0x7f10007d;

    public static int project_id = 0x7f100121;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 0x7f110005;

    public static int AppTheme_Launcher = 0x7f110006;

    private style() {
    }
  }

  public static final class xml {
    public static int locale_config = 0x7f130002;

    public static int path_provider = 0x7f130003;

    private xml() {
    }
  }
}
