/*
 * Stand-in for QQ Connect's Tencent. The app only declares a field of this type; QQ sign-in
 * goes through ShareSDK's QZone platform instead.
 */
package com.tencent.tauth;

public class Tencent {
}
