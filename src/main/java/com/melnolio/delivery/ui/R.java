package com.melnolio.delivery.ui;

// AUTO-GENERATED Resources, do not modify directly
public final class R {
    private R() {}
    public static final class drawable {
        public static int flag_br=0x7f07006f;
        public static int flag_kz=0x7f070070;
        public static int flag_pe=0x7f070071;
        public static int ic_address=0x7f070074;
        public static int ic_arrow_forward=0x7f070075;
        public static int ic_arrow_left=0x7f070076;
        public static int ic_arrow_right=0x7f070077;
        public static int ic_back_button=0x7f070078;
        public static int ic_bookmark=0x7f070079;
        public static int ic_calendar=0x7f07007a;
        public static int ic_check_gray=0x7f070082;
        public static int ic_checkmark_circle_on=0x7f070083;
        public static int ic_clear_outline=0x7f070084;
        public static int ic_clock=0x7f070085;
        public static int ic_close_nav=0x7f070087;
        public static int ic_code_input=0x7f070088;
        public static int ic_coins=0x7f070089;
        public static int ic_comment=0x7f07008a;
        public static int ic_contactless_delivery=0x7f07008b;
        public static int ic_done_outline=0x7f07008c;
        public static int ic_eye_fill=0x7f07008e;
        public static int ic_eye_slash_fill=0x7f07008f;
        public static int ic_geo=0x7f070092;
        public static int ic_handless=0x7f070093;
        public static int ic_item_arrow=0x7f070094;
        public static int ic_map=0x7f070096;
        public static int ic_menu=0x7f070097;
        public static int ic_merchant=0x7f07009b;
        public static int ic_merchant_comment=0x7f07009c;
        public static int ic_outline_location_city_24=0x7f07009e;
        public static int ic_outline_pin=0x7f07009f;
        public static int ic_payment_status=0x7f0700a0;
        public static int ic_payment_type_card=0x7f0700a1;
        public static int ic_payment_type_cash=0x7f0700a2;
        public static int ic_payment_type_online=0x7f0700a3;
        public static int ic_routes=0x7f0700c3;
        public static int ic_warning=0x7f0700a5;
        public static int no_orders=0x7f0700a8;
        public static int phone_confirmation=0x7f0700b6;
        public static int return_placeholder=0x7f0700b7;
        public static int stopwatch=0x7f0700ba;
        private drawable() {}
    }

    public static final class font {
        public static int roboto_bold = 0x7f080000;
        public static int roboto_medium = 0x7f080001;
        public static int roboto_mono_regular = 0x7f080002;
        public static int roboto_regular = 0x7f080003;
        private font() {}
    }

    public static final class raw {
        public static int moto_courier = 0x7f0f01e8;
        public static int no_income = 0x7f0f01e9;
        private raw() {}
    }
}
