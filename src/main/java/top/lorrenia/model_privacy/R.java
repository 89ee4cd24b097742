package top.lorrenia.model_privacy;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static final int fade_in = 2130772010;
        public static final int fade_out = 2130772011;
        public static final int slide_in_bottom = 2130772016;
        public static final int slide_in_center = 2130772017;
        public static final int slide_in_from_bottom = 2130772018;
        public static final int slide_in_from_end = 2130772019;
        public static final int slide_in_from_top = 2130772020;
        public static final int slide_in_top = 2130772021;
        public static final int slide_out_bottom = 2130772022;
        public static final int slide_out_center = 2130772023;
        public static final int slide_out_to_bottom = 2130772024;
        public static final int slide_out_to_end = 2130772025;
        public static final int slide_out_to_top = 2130772026;
        public static final int slide_out_top = 2130772027;
        public static final int slide_to_left_slow = 2130772029;
        public static final int splash_fade_in = 2130772031;
        public static final int splash_fade_out = 2130772032;
    }

    public static final class color {
        private color() {}
        public static final int black = 2131034159;
        public static final int color1b = 2131034168;
        public static final int color80 = 2131034169;
        public static final int transparent = 2131034284;
        public static final int ttt_color_333 = 2131034286;
        public static final int ttt_color_666 = 2131034287;
        public static final int ttt_color_999 = 2131034288;
        public static final int ttt_color_title = 2131034289;
        public static final int white = 2131034290;
    }

    public static final class drawable {
        private drawable() {}
        public static final int back_black = 2131165302;
        public static final int bg_dialog_notice = 2131165303;
        public static final int btn_dialog_close_bg = 2131165307;
        public static final int btn_dialog_sure_bg = 2131165308;
        public static final int shape_dialog_parchment = 2131165730;
        public static final int shape_tab_selected = 2131165732;
        public static final int shape_tab_unselected = 2131165733;
        public static final int white_bg_5 = 2131165743;
        public static final int white_bg_origin = 2131165744;
    }

    public static final class id {
        private id() {}
        public static final int ivBack = 2131230918;
        public static final int ivLogo = 2131230920;
        public static final int llButtons = 2131231629;
        public static final int llDialogContainer = 2131231630;
        public static final int llMain = 2131231631;
        public static final int llTabs = 2131231632;
        public static final int svContent = 2131232013;
        public static final int svPrivacyContent = 2131232014;
        public static final int tabAgreement = 2131232015;
        public static final int tabPrivacy = 2131232017;
        public static final int tabSdk = 2131232018;
        public static final int top_bar_other = 2131232032;
        public static final int tvClose = 2131232059;
        public static final int tvContent = 2131232060;
        public static final int tvPrivacyBody = 2131232061;
        public static final int tvSure = 2131232062;
        public static final int tvTitle = 2131232063;
        public static final int tvWebClose = 2131232064;
        public static final int tvWebConfirm = 2131232065;
        public static final int tvWebTitle = 2131232066;
    }

    public static final class integer {
        private integer() {}
        public static final int animation_default_duration = 2131296258;
    }

    public static final class layout {
        private layout() {}
        public static final int activity_web_cus = 2131361822;
        public static final int dialog_privacy_web = 2131361873;
        public static final int dialog_yinshi = 2131361874;
    }

    public static final class mipmap {
        private mipmap() {}
        public static final int logx1 = 2131427337;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131558491;
    }

    public static final class style {
        private style() {}
        public static final int AnimBottom = 2131623940;
        public static final int AnimCenter = 2131623941;
        public static final int AnimFade = 2131623942;
        public static final int AnimTop = 2131623943;
        public static final int MyTheme = 2131624117;
        public static final int OblAppTheme_Fix = 2131624118;
        public static final int dialog_custom = 2131624322;
    }
}
