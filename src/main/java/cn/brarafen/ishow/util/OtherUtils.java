/*
 * Declares OtherUtils, a public class that has no fields or methods.
 */
package cn.brarafen.ishow.util;

public class OtherUtils {
}
