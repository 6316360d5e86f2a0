/*
 * Opens a web page chosen from a list: the starting intent's extras give the heading and the
 * address, and onCreate loads the page once with JavaScript turned on.
 */
package net.elrifen.whmacau.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.WebVideosWebViewClient;

/**
 * Shows the extra "title" above a WebView that loads the extra "link"; links followed on the page
 * stay in the WebView.
 */
public class WebActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Bundle bundle = this.getIntent().getExtras();
		TextView title = (TextView) findViewById(R.id.txtWebActivityTitle);
		title.setText(bundle.getString("title"));

		WebView webview = (WebView) findViewById(R.id.macauWHNetWebView);
		// Script is enabled before the client is set and the address loaded, so the first load
		// already runs with it.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebVideosWebViewClient());
		webview.loadUrl(bundle.getString("link"));
	}
}
