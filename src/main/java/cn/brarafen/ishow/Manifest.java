/*
 * Holds the app's custom permission name used for JPush messages.
 */
package cn.brarafen.ishow;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.brarafen.ishow.permission.JPUSH_MESSAGE";
    }
}
