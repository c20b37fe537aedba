/*
 * Mutable record of one download as DownloadManager keeps it: its table id, its state, the URL and
 * target path, the byte progress and total, and the resume and rename flags passed to the HTTP
 * download. Every field except the live handler is written to the download table and read back
 * from it, so the record survives a process restart but the handler does not.
 */
package com.dravano.www.communitygeneral.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一条下载记录
 */
public class DownloadInfo {

	/**
	 * Row id from the download table; the manager also uses it as the key for the record's
	 * callback.
	 */
	private long id;
	/**
	 * New records start as WAITING; the table stores the state by its enum name.
	 */
	private HttpHandler.State state = HttpHandler.State.WAITING;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	/**
	 * Bytes received so far; progress callbacks overwrite it, and success sets it to the file
	 * length.
	 */
	private long progress;
	/**
	 * Stays 0 until a callback reports a positive total or the download succeeds.
	 */
	private long fileLength;
	/**
	 * Passed unchanged to HttpUtils.download as its resume flag each time the record is started.
	 */
	private boolean autoResume;
	/**
	 * Passed unchanged to HttpUtils.download as its rename flag.
	 */
	private boolean autoRename;
	//正在进行的下载，没有开始或进程重启后为null
	private HttpHandler<File> handler;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
