package com.brivovan.sdk.proximity;

public final class R {
    public static final class string {
        public static final int device_status_in_range=2131100060;
        public static final int device_status_out_of_range=2131100061;
        public static final int device_status_unknown=2131100062;
        public static final int device_type_bluetooth=2131100063;
        public static final int device_type_ibeacon=2131100064;
        public static final int device_type_brivovan=2131100065;
        public static final int device_type_wearable=2131100066;
        public static final int device_type_wifi=2131100067;
        public static final int event_type_on_connect=2131100069;
        public static final int event_type_on_disconnect=2131100070;
        public static final int scan_bluetooth=2131100110;
        public static final int scan_ibeacon=2131100111;
        public static final int scan_brivovan=2131100112;
        public static final int scan_wearable=2131100113;
        public static final int scan_wifi=2131100114;
        public static final int server_empty_response=2131100115;
    }
}
