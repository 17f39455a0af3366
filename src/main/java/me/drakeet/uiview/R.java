package me.drakeet.uiview;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int UIButton_alpha_pressed = 0;
        public static final int UIButton_color_pressed = 1;
        public static final int UIButton_color_unpressed = 2;
        public static final int UIButton_radius = 3;
        public static final int UIButton_ripple_alpha = 4;
        public static final int UIButton_ripple_color = 5;
        public static final int UIButton_ripple_duration = 6;
        public static final int UIButton_shape_type = 7;
        public static final int[] UIButton = {R.attr.alpha_pressed, R.attr.color_pressed, R.attr.color_unpressed, R.attr.radius, R.attr.ripple_alpha, R.attr.ripple_color, R.attr.ripple_duration, R.attr.shape_type};

        private styleable() {
        }
    }

    public static final class style {
        public static final int uibutton = 2131755591;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689566;

        private string() {
        }
    }

    public static final class id {
        public static final int rectangle = 2131231753;
        public static final int round = 2131231936;

        private id() {
        }
    }

    public static final class dimen {
        public static final int ui_radius = 2131100009;

        private dimen() {
        }
    }

    public static final class color {
        public static final int color_pressed = 2131034183;
        public static final int ripple_color = 2131034360;
        public static final int transparent = 2131034413;

        private color() {
        }
    }

    public static final class attr {
        public static final int alpha_pressed = 2130903086;
        public static final int color_pressed = 2130903220;
        public static final int color_unpressed = 2130903221;
        public static final int radius = 2130903646;
        public static final int ripple_alpha = 2130903662;
        public static final int ripple_color = 2130903663;
        public static final int ripple_duration = 2130903664;
        public static final int shape_type = 2130903696;

        private attr() {
        }
    }
}
