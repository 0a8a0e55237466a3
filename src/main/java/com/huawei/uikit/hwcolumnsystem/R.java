package com.huawei.uikit.hwcolumnsystem;

public final class R {
    public static final class integer {
        public static final int hwcolumnsystem_cs_bottomsheet_count = 2131361809;

        public static final int hwcolumnsystem_cs_bottomsheet_max_count = 2131361810;

        public static final int hwcolumnsystem_cs_bubble_count = 2131361811;

        public static final int hwcolumnsystem_cs_bubble_max_count = 2131361812;

        public static final int hwcolumnsystem_cs_button_count = 2131361813;

        public static final int hwcolumnsystem_cs_button_max_count = 2131361814;

        public static final int hwcolumnsystem_cs_card_button_count = 2131361815;

        public static final int hwcolumnsystem_cs_card_button_max_count = 2131361816;

        public static final int hwcolumnsystem_cs_card_count = 2131361817;

        public static final int hwcolumnsystem_cs_card_double_button_count = 2131361818;

        public static final int hwcolumnsystem_cs_card_double_button_max_count = 2131361819;

        public static final int hwcolumnsystem_cs_card_max_count = 2131361820;

        public static final int hwcolumnsystem_cs_content_count = 2131361821;

        public static final int hwcolumnsystem_cs_content_max_count = 2131361822;

        public static final int hwcolumnsystem_cs_double_button_count = 2131361823;

        public static final int hwcolumnsystem_cs_double_button_max_count = 2131361824;

        public static final int hwcolumnsystem_cs_large_bottomtab_count = 2131361825;

        public static final int hwcolumnsystem_cs_large_bottomtab_max_count = 2131361826;

        public static final int hwcolumnsystem_cs_large_toolbar_count = 2131361827;

        public static final int hwcolumnsystem_cs_large_toolbar_max_count = 2131361828;

        public static final int hwcolumnsystem_cs_lower_large_dialog_count = 2131361829;

        public static final int hwcolumnsystem_cs_lower_large_dialog_max_count = 2131361830;

        public static final int hwcolumnsystem_cs_lower_small_dialog_count = 2131361831;

        public static final int hwcolumnsystem_cs_lower_small_dialog_max_count = 2131361832;

        public static final int hwcolumnsystem_cs_menu_count = 2131361833;

        public static final int hwcolumnsystem_cs_menu_max_count = 2131361834;

        public static final int hwcolumnsystem_cs_small_bottomtab_count = 2131361835;

        public static final int hwcolumnsystem_cs_small_bottomtab_max_count = 2131361836;

        public static final int hwcolumnsystem_cs_small_toolbar_count = 2131361837;

        public static final int hwcolumnsystem_cs_small_toolbar_max_count = 2131361838;

        public static final int hwcolumnsystem_cs_toast_count = 2131361839;

        public static final int hwcolumnsystem_cs_toast_max_count = 2131361840;

        public static final int hwcolumnsystem_cs_total_count = 2131361841;

        public static final int hwcolumnsystem_cs_upper_large_dialog_count = 2131361842;

        public static final int hwcolumnsystem_cs_upper_large_dialog_max_count = 2131361843;

        public static final int hwcolumnsystem_cs_upper_small_dialog_count = 2131361844;

        public static final int hwcolumnsystem_cs_upper_small_dialog_max_count = 2131361845;
    }

    public static final class dimen {
         public static final int hwcolumnsystem_cs_bottomsheet_gutter = 2131099971;

        public static final int hwcolumnsystem_cs_bottomsheet_margin = 2131099972;

        public static final int hwcolumnsystem_cs_bubble_gutter = 2131099973;

        public static final int hwcolumnsystem_cs_bubble_margin = 2131099974;

        public static final int hwcolumnsystem_cs_button_gutter = 2131099975;

        public static final int hwcolumnsystem_cs_button_margin = 2131099976;

        public static final int hwcolumnsystem_cs_card_button_gutter = 2131099977;

        public static final int hwcolumnsystem_cs_card_button_margin = 2131099978;

        public static final int hwcolumnsystem_cs_card_double_button_gutter = 2131099979;

        public static final int hwcolumnsystem_cs_card_double_button_margin = 2131099980;

        public static final int hwcolumnsystem_cs_card_gutter = 2131099981;

        public static final int hwcolumnsystem_cs_card_margin = 2131099982;

        public static final int hwcolumnsystem_cs_content_gutter = 2131099983;

        public static final int hwcolumnsystem_cs_content_margin = 2131099984;

        public static final int hwcolumnsystem_cs_double_button_gutter = 2131099985;

        public static final int hwcolumnsystem_cs_double_button_margin = 2131099986;

        public static final int hwcolumnsystem_cs_large_bottomtab_gutter = 2131099987;

        public static final int hwcolumnsystem_cs_large_bottomtab_margin = 2131099988;

        public static final int hwcolumnsystem_cs_large_toolbar_gutter = 2131099989;

        public static final int hwcolumnsystem_cs_large_toolbar_margin = 2131099990;

        public static final int hwcolumnsystem_cs_lower_large_dialog_gutter = 2131099991;

        public static final int hwcolumnsystem_cs_lower_large_dialog_margin = 2131099992;

        public static final int hwcolumnsystem_cs_lower_small_dialog_gutter = 2131099993;

        public static final int hwcolumnsystem_cs_lower_small_dialog_margin = 2131099994;

        public static final int hwcolumnsystem_cs_menu_gutter = 2131099995;

        public static final int hwcolumnsystem_cs_menu_margin = 2131099996;

        public static final int hwcolumnsystem_cs_small_bottomtab_gutter = 2131099997;

        public static final int hwcolumnsystem_cs_small_bottomtab_margin = 2131099998;

        public static final int hwcolumnsystem_cs_small_toolbar_gutter = 2131099999;

        public static final int hwcolumnsystem_cs_small_toolbar_margin = 2131100000;

        public static final int hwcolumnsystem_cs_toast_gutter = 2131100001;

        public static final int hwcolumnsystem_cs_toast_margin = 2131100002;

        public static final int hwcolumnsystem_cs_upper_large_dialog_gutter = 2131100003;

        public static final int hwcolumnsystem_cs_upper_large_dialog_margin = 2131100004;

        public static final int hwcolumnsystem_cs_upper_small_dialog_gutter = 2131100005;

        public static final int hwcolumnsystem_cs_upper_small_dialog_margin = 2131100006;
    }
}
