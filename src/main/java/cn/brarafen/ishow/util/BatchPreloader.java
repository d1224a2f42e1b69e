// Stands in for the app's missing batch page downloader: saves several web pages with Preloader
// into one folder, and points the links between them at the saved copies.
package cn.brarafen.ishow.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BatchPreloader {
    private String outputPath = "";
    /**
     * Keyed by the md5 hex of each page's address, as Preloader looks its cross links up.
     */
    private HashMap<String, UrlItem> items = new LinkedHashMap<String, UrlItem>();

    /**
     * Sets the folder the pages go to and creates it.
     */
    public void init(String outputPath) {
        this.outputPath = outputPath;
        Preloader.createDir(outputPath);
    }

    /**
     * Queues a page and returns the path of the local copy run() will write, e.g.
     * "<folder>/mother.html".
     */
    public String addUrl(String url, String fileName) {
        UrlItem item = new UrlItem(url, outputPath, fileName);
        items.put(md5(url), item);
        return item.outputFilePath + item.outputFileName;
    }

    /**
     * Downloads every queued page in the order added; a page that fails is skipped.
     */
    public void run() {
        for (UrlItem item : items.values()) {
            Preloader loader = new Preloader(item.outputFilePath, item.outputFileName);
            loader.setCrossLinks(items);
            loader.run(item.preloadUrl);
        }
    }

    /**
     * The same digest as Preloader's: 32 lowercase hex digits.
     */
    private static String md5(String sourceStr) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(sourceStr.getBytes());
            StringBuilder buf = new StringBuilder();
            for (byte x : b) {
                int i = x & 0xff;
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
