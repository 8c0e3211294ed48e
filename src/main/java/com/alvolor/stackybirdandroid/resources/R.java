package com.alvolor.stackybirdandroid.resources;

public final class R {
    private R() {}

    public static final class xml {
        public static final int network_security_config = 0x7f110000;
        public static final int provider_path = 0x7f110001;
        private xml() {}
    }

    public static final class string {
        public static final int ll_app_key = 0x7f0e009c;
        public static final int ll_default_places_channel_description = 0x7f0e009d;
        public static final int ll_default_places_channel_id = 0x7f0e009e;
        public static final int ll_default_places_channel_name = 0x7f0e009f;
        public static final int ll_default_push_channel_description = 0x7f0e00a0;
        public static final int ll_default_push_channel_id = 0x7f0e00a1;
        public static final int ll_default_push_channel_name = 0x7f0e00a2;
        public static final int ll_gcm_sender_id = 0x7f0e00a3;
        private string() {}
    }

    public static final class integer {
        public static final int ll_session_timeout_seconds = 0x7f090007;
        private integer() {}
    }

    public static final class drawable {
        public static final int app_icon = 0x7f070061;
        public static final int notification_app_icon = 0x7f07014a;
        private drawable() {}
    }

    public static final class bool {
        public static final int ll_fcm_push_services_enabled = 0x7f040005;
        public static final int ll_places_background_service_enabled = 0x7f040006;
        public static final int ll_places_enabled = 0x7f040007;
        public static final int ll_push_tracking_activity_enabled = 0x7f040008;
        public static final int ll_referral_receiver_enabled = 0x7f040009;
        private bool() {}
    }
}
