// Stands in for the app's missing MyFinalBitmap (its copy of afinal's FinalBitmap): loads an image
// (a file path, a file:// URI or an http(s) URL, downloads cached on disk) into a view. Reading and
// downloading run on a background thread; decoding and showing run on the main thread (Robolectric's
// native graphics abort the JVM when first used off it). The view shows the config's loading bitmap
// meanwhile and its failed bitmap when there is no image; images stay in a small memory cache.
package cn.brarafen.ishow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import cn.brarafen.ishow.interfaces.AfinalLoadImageInterface;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MyFinalBitmap {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "MyFinalBitmap");
		t.setDaemon(true);
		return t;
	});

	private final Context context;
	private final File diskCacheDir;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The uri each view waits for, so that a late image never replaces a newer request. */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	private MyFinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCacheDir = new File(this.context.getCacheDir(), "afinalCache");
	}

	public static MyFinalBitmap create(Context context) {
		return new MyFinalBitmap(context);
	}

	/** A new config without bitmaps, for the caller to fill. */
	public BitmapDisplayConfig getConfig() {
		return new BitmapDisplayConfig();
	}

	public void display(View view, String uri, BitmapDisplayConfig config) {
		display(view, uri, config, null);
	}

	/**
	 * Shows the image at uri in view. With a callback, the loaded bitmap goes to doLoadedImage
	 * first, and is shown in the view it returns (none when it returns null).
	 */
	public void display(final View view, final String uri, BitmapDisplayConfig config,
			final AfinalLoadImageInterface callback) {
		if (view == null)
			return;
		final BitmapDisplayConfig cfg = config != null ? config : getConfig();
		pending.remove(view);
		if (uri == null || uri.length() == 0) {
			show(view, cfg.getLoadfailBitmap());
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			loaded(view, cached, callback);
			return;
		}
		pending.put(view, uri);
		show(view, cfg.getLoadingBitmap());
		executor.execute(() -> {
			final byte[] data = loadQuietly(uri);
			main.post(() -> {
				Bitmap bitmap = decode(uri, data);
				if (!uri.equals(pending.get(view)))
					return;
				pending.remove(view);
				if (bitmap == null)
					show(view, cfg.getLoadfailBitmap());
				else
					loaded(view, bitmap, callback);
			});
		});
	}

	/**
	 * The image at uri, or null. Reads on the calling thread; decodes on the main thread (a caller
	 * on another thread waits for it, at most a minute).
	 */
	public Bitmap getBitmap(final String uri) {
		if (uri == null || uri.length() == 0)
			return null;
		Bitmap cached = memoryCache.get(uri);
		if (cached != null)
			return cached;
		final byte[] data = loadQuietly(uri);
		if (Looper.myLooper() == Looper.getMainLooper())
			return decode(uri, data);
		FutureTask<Bitmap> task = new FutureTask<Bitmap>(() -> decode(uri, data));
		main.post(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.w("MyFinalBitmap", "cannot decode " + uri, e);
			return null;
		}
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

	private void loaded(View view, Bitmap bitmap, AfinalLoadImageInterface callback) {
		show(callback == null ? view : callback.doLoadedImage(bitmap, view), bitmap);
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView)
			((ImageView) view).setImageBitmap(bitmap);
		else if (view != null && bitmap != null)
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
	}

	/** Main thread: decodes, at most halving while both sides stay at least the screen's size. */
	private Bitmap decode(String uri, byte[] data) {
		if (data == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int maxWidth = Math.max(context.getResources().getDisplayMetrics().widthPixels, 1);
		int maxHeight = Math.max(context.getResources().getDisplayMetrics().heightPixels, 1);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& options.outHeight / (options.inSampleSize * 2) >= maxHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap != null)
			memoryCache.put(uri, bitmap);
		return bitmap;
	}

	private byte[] loadQuietly(String uri) {
		try {
			return load(uri);
		} catch (Exception e) {
			Log.w("MyFinalBitmap", "cannot load " + uri, e);
			return null;
		}
	}

	/** The bytes of the image at uri, or null when there is none; downloads go to the disk cache. */
	private byte[] load(String uri) throws IOException {
		File file;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			file = new File(diskCacheDir, Md5Tool.Md5(uri));
			if (!file.isFile())
				download(uri, file);
		} else if (uri.startsWith("file://")) {
			file = new File(Uri.parse(uri).getPath());
		} else {
			file = new File(uri);
		}
		if (!file.isFile())
			return null;
		return read(new FileInputStream(file));
	}

	private void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			byte[] data = read(conn.getInputStream());
			diskCacheDir.mkdirs();
			File tmp = new File(diskCacheDir, file.getName() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException("cannot write " + file);
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
