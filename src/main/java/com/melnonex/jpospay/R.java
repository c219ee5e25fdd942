package com.melnonex.jpospay;

public final class R {
    private R() {}

    public static final class anim {
        public static final int rotate_animation = 2130772012;

        private anim() {}
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int blue_main = 2131034146;
        public static final int deep_black = 2131034161;
        public static final int deep_deep_grey = 2131034162;
        public static final int deep_green = 2131034163;
        public static final int deep_grey = 2131034164;
        public static final int deep_pink = 2131034165;
        public static final int gray = 2131034212;
        public static final int ic_launcher_new_pospay_background = 2131034215;
        public static final int light_grey = 2131034216;
        public static final int purple_200 = 2131034878;
        public static final int purple_500 = 2131034879;
        public static final int purple_700 = 2131034880;
        public static final int teal_200 = 2131034893;
        public static final int teal_700 = 2131034894;
        public static final int white = 2131034897;

        private color() {}
    }

    public static final class drawable {
        public static final int apply_selector = 2131165304;
        public static final int apply_selector_color = 2131165305;
        public static final int background_for_cancel = 2131165308;
        public static final int background_for_constraint = 2131165309;
        public static final int background_for_edit = 2131165310;
        public static final int black_btn = 2131165311;
        public static final int blue_btn = 2131165312;
        public static final int cancel_selector = 2131165321;
        public static final int cancel_selector_color = 2131165322;
        public static final int close_selector = 2131165323;
        public static final int custom_radio_button = 2131165324;
        public static final int ic_launcher_background = 2131165340;
        public static final int ic_launcher_foreground = 2131165341;
        public static final int ic_nfc_background = 2131165349;
        public static final int ic_pos_background = 2131165350;
        public static final int ic_pos_new_background = 2131165351;
        public static final int ic_wait = 2131165353;
        public static final int loading_gif = 2131165354;
        public static final int pop_back = 2131165427;
        public static final int popup_background_street = 2131165428;
        public static final int popup_orange = 2131165429;
        public static final int red_btn = 2131165430;
        public static final int rounded2 = 2131165431;
        public static final int rounded_blue = 2131165432;
        public static final int rounded_white = 2131165433;
        public static final int tapxphone_logo = 2131165434;
        public static final int welcome_image = 2131165438;
        public static final int white_circle = 2131165439;

        private drawable() {}
    }

    public static final class font {
        public static final int helvetica = 2131230720;
        public static final int helvetica_bold = 2131230721;

        private font() {}
    }

