// Stand-in for xUtils 2 (not served by any registry): downloads a URL to a file over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	// 同时最多 3 个下载，其余排队（WAITING）
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils-download");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 在后台把 url 下载到 target。autoResume：文件已存在时从已有长度续传；
	 * autoRename：下载完按服务器给的文件名（Content-Disposition）改名。
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}
}
