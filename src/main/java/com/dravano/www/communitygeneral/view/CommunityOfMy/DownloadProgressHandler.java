/*
 * Shows download progress messages on DownloadSchoolVersionActivity's widgets, on the handler's
 * thread. It holds the activity only through a weak reference, so a pending message does not keep
 * a closed screen alive. When a message has a positive total, the bar becomes a percentage and the
 * size and percent labels are filled in. Otherwise the bar is indeterminate while the download
 * runs. The status then sets the two labels and whether the finish button is enabled.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 把学校库下载的进度显示到DownloadSchoolVersionActivity：
 * msg.arg1 已下载字节数，msg.arg2 总字节数，msg.obj 下载状态(Integer)
 */
class DownloadProgressHandler extends Handler {

	private WeakReference<DownloadSchoolVersionActivity> activityReference;

	DownloadProgressHandler(DownloadSchoolVersionActivity activity) {
		activityReference = new WeakReference<DownloadSchoolVersionActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		DownloadSchoolVersionActivity activity = activityReference.get();
		// Drops the message when the screen is gone, finishing, or its progress bar is not set up
		// yet.
		if (activity == null || activity.isFinishing() || activity.downloadProgress == null) {
			return;
		}
		int downloaded = msg.arg1;
		int total = msg.arg2;
		// The cast unboxes obj, so every message must carry a non-null Integer.
		int status = (Integer) msg.obj;
		if (total > 0) {
			activity.downloadProgress.setIndeterminate(false);
			activity.downloadProgress.setMax(100);
			// Computed in double so the fraction is not truncated to 0 before scaling. For
			// example, 512 of 2048 bytes gives 25. A negative count is clamped to 0.
			activity.downloadProgress.setProgress((int) ((double) Math.max(downloaded, 0) / total * 100));
			activity.downloadSizeText.setText(DownloadSchoolVersionActivity.formatSize(downloaded) + "/"
					+ DownloadSchoolVersionActivity.formatSize(total));
			activity.downloadPercentText.setText(DownloadSchoolVersionActivity.formatPercent(downloaded, total));
		} else {
			// With no known total there are no numbers to show, so the bar only spins while the
			// status counts as downloading.
			activity.downloadProgress.setIndeterminate(DownloadSchoolVersionActivity.isDownloading(status));
		}
		if (DownloadSchoolVersionActivity.isDownloading(status)) {
			activity.progressShowText.setText("正在下载学校库");
			activity.updateText.setText("正在更新学校信息，请稍候");
			activity.finishButton.setEnabled(false);
		} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
			// Fills the bar on success even when no total was ever known.
			activity.downloadProgress.setProgress(activity.downloadProgress.getMax());
			activity.progressShowText.setText("下载完成");
			activity.updateText.setText("学校信息已更新");
			activity.finishButton.setEnabled(true);
		} else if (status == DownloadManager.STATUS_FAILED) {
			activity.progressShowText.setText("下载失败");
			activity.updateText.setText("学校信息更新失败，请稍后再试");
			activity.finishButton.setEnabled(true);
		}
	}
}
