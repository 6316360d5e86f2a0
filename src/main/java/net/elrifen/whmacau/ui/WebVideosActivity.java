/*
 * Plays a web video page in a WebView, loading the youtube_link of the first wh_temporary row read
 * through ORMLite. A WebViewClient shows a cancelable progress dialog while pages load and records
 * a load error or a user cancel in the ERROR and CANCEL flags. After either one, a touch on the
 * page opens the video channel in an external app. Back first walks the WebView history; when none
 * is left, it asks for confirmation before finishing.
 */
package net.elrifen.whmacau.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_temporary;
import net.elrifen.whmacau.view.AlertDialog;

public class WebVideosActivity extends Activity implements View.OnTouchListener {

	private WebView webview;
	private String url = "";
	private List<wh_temporary> lists;
	/**
	 * These flags are only ever set to true, so once armed, every later touch opens the external
	 * page.
	 */
	private boolean ERROR = false;
	private boolean CANCEL = false;
	private ProgressDialog loadingBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_webvideos);

		webview = (WebView) findViewById(R.id.videoWebView);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		webview.getSettings().setAllowFileAccess(true);

		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			Dao<wh_temporary, Integer> dao = databaseHelper.getDao(wh_temporary.class);

			lists = dao.queryForAll();
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Needs the query to have succeeded with at least one row; only the first row's link is
		// loaded.
		url = lists.get(0).youtube_link;
		webview.setOnTouchListener(this);
		webview.loadUrl(url);
		webview.setWebViewClient(new MyWebViewClient());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history and consumes the key; only when there is no history does
		// it fall to default handling, which reaches onBackPressed's confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The dialog finishes the activity on OK and dismisses itself on Cancel;
		// super.onBackPressed is not called.
		final AlertDialog dialog = new AlertDialog(this);
		dialog.setTitle(getString(R.string.confirm_exit));
		dialog.setPositiveButton(getString(R.string.Alert_OK), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebVideosActivity.this.finish();
			}
		});
		dialog.setMiddleLine();
		dialog.setNegativeButton(getString(R.string.Alert_Cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// After a load error or cancel, touching the page opens the video channel externally
	@Override
	public boolean onTouch(View view, MotionEvent e) {

		if (view.getId() == R.id.videoWebView) {
			// Reacts to ACTION_DOWN only, so one tap opens the page once rather than on every move
			// event.
			if (e.getAction() == MotionEvent.ACTION_DOWN && (ERROR || CANCEL)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/user/ElriFen/videos"));
				webview.getContext().startActivity(intent);
			}
		}
		// Returning false lets the WebView still handle the touch.
		return false;
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Each page start, including redirects, closes the previous dialog and shows a new one.
			if (loadingBar != null && loadingBar.isShowing())
				loadingBar.dismiss();
			loadingBar = ProgressDialog.show(WebVideosActivity.this, null, getString(R.string.loading_msg));
			// Cancelable, so the back key can dismiss it and run the cancel listener below.
			loadingBar.setCancelable(true);
			loadingBar.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					WebVideosActivity.this.CANCEL = true;
					// Records the cancel and stops loading, which arms the external-open behaviour
					// in onTouch.
					WebVideosActivity.this.webview.stopLoading();	
				}
				
			});
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Only dismisses; the dialog object stays referenced until the next page start
			// replaces it.
			if (loadingBar.isShowing()) {
				loadingBar.dismiss();

			}
			super.onPageFinished(view, url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Toast.makeText(WebVideosActivity.this, getString(R.string.loading_msg_error), Toast.LENGTH_LONG).show();

			if (loadingBar.isShowing()) {
				loadingBar.dismiss();
			}

			// Arms onTouch to open the external page on the next press.
			WebVideosActivity.this.ERROR = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing before the activity window goes away avoids a leaked-window error.
		if (loadingBar != null && loadingBar.isShowing()) {
			loadingBar.dismiss();
			loadingBar = null;
		}

	}

}
