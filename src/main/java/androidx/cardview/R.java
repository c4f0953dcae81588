package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int cardBackgroundColor = 2130968680;
        public static final int cardCornerRadius = 2130968681;
        public static final int cardElevation = 2130968682;
        public static final int cardMaxElevation = 2130968683;
        public static final int cardPreventCornerOverlap = 2130968684;
        public static final int cardUseCompatPadding = 2130968685;
        public static final int cardViewStyle = 2130968686;
        public static final int contentPadding = 2130968783;
        public static final int contentPaddingBottom = 2130968784;
        public static final int contentPaddingLeft = 2130968785;
        public static final int contentPaddingRight = 2130968786;
        public static final int contentPaddingTop = 2130968787;

        private attr() {
        }
    }

    public static final class color {

        public static final int cardview_dark_background = 2131099709;
        public static final int cardview_light_background = 2131099710;
        public static final int cardview_shadow_end_color = 2131099711;
        public static final int cardview_shadow_start_color = 2131099712;

        private color() {
        }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow;
        public static final int cardview_default_elevation = 2131165331;
        public static final int cardview_default_radius = 2131165332;

        private dimen() {
        }

        static {
            cardview_compat_inset_shadow = 2131165330;
        }
    }

    public static final class style {

        public static final int Base_CardView = 2131820558;
        public static final int CardView;
        public static final int CardView_Dark = 2131820744;
        public static final int CardView_Light = 2131820745;

        private style() {
        }

        static {
            CardView = 2131820743;
        }
    }

    public static final class styleable {

        public static final int CardView[];
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }

        static {
            CardView = (new int[] {
                16843071, 16843072, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968783, 2130968784,
                2130968785, 2130968786, 2130968787
            });
        }
    }

}
