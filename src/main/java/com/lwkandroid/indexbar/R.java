package com.lwkandroid.indexbar;

public final class R {

    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int index_bar_array = 2130903041;
    }

    public static final class attr {
        private attr() {
        }

        public static final int bg_color_normal = 2130968704;
        public static final int bg_color_pressed = 2130968705;
        public static final int text_color_normal = 2130969287;
        public static final int text_color_pressed = 2130969288;
        public static final int text_size_normal = 2130969289;
        public static final int text_size_pressed = 2130969290;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int ib_text_size_normal_default = 2131165570;
        public static final int ib_text_size_pressed_default = 2131165571;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] IndexBar = {2130968704, 2130968705, 2130969287, 2130969288, 2130969289, 2130969290};

        public static final int IndexBar_bg_color_normal = 0;
        public static final int IndexBar_bg_color_pressed = 1;
        public static final int IndexBar_text_color_normal = 2;
        public static final int IndexBar_text_color_pressed = 3;
        public static final int IndexBar_text_size_normal = 4;
        public static final int IndexBar_text_size_pressed = 5;
    }
}
