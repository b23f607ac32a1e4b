package com.Bralenor;

/** Analytics event names. */
public final class GtmConstants {
    private GtmConstants() {
    }

    public static final String EVENT_AUTO_SUBMIT_LOGIN = "Auto_Submit_Login";
}
