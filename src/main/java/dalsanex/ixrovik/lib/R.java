package dalsanex.ixrovik.lib;

public final class R {
    public static final class style {
        private style() {
        }

        public static final int dialogs = 2131689998;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131624339;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int button_orange_color_selector_new = 2131230833;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dimen_10 = 2131165326;
        public static final int dimen_100 = 2131165327;
        public static final int dimen_11 = 2131165337;
        public static final int dimen_13 = 2131165359;
        public static final int dimen_15 = 2131165381;
        public static final int dimen_17 = 2131165403;
        public static final int dimen_18 = 2131165414;
        public static final int dimen_1px = 2131165436;
        public static final int dimen_20 = 2131165438;
        public static final int dimen_22 = 2131165441;
        public static final int dimen_24 = 2131165446;
        public static final int dimen_26 = 2131165449;
        public static final int dimen_28 = 2131165452;
        public static final int dimen_3 = 2131165455;
        public static final int dimen_4 = 2131165468;
        public static final int dimen_99 = 2131165533;
        public static final int dimen_999 = 2131165534;
    }

    public static final class color {
        private color() {
        }

        public static final int color_1f1f1f = 2131099713;
        public static final int color_e4e4ea = 2131099836;
        public static final int color_f25836 = 2131099856;
        public static final int color_fff25836 = 2131099887;
        public static final int color_ffffff = 2131099889;
        public static final int tv_blackorwhite = 2131100053;
    }
}
