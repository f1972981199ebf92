package com.talrolia.lwsdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int lwsdk_loading_solid_color = 2130968637;

        private color() {
        }
    }

    public static final class dimen {
        public static final int lwsdk_float_item_margin_left = 2131034221;
        public static final int lwsdk_float_move_small_size = 2131034222;
        public static final int lwsdk_float_remove_h = 2131034223;
        public static final int lwsdk_float_view_size = 2131034224;
        public static final int lwsdk_size_110 = 2131034225;
        public static final int lwsdk_size_12 = 2131034226;
        public static final int lwsdk_size_46 = 2131034227;
        public static final int lwsdk_size_8 = 2131034228;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int lesdk_disagree = 2131099805;
        public static final int lwsdk_agree = 2131099810;
        public static final int lwsdk_back_to_game = 2131099811;
        public static final int lwsdk_background = 2131099812;
        public static final int lwsdk_exit_game = 2131099813;
        public static final int lwsdk_load = 2131099814;
        public static final int lwsdk_loading_anim = 2131099815;
        public static final int lwsdk_loading_bg = 2131099816;
        public static final int lwsdk_my_icon_back = 2131099817;
        public static final int lwsdk_my_icon_close = 2131099818;
        public static final int lwsdk_rounded_corner_background = 2131099819;
        public static final int lwsdk_sdk_float_icon = 2131099820;
        public static final int lwsdk_shape = 2131099821;

        private drawable() {
        }
    }

    public static final class id {
        public static final int backButton;
        public static final int btnAgree;
        public static final int btnBackToGame;
        public static final int btnBar = 2131165225;
        public static final int btnDisAgree;
        public static final int btnExitGame;
        public static final int closeButton;
        public static final int disagree_exit_nav = 2131165265;
        public static final int exit_game_confirm = 2131165270;
        public static final int float_imageView = 2131165278;
        public static final int loading_progressBar = 2131165326;
        public static final int overlay;
        public static final int policyView;
        public static final int policy_detail_nav;
        public static final int policy_text = 2131165344;
        public static final int textView = 2131165408;
        public static final int titleText;
        public static final int topBar = 2131165417;
        public static final int tv_drag_tip = 2131165447;
        public static final int webViewContainer = 2131165472;

        static {
            backButton = 2131165216;
            btnAgree = 2131165223;
            btnBackToGame = 2131165224;
            btnDisAgree = 2131165226;
            btnExitGame = 2131165227;
            closeButton = 2131165238;
            overlay = 2131165339;
            policyView = 2131165342;
            policy_detail_nav = 2131165343;
            titleText = 2131165413;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int lwsdk_float_remove_view = 2131296297;
        public static final int lwsdk_float_view = 2131296298;
        public static final int lwsdk_loading_layout = 2131296299;
        public static final int lwsdk_policy_detail;
        public static final int lwsdk_privacy_policy;

        static {
            lwsdk_policy_detail = 2131296300;
            lwsdk_privacy_policy = 2131296301;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int child_protect_protocol;
        public static final int exit_game_tips = 2131492930;
        public static final int login_txt = 2131492946;
        public static final int lwsdk_drag_tip = 2131492947;
        public static final int lwsdk_loading = 2131492948;
        public static final int policy_text = 2131492967;
        public static final int policy_title = 2131492968;
        public static final int reading_tips;
        public static final int third_sdk_info;
        public static final int user_agreement_link;
        public static final int user_privacy_link;

        static {
            child_protect_protocol = 2131492923;
            reading_tips = 2131492969;
            third_sdk_info = 2131492984;
            user_agreement_link = 2131493034;
            user_privacy_link = 2131493035;
        }

        private string() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131689472;

        private xml() {
        }
    }

}