    public static final class id {
        public static final int Bing_device_btn = 2131296259;
        public static final int Close_btn = 2131296261;
        public static final int Unbing_device_btn = 2131296272;
        public static final int blockOne = 2131296351;
        public static final int blockThree = 2131296352;
        public static final int blockTwo = 2131296353;
        public static final int blockTwo_1 = 2131296354;
        public static final int bottom = 2131296356;
        public static final int btn_bottom = 2131296361;
        public static final int btn_top = 2131296362;
        public static final int btnclosebottom = 2131296363;
        public static final int btnclosetop = 2131296364;
        public static final int btnend = 2131296365;
        public static final int btnguidebottom = 2131296366;
        public static final int btnguidetop = 2131296367;
        public static final int btnguidetop_11 = 2131296368;
        public static final int btnguidetop_111 = 2131296369;
        public static final int btnstart = 2131296370;
        public static final int btnsuppbottom = 2131296371;
        public static final int btnsupptop = 2131296372;
        public static final int center = 2131296378;
        public static final int centerLineOne = 2131296381;
        public static final int centerLineTwo = 2131296382;
        public static final int checkConnection = 2131296388;
        public static final int checkConnection1 = 2131296389;
        public static final int closeBtn = 2131296398;
        public static final int close_day_btn = 2131296399;
        public static final int constraintLayout3 = 2131296405;
        public static final int continue_btn = 2131296410;
        public static final int end = 2131296458;
        public static final int endLinear = 2131296459;
        public static final int endLinear_1 = 2131296460;
        public static final int endOfBlockOne = 2131296461;
        public static final int endOfBlockThree = 2131296462;
        public static final int endOfBlockTwo = 2131296463;
        public static final int endOfBlockTwo_1 = 2131296464;
        public static final int endOfBlockTwo_2 = 2131296465;
        public static final int endOfFirstText = 2131296466;
        public static final int endOfText = 2131296467;
        public static final int endOfText_1 = 2131296468;
        public static final int endofOfrecycler = 2131296470;
        public static final int endofbuttons = 2131296471;
        public static final int endofrecycler = 2131296472;
        public static final int endoftextdescription = 2131296473;
        public static final int endoftextname = 2131296474;
        public static final int endoftextname2 = 2131296475;
        public static final int endoftextname22 = 2131296476;
        public static final int endoftextname222 = 2131296477;
        public static final int endoftextname2222 = 2131296478;
        public static final int endoftextname22224 = 2131296479;
        public static final int endoftextname22229 = 2131296480;
        public static final int endoftextname222s2 = 2131296481;
        public static final int endoftextname222ss2 = 2131296482;
        public static final int endtextOne = 2131296483;
        public static final int guideBtn = 2131296515;
        public static final int imageView = 2131296529;
        public static final int imageView2 = 2131296530;
        public static final int injenico = 2131296535;
        public static final int ip = 2131296538;
        public static final int ipportstart = 2131296539;
        public static final int ipportstartend = 2131296540;
        public static final int ipportstartend2 = 2131296541;
        public static final int left = 2131296548;
        public static final int left2 = 2131296549;
        public static final int loading_gif = 2131296557;
        public static final int logis = 2131296558;
        public static final int mainTExt = 2131296560;
        public static final int maintextbotto = 2131296561;
        public static final int maintexttop = 2131296562;
        public static final int pax = 2131296669;
        public static final int port = 2131296673;
        public static final int radiogroupdevice = 2131296680;
        public static final int radiogroupdevice_1 = 2131296681;
        public static final int right = 2131296686;
        public static final int right2 = 2131296687;
        public static final int rotate_Image = 2131296691;
        public static final int rounded_bg = 2131296693;
        public static final int save_btn = 2131296695;
        public static final int scroll_view = 2131296705;
        public static final int second_1 = 2131296717;
        public static final int second_3 = 2131296718;
        public static final int second_7 = 2131296719;
        public static final int secondtextbotto = 2131296720;
        public static final int start = 2131296751;
        public static final int startLinear = 2131296753;
        public static final int startLinear_1 = 2131296754;
        public static final int startOfBlockFour = 2131296755;
        public static final int startOfBlockTwo = 2131296756;
        public static final int startOfContent = 2131296757;
        public static final int startOfrecycler = 2131296758;
        public static final int startofBtnConnect = 2131296761;
        public static final int startofstatus = 2131296762;
        public static final int startofstatus12 = 2131296763;
        public static final int startofstatus123 = 2131296764;
        public static final int supportBtn = 2131296771;
        public static final int tapXphoneBtn = 2131296787;
        public static final int tapXphone_btn = 2131296788;
        public static final int testl = 2131296789;
        public static final int textView = 2131296797;
        public static final int textView1 = 2131296798;
        public static final int textView12 = 2131296799;
        public static final int textView13 = 2131296800;
        public static final int textView13_1 = 2131296801;
        public static final int textView14 = 2131296802;
        public static final int textView2 = 2131296803;
        public static final int textView3 = 2131296804;
        public static final int textView4 = 2131296805;
        public static final int textView5 = 2131296806;
        public static final int textView6 = 2131296807;
        public static final int textViewTerminal = 2131296808;
        public static final int top = 2131296823;
        public static final int top_text_bottom = 2131296825;
        public static final int verifone = 2131296840;
        public static final int welcomeImage = 2131296850;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main_new = 2131492892;
        public static final int activity_welcome = 2131492893;
        public static final int horixontal_main_new = 2131492910;
        public static final int popup_tapxphone = 2131492970;
        public static final int popup_tapxphone_alert = 2131492971;
        public static final int waiting_window_new = 2131492976;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_new_pospay = 2131623937;
        public static final int ic_launcher_new_pospay_foreground = 2131623938;
        public static final int ic_launcher_new_pospay_round = 2131623939;
        public static final int ic_launcher_round = 2131623940;
        public static final int ic_nfc = 2131623941;
        public static final int ic_nfc_foreground = 2131623942;
        public static final int ic_nfc_round = 2131623943;
        public static final int ic_pos_new = 2131623944;
        public static final int ic_pos_new_foreground = 2131623945;
        public static final int ic_pos_new_round = 2131623946;
        public static final int ic_pos_round = 2131623947;

        private mipmap() {}
    }

    public static final class raw {
        public static final int gide = 2131755009;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131820572;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820591;
        public static final int gcm_defaultSenderId = 2131820598;
        public static final int google_api_key = 2131820599;
        public static final int google_app_id = 2131820600;
        public static final int google_crash_reporting_api_key = 2131820601;
        public static final int google_storage_bucket = 2131820602;
        public static final int project_id = 2131820711;

        private string() {}
    }

    public static final class style {
        public static final int CustomEditTextTheme = 2131886370;
        public static final int Theme_POStest = 2131886706;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;
        public static final int network_security_config = 2132017156;

        private xml() {}
    }
}
