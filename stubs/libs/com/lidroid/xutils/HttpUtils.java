// Stand-in for xUtils 2's HttpUtils: send() does a form POST and download() saves a file, each over
// HttpURLConnection on a background thread; the RequestCallBack methods run on the main thread
// (onStart, onLoading, then onSuccess, onFailure or, after cancel(), onCancelled).
// download() always writes the whole file to target: autoResume and autoRename are not supported.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each request as a Work on a pool of three daemon threads and posts its callbacks through a
 * main-thread Handler; send() ignores the HttpMethod it is given and always POSTs, whereas xUtils
 * sends the request with the method passed in.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;
	private static final long LOADING_INTERVAL = 200;

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	public HttpUtils() {
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<T> callBack) {
		return execute(callBack, new Work<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public T run(Progress progress) throws Exception {
				byte[] body = formBody(params).getBytes("UTF-8");
				HttpURLConnection conn = open(url);
				try {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					checkStatus(conn);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					copy(conn.getInputStream(), bytes, conn.getContentLengthLong(), progress);
					return (T) bytes.toString(charset(conn.getContentType()));
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return execute(callBack, new Work<File>() {
			@Override
			public File run(Progress progress) throws Exception {
				File file = new File(target);
				HttpURLConnection conn = open(url);
				try {
					checkStatus(conn);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null && !dir.isDirectory() && !dir.mkdirs())
						throw new IOException("cannot create " + dir);
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, conn.getContentLengthLong(), progress);
					} finally {
						out.close();
					}
					if (progress.handler.isCancelled())
						file.delete();
					return file;
				} catch (Exception e) {
					file.delete();
					throw e;
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	private interface Work<T> {
		T run(Progress progress) throws Exception;
	}

	/** Reports the loading progress of one request to its callback on the main thread. */
	private static final class Progress {
		final HttpHandler<?> handler;
		final RequestCallBack<?> callBack;
		final Handler main;
		long lastTime;

		Progress(HttpHandler<?> handler, RequestCallBack<?> callBack, Handler main) {
			this.handler = handler;
			this.callBack = callBack;
			this.main = main;
		}

		void update(final long total, final long current, boolean force) {
			long now = System.currentTimeMillis();
			if (!force && now - lastTime < LOADING_INTERVAL)
				return;
			lastTime = now;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (!handler.isCancelled())
						callBack.onLoading(total, current, false);
				}
			});
		}
	}

	private <T> HttpHandler<T> execute(final RequestCallBack<T> callBack, final Work<T> work) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled())
					callBack.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				Exception error = null;
				try {
					result = work.run(new Progress(handler, callBack, main));
				} catch (Exception e) {
					error = e;
				}
				final T finalResult = result;
				final Exception finalError = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (handler.isCancelled())
							callBack.onCancelled();
						else if (finalError instanceof HttpException)
							callBack.onFailure((HttpException) finalError, finalError.getMessage());
						else if (finalError != null)
							callBack.onFailure(new HttpException(finalError), String.valueOf(finalError.getMessage()));
						else
							callBack.onSuccess(new ResponseInfo<T>(finalResult));
					}
				});
			}
		});
		return handler;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300)
			throw new HttpException(status + " " + conn.getResponseMessage());
	}

	/** Copies until the end or until the request is cancelled, reporting progress as it goes. */
	private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while (!progress.handler.isCancelled() && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				progress.update(total, current, false);
			}
			progress.update(total, current, true);
		} finally {
			in.close();
		}
	}

	private static String formBody(RequestParams params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (String[] p : params.getBodyParams()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		}
		return body.toString();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset="))
					return part.substring(8).replace("\"", "");
			}
		}
		return "UTF-8";
	}
}
