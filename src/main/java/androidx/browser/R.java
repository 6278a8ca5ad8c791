package androidx.browser;

public final class R {
    /**
     * Resource ids for dimension values, read by id from the generated resource table. All fields are
     * static ints, so nothing here is per instance.
     */
    public static final class dimen {
        /**
         * These two are set in the static block rather than by a constant expression, so they are not
         * compile-time constants. Code using them reads the value at run time instead of having it
         * inlined.
         */
        public static final int browser_actions_context_menu_max_width;
        public static final int browser_actions_context_menu_min_padding;
        public static final int compat_button_inset_horizontal_material = 2131034215;
        public static final int compat_button_inset_vertical_material = 2131034216;
        public static final int compat_button_padding_horizontal_material = 2131034217;
        public static final int compat_button_padding_vertical_material = 2131034218;
        public static final int compat_control_corner_material = 2131034219;
        public static final int compat_notification_large_icon_max_height = 2131034220;
        public static final int compat_notification_large_icon_max_width = 2131034221;
        public static final int notification_action_icon_size = 2131034231;
        public static final int notification_action_text_size = 2131034232;
        public static final int notification_big_circle_margin = 2131034233;
        public static final int notification_content_margin_start = 2131034234;
        public static final int notification_large_icon_height = 2131034235;
        public static final int notification_large_icon_width = 2131034236;
        public static final int notification_main_column_padding_top = 2131034237;
        public static final int notification_media_narrow_margin = 2131034238;
        public static final int notification_right_icon_size = 2131034239;
        public static final int notification_right_side_padding_top = 2131034240;
        public static final int notification_small_icon_background_padding = 2131034241;
        public static final int notification_small_icon_size_as_large = 2131034242;
        public static final int notification_subtext_size = 2131034243;
        public static final int notification_top_pad = 2131034244;
        public static final int notification_top_pad_large_text = 2131034245;

        static {
            browser_actions_context_menu_max_width = 2131034194;
            browser_actions_context_menu_min_padding = 2131034195;
        }
    }
}
