// Stand-in for xUtils 2 (not served by any registry): one download on a background thread, its state and its cancel.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把 url 下载到 fileSavePath；各回调都在主线程执行，取消之后只再回调 onCancelled。
 */
public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	// onLoading 最多每秒回调一次（最后一次总会回调）
	private static final long LOADING_RATE = 1000;
	private static final int TIMEOUT = 15000;

	private final String url;
	private final String fileSavePath;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile State state = State.WAITING;

	public HttpHandler(String url, String fileSavePath, boolean autoResume, boolean autoRename,
			RequestCallBack<T> callBack) {
		this.url = url;
		this.fileSavePath = fileSavePath;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	/**
	 * 停止下载：状态立即变为 CANCELLED，已下载的部分留在文件里，可续传
	 */
	public void cancel() {
		synchronized (this) {
			if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
				return;
			}
			state = State.CANCELLED;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED)) {
			return;
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		File file = new File(fileSavePath);
		HttpURLConnection connection = null;
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			long existing = autoResume && file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && existing > 0) {
				// 续传时文件已经完整
				finish(file);
				return;
			}
			if (code >= 300) {
				fail(new HttpException(code + " " + connection.getResponseMessage()));
				return;
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long length = connection.getContentLengthLong();
			long total = length < 0 ? -1 : current + length;
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file, append)) {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Cancel only changes the state, and the transfer stops at this check between
					// reads, so a read that is blocked on the network can wait up to the 15 s read
					// timeout. xUtils instead aborts the request at once.
					if (state == State.CANCELLED) {
						return;
					}
					out.write(buffer, 0, read);
					current += read;
					long now = System.currentTimeMillis();
					if (now - lastReport >= LOADING_RATE) {
						loading(total, current);
						lastReport = now;
					}
				}
			}
			loading(total, current);
			if (autoRename) {
				file = rename(file, connection.getHeaderField("Content-Disposition"));
			}
			finish(file);
		} catch (IOException e) {
			// Any IOException goes straight to onFailure with no second attempt. xUtils retries a
			// failed request through its retry handler, three times by default.
			fail(new HttpException(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// 已取消就不再换状态
	private synchronized boolean moveTo(State next) {
		if (state == State.CANCELLED) {
			return false;
		}
		state = next;
		return true;
	}

	// 在主线程回调，取消后的回调丢掉
	private void deliver(final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state != State.CANCELLED) {
					callback.run();
				}
			}
		});
	}

	private void loading(final long total, final long current) {
		if (moveTo(State.LOADING)) {
			deliver(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void finish(File file) {
		final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) file);
		if (moveTo(State.SUCCESS)) {
			deliver(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(responseInfo);
				}
			});
		}
	}

	private void fail(final HttpException error) {
		if (moveTo(State.FAILURE)) {
			deliver(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		}
	}

	// 按 Content-Disposition 里的 filename 改名，没有就保持原名
	private static File rename(File file, String disposition) {
		int start = disposition == null ? -1 : disposition.indexOf("filename=");
		if (start < 0) {
			return file;
		}
		String name = disposition.substring(start + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = new File(name.replace("\"", "").trim()).getName();
		if (name.length() == 0) {
			return file;
		}
		File renamed = new File(file.getParentFile(), name);
		return file.renameTo(renamed) ? renamed : file;
	}
}
