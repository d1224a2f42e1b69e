/*
 * Groups a URL string with two int bounds, start and end.
 */
package cn.brarafen.ishow.util;

/**链接规则类
 */
class LinkSpec {
    String url;
    int start;
    int end;
}
