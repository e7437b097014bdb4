package com.base.adsdk;

public final class R {
    private R(){}

    public static final class layout{
        private layout(){}

        public static int popup_layout = 0x7f0c014b;
    }
}
