/*
 * Shows a formatted text page read from one of four bundled asset files, chosen by the "language"
 * preference, with the screen locked to portrait.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.elrifen.whmacau.R;

public class HistoryActivity extends Activity {

	private String language = "zhHans";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// An unset preference yields an empty string, which readOUVTextFile treats like any
		// unmatched code, so the English file is served.
		language = preferences.getString("language", "");

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_history);

		String information = readOUVTextFile();
		TextView textView = (TextView) findViewById(R.id.ouvTextView);
		textView.setText(Html.fromHtml(information));
	}

	private String readOUVTextFile() {
		String txt = "";
		try {
			InputStream fis = null;
			if (language.equals("pt")) {
				fis = getAssets().open("ouv_prt.txt");
			} else if (language.equals("zhHans")) {
				fis = getAssets().open("ouv_zhHans.txt");
			} else if (language.equals("zhHant")) {
				fis = getAssets().open("ouv_zhHant.txt");
			} else {
				fis = getAssets().open("ouv_eng.txt");
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			// Lines are joined without separators, so any line breaks on the page must come from
			// HTML markup inside the asset, which Html.fromHtml then renders.
			while ((line = br.readLine()) != null) {
				txt += line;
			}
			br.close();
		} catch (Exception e) {

		}
		// On any read failure, the text collected so far is returned, and it may be empty.
		return txt;
	}
}
