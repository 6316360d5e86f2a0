/*
 * Shows the settings screen, whose five tappable rows open the language screen, an about web page
 * or the disclaimer, or start an email to the support address. onCreate inflates the layout,
 * records the instance in the static field and wires all five rows to one shared click listener.
 * The row labels are filled in onResume rather than onCreate, so they are read from string
 * resources again each time the screen returns to the foreground. onDestroy clears the static
 * field only when it still refers to the instance being destroyed.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.elrifen.whmacau.R;

public class SettingActivity extends Activity {
	/**
	 * Holds the most recent instance from onCreate until that instance is destroyed.
	 */
	public static Activity context = null;// 为了获取实例
	private TextView TitleTextView, contactTextView, SoftwareTextView;
	private TextView tv_language, tv_about, tv_disclaimer, tv_report,
			tv_suggestion, tv_software;
	private LinearLayout ll_language, ll_about, ll_disclaimer, ll_report,
			ll_suggestion;
	/**
	 * The only recipient of both the error-report and the suggestion emails.
	 */
	private final String CONTACT_US_EMAIL = "support@heritage-app.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		initView();
	}

	/**
	 * Runs once per instance from onCreate. It only finds views and attaches the listener; the
	 * text is set later by setTextView.
	 */
	private void initView() {
		ll_language = (LinearLayout) findViewById(R.id.ll_language);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_disclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);
		ll_report = (LinearLayout) findViewById(R.id.ll_report_error);
		ll_suggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
		tv_language = (TextView) findViewById(R.id.txt_language);
		tv_about = (TextView) findViewById(R.id.txt_about);
		tv_disclaimer = (TextView) findViewById(R.id.txt_disclaimer);
		tv_report = (TextView) findViewById(R.id.txt_report_error);
		tv_suggestion = (TextView) findViewById(R.id.txt_suggestion);
		tv_software = (TextView) findViewById(R.id.txt_software_version);
		contactTextView = (TextView) findViewById(R.id.title_contact);
		SoftwareTextView = (TextView) findViewById(R.id.title_software_version);
		TitleTextView = (TextView) findViewById(R.id.txtSettingTitle);

		ll_language.setOnClickListener(clickListener);
		ll_about.setOnClickListener(clickListener);
		ll_disclaimer.setOnClickListener(clickListener);
		ll_report.setOnClickListener(clickListener);
		ll_suggestion.setOnClickListener(clickListener);
	}

	/**
	 * The version row joins its label and the version name with a space, e.g. "Version" and "1.2"
	 * give "Version 1.2". A null version from getAPPVersion is concatenated as the text "null".
	 */
	private void setTextView() {
		tv_about.setText(getString(R.string.Setting_about));
		tv_disclaimer.setText(getString(R.string.Setting_disclaimer));
		tv_language.setText(getString(R.string.Setting_language));
		tv_report.setText(getString(R.string.Setting_report_error));
		tv_software.setText(getString(R.string.Setting_software_version) + " "
				+ getAPPVersion());
		tv_suggestion.setText(getString(R.string.Setting_suggestion));
		contactTextView.setText(getString(R.string.Setting_contact));
		SoftwareTextView.setText(getString(R.string.Setting_software_version));
		TitleTextView.setText(getString(R.string.Setting_Title));
	}

	/**
	 * 单击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle;
			Intent intent;
			// The ids here are the five rows given this listener in initView; any other id falls
			// to default and does nothing.
			switch (v.getId()) {
			case R.id.ll_language:// 改变语言版本
				intent = new Intent(SettingActivity.this, LanguageActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_about:// 关於版本，点入進入網站
				Intent myIntent = new Intent(SettingActivity.this, WebActivity.class);
				bundle = new Bundle();
				// The target screen gets the page address and title under the keys "link" and
				// "title".
				bundle.putString("link", "http://www.heritage-site.example/");
				bundle.putString("title", getString(R.string.ElriFenNet_Title));
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				break;
			case R.id.ll_disclaimer:// 免责声明
				intent = new Intent(SettingActivity.this,DisclaimerDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_report_error:// 报告错误
				// ACTION_SEND with type text/plain, wrapped in a chooser, lets the user pick any
				// app that can send text. The subject comes from a resource and the body starts
				// empty.
				Intent Rintent = new Intent(Intent.ACTION_SEND);
				Rintent.putExtra(Intent.EXTRA_EMAIL,new String[] { CONTACT_US_EMAIL});
				Rintent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.Setting_report_error));
				Rintent.putExtra(Intent.EXTRA_TEXT, "");
				Rintent.setType("text/plain");
				startActivity(Intent.createChooser(Rintent,getString(R.string.Setting_report_error)));
				break;
			case R.id.ll_suggestion:// 意见建议
				// Same as the error report except for the subject and chooser title.
				Intent sIntent = new Intent(Intent.ACTION_SEND);
				sIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { CONTACT_US_EMAIL });
				sIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.Setting_suggestion));
				sIntent.putExtra(Intent.EXTRA_TEXT, "");
				sIntent.setType("text/plain");
				startActivity(Intent.createChooser(sIntent,getString(R.string.Setting_suggestion)));
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Looks up this package with flags 0 and returns its versionName. If the lookup throws, it
	 * logs the trace and returns null.
	 */
	private String getAPPVersion() {
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTextView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the field; this check keeps it from being
		// cleared by an older instance's teardown.
		if (context == this)
			context = null;
	}
}
