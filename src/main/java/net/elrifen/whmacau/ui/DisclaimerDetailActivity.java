/*
 * Reads the disclaimer on the UI thread in onCreate. A DatabaseHelper is opened and closed around
 * a single queryForAll, then the text is set. Any database error, or an empty table, leaves the
 * text empty.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_temporary;

/**
 * Shows the disclaimer of the first wh_temporary row in the language stored under "language";
 * an empty or unknown value shows the English one.
 */
public class DisclaimerDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimerdetail);

		// The "" default matches no branch below and so gives the English text.
		String language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "");
		String disclaimer = "";
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this);
			Dao<wh_temporary, Integer> dao = databaseHelper.getDao(wh_temporary.class);
			List<wh_temporary> lists = dao.queryForAll();
			// The rows are already in memory, so the helper can close before the language is
			// chosen.
			databaseHelper.close();
			if (lists.size() > 0) {
				wh_temporary wh = lists.get(0);
				// This screen uses "pt" for Portuguese; "en" is not tested and reaches English
				// through the final else.
				if (language.equals("pt"))
					disclaimer = wh.disclaimer_prt;
				else if (language.equals("zhHans"))
					disclaimer = wh.disclaimer_zhHans;
				else if (language.equals("zhHant"))
					disclaimer = wh.disclaimer_zhHant;
				else
					disclaimer = wh.disclaimer_eng;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView disclaimerTextView = (TextView) findViewById(R.id.disclaimerTextView);
		disclaimerTextView.setText(disclaimer);
	}
}
