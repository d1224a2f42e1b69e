package cn.brarafen.ishow.util;

public class BuildConfig {
    public final static boolean DEBUG = true;
    public static final int HANDLER_WHAT = 1;
    public static final String BROADCAST_CLICK_INTENT = "click_intent";
}
