package com.cylenia.vpn;

public final class R {
    public static final class anim {}

    public static final class animator {}

    public static final class array {}

    public static final class attr {}

    public static final class bool {}

    public static final class color {}

    public static final class dimen {}

    public static final class drawable {}

    public static final class font {}

    public static final class fraction {}

    public static final class id {}

    public static final class integer {}

    public static final class interpolator {}

    public static final class layout {}

    public static final class menu {}

    public static final class mipmap {}

    public static final class plurals {}

    public static final class raw {}

    public static final class string {}

    public static final class style {}

    public static final class styleable {
        public static final int[] attrsFirst = {2130968770, 2130968782, 2130968783};

        public static final int[] attrsSecond = {2130970073, 2130970123};

        public static final int[] attrsThird = {2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813,
                2130968814, 2130968815, 2130968816, 2130969850};

        public static final int[] attrsFourth = {2130969853, 2130969854, 2130969855, 2130969856};

        /** Attributes of views.settingscategory.SettingsCategoryButton: the attrsThird ids. */
        public static final int[] SettingsCategoryButton = attrsThird;

        /** Attributes of views.settingtoggle.SettingsToggle: the attrsFourth ids. */
        public static final int[] SettingsToggle = attrsFourth;

        /** Attributes of views.button.IconButton: text, size, color, left icon, right icon. */
        public static final int[] IconButton = {2130969216, 2130969217, 2130969218, 2130969219, 2130969220};

        /** Attributes of views.tvbutton.TvButton: enabled, text, all caps, size, color. */
        public static final int[] TvButton = {2130970240, 2130970241, 2130970242, 2130970243, 2130970244};
    }

    public static final class transition {}

    public static final class xml {}
}
