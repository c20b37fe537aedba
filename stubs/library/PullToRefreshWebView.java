// Stand-in for the Android-PullToRefresh library (not served by any registry): a WebView that pulls to refresh.
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 下拉刷新的 WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	/**
	 * Zoom is ignored here; the library multiplies by the WebView's scale.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		WebView webView = getRefreshableView();
		// 网页高度按 CSS 像素给出，换算成屏幕像素
		float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
		return webView.getScrollY() + webView.getHeight() >= (int) contentHeight;
	}
}
