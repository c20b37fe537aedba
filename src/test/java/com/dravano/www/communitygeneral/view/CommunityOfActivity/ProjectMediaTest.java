/*
 * Covers a project's picture groups and its video download. Before each test the static download
 * manager is cleared by reflection, so DownloadService builds a new one for this test's
 * application. The video test starts the download from the row, waits for full progress and a
 * successful state, compares the saved bytes with the stub file the server sends, and then checks
 * that a second click opens the file with a video/mp4 view intent.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.download.DownloadManager;
import com.dravano.www.communitygeneral.download.DownloadService;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** 项目的图片和视频 */
public class ProjectMediaTest extends ProjectScreens {

	@Before
	public void forgetDownloads() throws Exception {
		// 全应用共用的下载管理留着上一个测试的应用，换成这次的
		Field manager = DownloadService.class.getDeclaredField("downloadManager");
		manager.setAccessible(true);
		// Field.set with a null target writes the static field.
		manager.set(null, null);
	}

	@Test
	public void theProjectsPicturesShowUnderTheirKinds() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.image_show);
		ImageViewShowActivity pictures = open(ImageViewShowActivity.class, nextScreen(info));
		ListView list = (ListView) pictures.findViewById(R.id.listView_show);
		// Two picture kinds are expected, the first with two image views and the second with one.
		waitForRows(list, 2);
		assertEquals("赛场风采", ((TextView) row(list, 0).findViewById(R.id.text_type_name)).getText().toString());
		assertEquals(2, ((LinearLayout) row(list, 0).findViewById(R.id.linear_images)).getChildCount());
		assertEquals("往届回顾", ((TextView) row(list, 1).findViewById(R.id.text_type_name)).getText().toString());
		assertEquals(1, ((LinearLayout) row(list, 1).findViewById(R.id.linear_images)).getChildCount());
	}

	@Test
	public void aVideoDownloadsFromTheServerWithItsProgressAndThenPlays() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_shi_ping);
		final VideoInfoActivity videos = open(VideoInfoActivity.class, nextScreen(info));
		final ListView list = (ListView) videos.findViewById(R.id.listView_video);
		waitForRows(list, 1);
		assertTrue(texts(row(list, 0)).contains("街舞大赛宣传片"));
		// Before downloading, the size text shows 0 of the video's size.
		assertEquals("0/0.01MB", ((TextView) row(list, 0).findViewById(R.id.text_room)).getText().toString());

		row(list, 0).findViewById(R.id.image_operate).performClick();
		waitFor("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both the row's bar at 100 and the manager's state; download index 0 is
				// this video because the manager was cleared.
				return ((ProgressBar) row(list, 0).findViewById(R.id.progressBar)).getProgress() == 100
						&& DownloadService.getDownloadManager(videos).getDownloadInfo(0).getState() == HttpHandler.State.SUCCESS;
			}
		});
		assertEquals("0.01/0.01MB", ((TextView) row(list, 0).findViewById(R.id.text_room)).getText().toString());
		DownloadManager downloads = DownloadService.getDownloadManager(videos);
		// The stub path is relative to the working directory the tests run in.
		byte[] video = Files.readAllBytes(Paths.get("stubs/server/project_video.mp4"));
		assertArrayEquals(video, Files.readAllBytes(Paths.get(downloads.getDownloadInfo(0).getFileSavePath())));

		// 下完了，再点是播放
		View play = row(list, 0).findViewById(R.id.image_operate);
		play.performClick();
		Intent player = nextScreen(videos);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/mp4", player.getType());
		// The player gets the saved file's path as its data URI.
		assertEquals(downloads.getDownloadInfo(0).getFileSavePath(), player.getData().getPath());
	}
}
