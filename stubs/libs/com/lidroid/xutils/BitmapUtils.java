// Stand-in for xUtils 2's BitmapUtils: display() shows an image (a file path, a content:// or file://
// URI, or an http(s) URL cached on disk) in an ImageView, or as the background of any other view.
// Reading (and downloading) runs on a background thread; decoding and setting the view run on the
// main thread (Robolectric's native graphics abort the JVM when first used off the main thread).
// The view shows the config's loading drawable meanwhile and its failed drawable when there is no
// image. Images are cached in memory (an LruCache) and downloads on disk (no size limit).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	/** The uri each view waits for, so that a late image never replaces a newer request. */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this(context, diskCachePath, 0.125f);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
		this(context, diskCachePath, memoryCacheSize, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCacheDir = diskCachePath != null ? new File(diskCachePath)
				: new File(this.context.getCacheDir(), "xBitmapCache");
		this.memoryCache = new LruCache<String, Bitmap>(Math.max(memoryCacheSize, 1024 * 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
		this(context, diskCachePath, memoryCachePercent, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
		this(context, diskCachePath, (int) (Runtime.getRuntime().maxMemory() * memoryCachePercent), diskCacheSize);
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config) {
		if (container == null)
			return;
		final BitmapDisplayConfig displayConfig = config != null ? config : defaultConfig;
		if (uri == null || uri.length() == 0) {
			pending.remove(container);
			setDrawable(container, displayConfig.getLoadFailedDrawable());
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			pending.remove(container);
			setDrawable(container, new BitmapDrawable(context.getResources(), cached));
			return;
		}
		pending.put(container, uri);
		setDrawable(container, displayConfig.getLoadingDrawable());
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] loaded = null;
				try {
					loaded = load(uri);
				} catch (Exception e) {
					Log.w("BitmapUtils", "cannot load " + uri, e);
				}
				final byte[] data = loaded;
				main.post(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = decode(data);
						if (bitmap != null)
							memoryCache.put(uri, bitmap);
						if (!uri.equals(pending.get(container)))
							return;
						pending.remove(container);
						setDrawable(container, bitmap != null ? new BitmapDrawable(context.getResources(), bitmap)
								: displayConfig.getLoadFailedDrawable());
					}
				});
			}
		});
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView)
			((ImageView) container).setImageDrawable(drawable);
		else
			container.setBackground(drawable);
	}

	/** Runs on a background thread: the bytes of the image at uri, or null when there is none. */
	private byte[] load(String uri) throws IOException {
		String lower = uri.toLowerCase();
		InputStream in;
		if (lower.startsWith("http://") || lower.startsWith("https://"))
			in = new FileInputStream(download(uri));
		else if (lower.startsWith("content://") || lower.startsWith("file://") || lower.startsWith("android.resource://"))
			in = context.getContentResolver().openInputStream(Uri.parse(uri));
		else if (new File(uri).isFile())
			in = new FileInputStream(uri);
		else
			return null;
		if (in == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		return bytes.toByteArray();
	}

	/** Decodes on the main thread, halving the image while both sides stay at least the screen's size. */
	private Bitmap decode(byte[] data) {
		if (data == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int maxWidth = Math.max(metrics.widthPixels, 1);
		int maxHeight = Math.max(metrics.heightPixels, 1);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The disk-cached copy of url, downloaded first when missing. */
	private File download(String url) throws IOException {
		File file = new File(diskCacheDir, md5(url));
		if (file.isFile())
			return file;
		if (!diskCacheDir.isDirectory() && !diskCacheDir.mkdirs())
			throw new IOException("cannot create " + diskCacheDir);
		File tmp = File.createTempFile(file.getName(), ".tmp", diskCacheDir);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			OutputStream out = new FileOutputStream(tmp);
			try {
				copy(conn.getInputStream(), out);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException("cannot write " + file);
			return file;
		} finally {
			tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
