/*
 * Declares an empty public class with no fields or methods.
 */
package cn.brarafen.ishow.util;

public class Placeholder {
}
