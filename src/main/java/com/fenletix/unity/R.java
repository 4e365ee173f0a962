package com.fenletix.unity;

public final class R {

    private R() {}


    public static final class string {
        public static final int identifier_hiad_str_2 = 2131689669;
        public static final int identifier_hiad_str_3 = 2131689670;

        private string() {}
    }

    public static final class color {
        public static final int tm = 2131034520;

        private color() {}
    }
}
