package com.example.model_toponad;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int layout_native_self = 2131362070;
        public static final int layout_xinxi = 2131362071;

        private layout() {
        }
    }

    public static final class xml {
        public static final int anythink_bk_gdt_file_path = 2131755008;
        public static final int anythink_bk_tt_file_path = 2131755009;
        public static final int tj_network_security_config = 2131755015;

        private xml() {
        }
    }

    public static final class id {
        public static final int adView = 2131230749;
        public static final int developer_test = 2131230878;
        public static final int flRoot = 2131230896;
        public static final int function_test = 2131230898;
        public static final int ivClose = 2131230919;
        public static final int native_ad_close = 2131231645;
        public static final int native_ad_content_image_area = 2131231646;
        public static final int native_ad_desc = 2131231647;
        public static final int native_ad_from = 2131231648;
        public static final int native_ad_image = 2131231649;
        public static final int native_ad_install_btn = 2131231650;
        public static final int native_ad_logo = 2131231651;
        public static final int native_ad_logo_container = 2131231652;
        public static final int native_ad_shake_view_container = 2131231653;
        public static final int native_ad_slide_view_container = 2131231654;
        public static final int native_ad_title = 2131231655;
        public static final int native_self_adlogo = 2131231656;
        public static final int native_selfrender_view = 2131231657;
        public static final int permission_test = 2131231668;
        public static final int privacy_test = 2131231669;
        public static final int six_info = 2131231996;
        public static final int version_test = 2131232071;

        private id() {
        }
    }
}
