package cn.brarafen.ishow.util;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Preloader {
    private String htmlOutputPath = "";
    private String htmlOutputFilename = "";
    /**
     * Keyed by the md5 of an absolute link; while null, run skips the anchor pass entirely.
     */
    private HashMap<String, UrlItem> mapCrossLinks = null;

    public Preloader(String outputPath, String filename) {
        htmlOutputPath = outputPath;
        htmlOutputFilename = filename;
        // createDir's result is not checked, so a failure to create the directory only shows up
        // later as write errors.
        createDir(outputPath);
    }

    public void run(String urlString) {
        System.out.printf("Fetching data from url %s ...", urlString);

        try {
            // Kept to resolve relative src and href values against the page address; a malformed
            // address throws here, into the outer catch, before any fetch.
            URI url = new URI(urlString);
            Document doc = Jsoup.connect(urlString).get();
            System.out.printf(" done\n\n");

            // A missing tag gives -1; content that is not an integer throws NumberFormatException
            // into the outer catch.
            int newVersion = getWebpageVersion(doc);
            if (!needToDownload(newVersion)) {
                System.out.printf("No need to download: local webpage version equals to network's.\n\n");
                return;
            }


            System.out.printf("Downloading img files ...\n");
            Elements allImg = doc.select("img");
            for (Element ele : allImg) {
                String imgUrl = ele.attr("src");
                // When src is empty the address comes from originalsrc, which is then removed so
                // the saved page carries only src.
                if (imgUrl.isEmpty()) {
                    imgUrl = ele.attr("originalsrc");
                    ele.removeAttr("originalsrc");
                }

                try {
                    imgUrl = url.resolve(imgUrl).toString();
                }
                catch (IllegalArgumentException e) {
                    ele.attr("src", "#");
                    System.out.printf("Invalid image address %s, skipped\n", imgUrl);
                    continue;
                }
                System.out.printf("Downloading %s ...", imgUrl);

                // Files are named by the URL's last path segment, so two URLs ending in the same
                // segment map to one local file and the later download overwrites it.
                String localImgPath = this.htmlOutputPath + getResourceName(imgUrl);
                boolean hasDone = false;
                final int MAX_RETRY = 3;
                // Up to three attempts; the retry message prints after every failed attempt,
                // including the last one.
                for (int i = 0; i < MAX_RETRY; ++i) {
                    if (downloadResource(imgUrl, localImgPath)) {
                        hasDone = true;
                        break;
                    }
                    else {
                        System.out.printf("Retry download %s ...", imgUrl);
                    }
                }


                if (hasDone) {
                    ele.attr("src", "file:///" + localImgPath);
                    System.out.printf(" done!\n");
                }
                else {
                    ele.attr("src", "#");
                    System.out.printf(" failed!!!\n");
                }
            }
            System.out.printf("All done!\n\n");


            System.out.printf("Downloading css files ...\n");
            Elements allCss = doc.select("link[type=text/css]");
            for (Element ele : allCss) {
                String cssUrl = ele.attr("href");
                // Empty and "#" hrefs are left untouched; "#" is also what a failed download
                // leaves behind.
                if (cssUrl.isEmpty())
                    continue;

                if (cssUrl.equals("#"))
                    continue;

                // Unlike the image loop, no catch surrounds resolve here (or for scripts below),
                // so a rejected href ends the whole run through the outer catch before the page is
                // saved.
                cssUrl = url.resolve(cssUrl).toString();
                String localFilePath = this.htmlOutputPath + getResourceName(cssUrl);
                boolean hasDone = false;
                final int MAX_RETRY = 3;
                for (int i = 0; i < MAX_RETRY; ++i) {
                    if (downloadResource(cssUrl, localFilePath)) {
                        hasDone = true;
                        break;
                    }
                    else {
                        System.out.printf("Retry download %s ...", cssUrl);
                    }
                }

                if (hasDone) {
                    ele.attr("href", "file:///" + localFilePath);
                    System.out.printf(" done!\n");
                }
                else {
                    ele.attr("href", "#");
                    System.out.printf(" failed!!!\n");
                }
            }
            System.out.printf("All done!\n\n");


            System.out.printf("Downloading js files ...\n");
            // Inline scripts have an empty src and are skipped below.
            Elements allJs = doc.select("script[type=text/javascript]");
            for (Element ele : allJs) {
                String jsUrl = ele.attr("src");
                if (jsUrl.isEmpty())
                    continue;

                if (jsUrl.equals("#"))
                    continue;

                jsUrl = url.resolve(jsUrl).toString();
                System.out.printf("Downloading %s ...", jsUrl);
                String localFilePath = this.htmlOutputPath + getResourceName(jsUrl);
                boolean hasDone = false;
                final int MAX_RETRY = 3;
                for (int i = 0; i < MAX_RETRY; ++i) {
                    if (downloadResource(jsUrl, localFilePath)) {
                        hasDone = true;
                        break;
                    }
                    else {
                        System.out.printf("Retry download %s ...", jsUrl);
                    }
                }

                if (hasDone) {
                    ele.attr("src", "file:///" + localFilePath);
                    System.out.printf(" done!\n");
                }
                else {
                    ele.attr("src", "#");
                    System.out.printf(" failed!!!\n");
                }
            }
            System.out.printf("All done!\n\n");

            // First step, just save the main html, without handle cross-download of other htmls
            saveHtmlFile(doc);

            // Now, handle cross-download html links
            if (this.mapCrossLinks != null) {
                System.out.printf("Processing cross links ...\n");
                Elements allA = doc.select("a[href]");
                for (Element ele : allA) {
                    String link = ele.attr("href");
                    if (link.isEmpty() || "#".equals(link))
                        continue;

                    // Links are made absolute before hashing, so map keys must be the md5 of the
                    // URL exactly as URI.resolve prints it.
                    link = url.resolve(link).toString();
                    String key = md5(link);
                    if (this.mapCrossLinks.containsKey(key)) {
                        UrlItem item = this.mapCrossLinks.get(key);
                        String localFileName = "file:///" + item.outputFilePath + item.outputFileName;
                        ele.attr("href", localFileName);
                    }
                }
            }

            System.out.printf("Saving html file ...");
            // This second save overwrites the first copy with the rewritten anchors.
            saveHtmlFile(doc);
            System.out.printf("done!\n\n");
        }
        catch (Exception e)
        {
            System.out.printf("\nFailed to preload url %s, exception=%s\n", urlString, e.getLocalizedMessage());
            return;
        }

    }

    public void setCrossLinks(HashMap<String, UrlItem> mapCrossLinks) {
        this.mapCrossLinks = mapCrossLinks;
    }

    /**
     * Returns false only when the saved page exists and its version is at least newVersion; a
     * missing file or a read or parse error returns true. Example: if neither page has the tag, -1
     * >= -1 holds and nothing is downloaded.
     */
    private boolean needToDownload(int newVersion) {
        boolean doNeedDownload = true;

        String filePathName = this.htmlOutputPath + this.htmlOutputFilename;
        try {
            File f = new File(filePathName);
            if (f.exists()) {
                Document doc = Jsoup.parse(f, "UTF-8");
                int localVersion = getWebpageVersion(doc);
                if (localVersion >= newVersion) {
                    doNeedDownload = false;
                }
            }

        }
        catch (Exception e) {
            System.out.printf("Failed to load local file for version comparison, exception=%s", e.getLocalizedMessage());
        }


        return doNeedDownload;
    }

    private int getWebpageVersion(Document doc) {

        int version = -1;

        // Only the first matching meta tag is read.
        Elements allVersion = doc.select("meta[name=webpage-version]");
        Iterator<Element> it = allVersion.iterator();
        if (it.hasNext()) {
            Element ele = it.next();
            version = Integer.parseInt(ele.attr("content"));
        }

        return version;
    }

    /**
     * Overwrites the file. The text is encoded with the document's output charset. Returns false on
     * any write error.
     */
    public boolean saveHtmlFile(Document doc) {
        boolean isOk = true;

        String filePathName = this.htmlOutputPath + this.htmlOutputFilename;
        try {
            FileOutputStream out = new FileOutputStream(new File(filePathName));
            out.write(doc.toString().getBytes(doc.outputSettings().charset()));
            out.close();
        }
        catch (Exception e) {
            System.out.printf("Failed to save html file, exception=%s", e.getLocalizedMessage());
            isOk = false;
        }

        return isOk;
    }

    /**
     * ignoreContentType lets Jsoup accept non-HTML bodies such as images and scripts, which it
     * would otherwise reject. The body is read fully into memory and written over any existing
     * file.
     */
    public boolean downloadResource(String resourceUrl, String localPathName) {
        boolean isOk = true;

        try {
            Connection.Response resultImageResponse = Jsoup.connect(resourceUrl).ignoreContentType(true).execute();
            FileOutputStream out = new FileOutputStream(new File(localPathName));
            out.write(resultImageResponse.bodyAsBytes());
            out.close();
        }
        catch (Exception e) {
            System.out.printf("\nFailed to download resource: resourceUrl=%s, exception=%s.\n", resourceUrl, e.getLocalizedMessage());
            isOk = false;
        }

        return isOk;
    }

    public static String getResourceName(String url) {
        if (null != url && url.length() > 0) {
            int end = url.endsWith("/") ? url.length() - 1 : url.length();
            int slash = url.lastIndexOf('/', end - 1);
            if (slash > -1 && slash < end - 1) {
                url = url.substring(slash + 1, end);
            }
        }

        return url;
    }

    public static final String getCurrentAppDir() {
        return System.getProperty("user.dir");
    }

    /**
     * The first "./" anywhere in the path is removed and the rest appended to the working
     * directory, so "./cache/" becomes "<user.dir>/cache/". Returns false only when mkdirs fails.
     */
    public static final boolean createDir(String dirFullPath) {
        boolean isOk = true;

        // Relative paths are resolved against the current working directory
        final String subStr = "./";
        if (dirFullPath.contains(subStr)) {
            dirFullPath = dirFullPath.replaceFirst(Pattern.quote(subStr), "");
            String temp = String.format("%s/%s", getCurrentAppDir(), dirFullPath);
            dirFullPath = temp;
        }
        File baseDir = new File(dirFullPath);
        if (!baseDir.isDirectory()) {
            if (!baseDir.exists()) {
                isOk = baseDir.mkdirs();
            }
        }
        return isOk;
    }

    /**
     * Lowercase 32-character hex digest of the string's bytes in the platform default charset.
     * Each signed byte is made unsigned and zero-padded, so -1 gives "ff" and 10 gives "0a".
     * Returns "" if MD5 is unavailable.
     */
    private static String md5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return result;
    }



}
