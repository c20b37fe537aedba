/*
 * Drives the first main-screen tab of a signed-in user under Robolectric, using screen helpers
 * inherited from ProjectScreens. One test waits for the tab's pull-to-refresh list to fill from
 * the server, reads row texts, and taps a row. It checks that the tap starts MyWebView with that
 * row's title and page address as extras, and that the page that opens shows the item's text. The
 * other test follows the page's upload link through the album choice and returns a saved PNG as
 * the pick result. It then fetches the uploaded file back from the server by the name the app
 * hands to the page's JavaScript.
 */
package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectScreens;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import library.PullToRefreshListView;

/** 主界面第一页：达人 PK */
public class ProjectPKTest extends ProjectScreens {

	@Test
	public void thePKTabListsTheServersPKsAndAnItemOpensItsPage() throws Exception {
		MainActivity main = open(MainActivity.class, signIn());
		FragmentOfPK pk = fragment(main, FragmentOfPK.class, 0);
		// Rows are read from the refreshable inner ListView, not from the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) pk.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The list loads asynchronously, so the test waits for at least the three rows it reads
		// below (0 to 2).
		waitForRows(list, 3);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("校园好声音PK赛", "1286人参与", "唱出你的声音，和全国的同学一较高下")));
		assertTrue(texts(row(list, 2)).contains("摄影达人PK"));

		// 点开的是它的网页，带着名字
		clickRow(list, 1);
		// The Intent is checked before any screen opens with it, so the title and url compared are
		// exactly what the list passed for row 1.
		Intent page = nextScreen(main);
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("街舞达人PK", page.getStringExtra("title"));
		assertEquals("http://app.example/expert/pk/index.php?ctl=Index&act=home&id=2", page.getStringExtra("url"));
		// Opening MyWebView with that same Intent loads its url; the HTML must describe the tapped
		// item, not row 0.
		String html = served((WebView) open(MyWebView.class, page).findViewById(R.id.webView_content_show));
		assertTrue(html, html.contains("街舞达人PK") && html.contains("上传你的舞蹈视频，人气最高的进入总决赛"));
	}

	@Test
	public void aPictureThatThePKPageAsksForIsUploadedAndHandedToThePage() throws Exception {
		MainActivity main = open(MainActivity.class, signIn());
		ListView list = ((PullToRefreshListView) fragment(main, FragmentOfPK.class, 0).getView()
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(list, 3);
		clickRow(list, 0);
		MyWebView page = open(MyWebView.class, nextScreen(main));
		final WebView web = (WebView) page.findViewById(R.id.webView_content_show);
		// The page must carry the upload link before the test acts as if it were tapped.
		assertTrue(served(web).contains("href=\"xxt://?func=102\""));

		// 页面的上传链接：从相册选一张，选好的图回到网页界面
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xxt://?func=102");
		clickInDialog("从相册选择");
		// The album option starts a pick for a result; the request Intent is kept so the result
		// goes back to that same request.
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 200 x 100 PNG filled with red goes in the app cache dir, so the pick result points to
		// a real file and the later pixel check at (100, 50) lands on red.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "work.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The upload finishes asynchronously after this result, so its outcome is polled for
		// below.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// 上传后图片名交回页面的 appUpImg，服务器给得出这张图
		waitFor("the picture's name handed to the page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once the WebView's last loaded URL is a call to the page's appUpImg
				// function.
				return shadowOf(web).getLastLoadedUrl().startsWith("javascript:appUpImg(\"");
			}
		});
		// Strips the JavaScript wrapper: for javascript:appUpImg("a.png") the capture group leaves
		// a.png.
		String name = shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:appUpImg\\(\"(.*)\"\\)$", "$1");
		// The name resolves on the test server's icon path; a 200 reply and a red pixel at the
		// centre show the stored file is the picked picture.
		HttpURLConnection kept = (HttpURLConnection) new URL(CommunityApi.server(CommunityApi.ICON_HEADER_URL + name)).openConnection();
		assertEquals(200, kept.getResponseCode());
		assertEquals(Color.RED, BitmapFactory.decodeStream(kept.getInputStream()).getPixel(100, 50));
	}
}
