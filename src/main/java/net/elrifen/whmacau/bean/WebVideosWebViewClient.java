/*
 * Keeps every link the WebView follows inside that same WebView instead of handing it to an
 * external browser.
 */
package net.elrifen.whmacau.bean;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebVideosWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//使webView从本身加载，不要跳到浏览器
		view.loadUrl(url);
		// Returning true tells WebView that the app has handled the URL itself.
		return true;
	}

}
