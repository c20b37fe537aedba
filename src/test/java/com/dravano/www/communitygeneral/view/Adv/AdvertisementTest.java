/*
 * Covers the global advertisement screen and the link router MyCustomUrl, including its picture
 * upload, against the server from ServerTest. Advert fields are written straight into
 * SharedPreferenceUtils, and the picture is loaded once through ImageLoader before
 * AdvertisementActivity opens. A tap on the advert must open MyWebView at the advert address moved
 * to the local server. The link tests call webViewOperate and exchangeUrl directly on the main
 * screen and then read the next started activity or the latest toast. After each test, both
 * SysApplication exit calls run so screens from one test do not carry into the next.
 */
package com.dravano.www.communitygeneral.view.Adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.CommunityOfMy.PersonalDataActivity;
import com.dravano.www.communitygeneral.view.WebView.HorizontalWebViewActivity;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** 广告、网页里的链接和网页要的图片上传 */
public class AdvertisementTest extends ServerTest {

	/**
	 * Account every test here signs in with.
	 */
	private static final String TEL = "13800000032";
	private static final String PASSWORD = "secret32";

	@After
	public void closeScreens() {
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	@Test
	public void theSavedAdvertisementShowsAndATapOpensItsPageOnTheWebScreen() throws Exception {
		signIn(TEL, PASSWORD, "钱七");
		// 心跳带来的全局广告（data.json 的 news.globalAdv），图片已下载过
		Context app = RuntimeEnvironment.getApplication();
		// Link type 1 is the case in which a tap leads to MyWebView, as asserted below.
		SharedPreferenceUtils.setGlobalAdvLinkType(app, 1);
		SharedPreferenceUtils.setGlobalAdvUrl(app, "http://www.community.example/expert/article/index.php?id=1");
		SharedPreferenceUtils.setGlobalAdvImg(app, "news.png");
		SharedPreferenceUtils.setGlobalAdvName(app, "校园新闻");
		// Loads the advert picture through the disk cache first so the screen finds it already
		// downloaded; null here means the server did not serve news.png.
		Bitmap image = ImageLoader.getInstance().loadImageSync(CommunityApi.ICON_HEADER_URL + "news.png",
				new DisplayImageOptions.Builder().cacheOnDisk(true).build());
		assertNotNull(image);

		Activity adv = open(AdvertisementActivity.class);
		click(adv, R.id.imageView_advertisement);
		// The tap's Intent is checked, then used to open the web screen so its first load can be
		// read.
		Intent next = nextScreen(adv);
		assertEquals(MyWebView.class.getName(), next.getComponent().getClassName());
		Activity web = open(MyWebView.class, next);
		String url = shadowOf((WebView) web.findViewById(R.id.webView_content_show)).getLastLoadedUrl();
		// The advert host is swapped for the local server and extra query parameters are appended,
		// so only the prefix up to the & is compared.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/expert/article/index.php?id=1&"));
	}

	@Test
	public void linksRouteToTheAppsScreensAndAnUnknownOneAsksForAnUpdate() throws Exception {
		Activity main = open(MainActivity.class, signIn(TEL, PASSWORD, "钱七"));
		MyCustomUrl links = new MyCustomUrl();
		// A link with u_id=7 must start PersonalDataActivity with 7 as the int extra id.
		links.webViewOperate(main, new WebView(main), "xxt://?func=103&u_id=7");
		Intent person = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalDataActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(7, person.getExtras().getInt("id"));

		CustomUrl link = new CustomUrl();
		link.setUrl("http://www.community.example/expert/index.php?ctl=Index&act=home");
		// Link type 3 with an http address routes to HorizontalWebViewActivity.
		link.setLink_type(3);
		links.exchangeUrl(main, link, "首页");
		assertEquals(HorizontalWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// An unknown func starts no screen and shows the update toast instead.
		links.webViewOperate(main, new WebView(main), "xxt://?func=999");
		assertEquals("你的校校通不是新版本，请去更新最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aPictureThatThePageAsksForIsUploadedAndItsNameGoesBackToThePage() throws Exception {
		Activity main = open(MainActivity.class, signIn(TEL, PASSWORD, "钱七"));
		// A bare WebView is enough, because the outcome is read from its last loaded URL.
		final WebView page = new WebView(main);
		new MyCustomUrl().webViewOperate(main, page, "xxt://?func=102");
		// The upload link opens a dialog; the album option starts a pick for a result on the main
		// screen.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// A blue 200 x 100 PNG in the cache dir is returned as the picked image's file Uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("the picture's name handed to the page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String url = shadowOf(page).getLastLoadedUrl();
				// The URL is null until something loads, since this WebView was never given a
				// page.
				return url != null && url.startsWith("javascript:appUpImg(");
			}
		});
		// Takes the name between the quotes of appUpImg(...); a 200 reply for it on the icon path
		// shows the upload was stored.
		String name = shadowOf(page).getLastLoadedUrl().replaceAll("^javascript:appUpImg\\(\"(.*)\"\\)$", "$1");
		HttpURLConnection served = (HttpURLConnection) new URL(CommunityApi.server(CommunityApi.ICON_HEADER_URL + name)).openConnection();
		assertEquals(200, served.getResponseCode());
	}
}
