/*
 * Tests the news screens: the list of past articles of one type, the article page served by the
 * local test server, its discussion link, commenting and sharing. Every test begins with
 * openArticle, which signs in, opens the past-articles list, waits for its rows and opens the
 * first article's page. Robolectric's WebView does not render pages; it only records the last URL
 * loaded. The tests therefore fetch that URL themselves to inspect the HTML, and they call the
 * WebViewClient by hand to follow links.
 */
package com.dravano.www.communitygeneral.view.CommunityOfHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.utils.share.SharePopUpWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import library.PullToRefreshListView;
import library.PullToRefreshWebView;

/** 资讯：往期文章、文章页、评论和分享 */
public class NewsTest extends ServerTest {

	private static final String TEL = "13800000031";
	private static final String PASSWORD = "secret31";

	@Test
	public void anArticleOfTheListOpensItsPageFromTheServer() throws Exception {
		WebViewOfHeader page = openArticle();
		String url = shadowOf(webView(page)).getLastLoadedUrl();
		// The article URL points at the local server's port with id=1 first, and more query
		// parameters follow the "&".
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/expert/article/index.php?id=1&"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		// Fetching the recorded URL checks that the server really serves this article's title at
		// it.
		InputStream in = connection.getInputStream();
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains("新学期社团招新开始了"));
		in.close();
	}

	@Test
	public void aCommentFromThePagesDiscussionIsKeptAndListedAndAnEmptyOneIsNotSent() throws Exception {
		WebViewOfHeader page = openArticle();
		// 文章页的"讨论区"链接带着这篇文章的 id，评论页按它读写
		InputStream in = new URL(shadowOf(webView(page)).getLastLoadedUrl()).openStream();
		// The regex captures the first discussion link in the app's own scheme with func=1. The
		// HTML escapes & as &amp;, so it is unescaped before the link is handed to the client.
		Matcher link = Pattern.compile("href=\"(xxt://\\?func=1[^\"]*)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		assertTrue(link.find());
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link.group(1).replace("&amp;", "&"));
		Intent toDiscuss = nextScreen(page);
		// The id extra carries the article id 1 taken from the link.
		assertEquals(1, toDiscuss.getIntExtra("id", 0));
		// 没带 a_id 的链接用调用方给的 aId（这里是 0）
		shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "xxt://?func=1");
		// The default of -1 makes sure the 0 seen here was really put in the Intent.
		assertEquals(0, nextScreen(page).getIntExtra("id", -1));
		final Activity discuss = open(DiscussActivity.class, toDiscuss);
		// The input box only opens after text_show is clicked.
		click(discuss, R.id.text_show);
		// Sending with nothing typed is refused with the null_send toast.
		click(discuss, R.id.button_send);
		waitForToast(discuss.getString(R.string.null_send));

		type(discuss, R.id.edit_input, "招新摊位在哪里？");
		click(discuss, R.id.button_send);
		waitForToast(discuss.getString(R.string.success_add_comment));
		final ListView list = (ListView) discuss.findViewById(R.id.list_view_show);
		waitFor("the comment in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_name);
		// The comment's author is the name the account was created with in openArticle.
		assertEquals("赵六", name.getText().toString());
	}

	@Test
	public void shareSendsTheArticlesTitleAndAddress() throws Exception {
		WebViewOfHeader page = openArticle();
		click(page, R.id.image_more_or_cancle);
		// The share popup is the most recent popup window the application showed.
		SharePopUpWindow share = (SharePopUpWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.linear_wei_xin_friends).performClick();
		// The WeChat friends option is sent through a system chooser, whose wrapped Intent carries
		// the text.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the title, a newline, the summary, a newline and then the article
		// address on the test server.
		assertTrue(text, text.startsWith("新学期社团招新开始了\n各社团本周起在操场设摊招新\nhttp://127.0.0.1:" + server.port() + "/expert/article/"));
	}

	/** 往期文章页（资讯类型 1，IntentToIntent.intentToPrevious 打开时的样子）点第一篇，打开文章页 */
	private WebViewOfHeader openArticle() throws Exception {
		signIn(TEL, PASSWORD, "赵六");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("id", 1);
		bundle.putString("name", "校园新闻");
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		Activity previous = open(PreviousActivity.class, intent);
		final ListView list = ((PullToRefreshListView) previous.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor("the two articles of the type", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A count of 3 is the refresh header plus the two articles of this type.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		// 第 0 行是下拉刷新的头
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		return open(WebViewOfHeader.class, nextScreen(previous));
	}

	private static WebView webView(Activity page) {
		return ((PullToRefreshWebView) page.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
	}
}
