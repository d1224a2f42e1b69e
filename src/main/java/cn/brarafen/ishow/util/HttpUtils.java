/*
 * Declares an empty public class with no members.
 */
package cn.brarafen.ishow.util;

public class HttpUtils {
}
