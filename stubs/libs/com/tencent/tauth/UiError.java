/*
 * Stand-in for QQ Connect's UiError: the type IUiListener.onError takes. None is ever made.
 */
package com.tencent.tauth;

public class UiError {
}
