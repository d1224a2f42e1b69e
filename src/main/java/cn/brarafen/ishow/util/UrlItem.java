/*
 * Holds a preload URL plus the output directory and file name that Preloader joins into a
 * cross-link target.
 */
package cn.brarafen.ishow.util;

class UrlItem {
    public String preloadUrl = "";
    public String outputFilePath = "";
    public String outputFileName = "";

    public UrlItem(String url, String filePath, String fileName) {
        preloadUrl = url;

        // Example: "a/b" becomes "a/b/", while "a/" and "out" stay as given.
        int slash = filePath.lastIndexOf('/');
        if (slash > -1 && slash < filePath.length() - 1) {
            outputFilePath = filePath + '/';
        }
        else {
            outputFilePath = filePath;
        }

        outputFileName = fileName;
    }
}
