package cn.brarafen.ishow;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
