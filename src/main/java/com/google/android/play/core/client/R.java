package com.google.android.play.core.client;

/** Resource ids used by Play Core client classes. */
public final class R {
    private R() {}

    public static final class style {
        public static final int Theme_PlayCore_Transparent = 0x7f110297;

        private style() {}
    }
}
