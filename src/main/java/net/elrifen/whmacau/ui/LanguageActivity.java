/*
 * Lets the user pick one of four interface languages, marks the chosen row with a visible image
 * and saves the code under the "language" preference that HistoryActivity reads. onCreate looks up
 * the four rows and their marker images, shows the marker for the stored value and attaches one
 * shared click listener to every row. A click updates the marker, commits the new code and calls
 * UpdateLanguage. UpdateLanguage sets the matching locale on the resources configuration, finishes
 * this screen and SettingActivity.context if it is set, and then ends the process.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import net.elrifen.whmacau.R;

public class LanguageActivity extends Activity {

    /**
     * Each language row pairs a clickable LinearLayout with a marker ImageView. After a matching
     * code is applied, exactly one marker is visible.
     */
    private ImageView img_en, img_pt, img_zhHans, img_zhHant;
    private LinearLayout ll_en, ll_pt, ll_zhHans, ll_zhHant;
    private SharedPreferences preferences;
    /**
     * Assigned only in UpdateLanguage.
     */
    Configuration config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ll_en = (LinearLayout) findViewById(R.id.ll_en);
        ll_pt = (LinearLayout) findViewById(R.id.ll_pt);
        ll_zhHans = (LinearLayout) findViewById(R.id.ll_zh_hans);
        ll_zhHant = (LinearLayout) findViewById(R.id.ll_zh_hant);

        img_en = (ImageView) findViewById(R.id.img_en);
        img_pt = (ImageView) findViewById(R.id.img_pt);
        img_zhHans = (ImageView) findViewById(R.id.img_hans);
        img_zhHant = (ImageView) findViewById(R.id.img_hant);
        // The empty default matches no branch in SelectImageVisiable, so with no stored choice
        // every marker keeps the visibility set in its layout.
        String language = preferences.getString("language", "");
        SelectImageVisiable(language);

        ll_en.setOnClickListener(clickListener);
        ll_pt.setOnClickListener(clickListener);
        ll_zhHans.setOnClickListener(clickListener);
        ll_zhHant.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Every case runs the same steps for its own code. commit writes the preference
            // synchronously, before UpdateLanguage ends the process, so the choice survives the
            // exit.
            SharedPreferences.Editor editor = preferences.edit();
            switch (v.getId()) {
                case R.id.ll_en:
                    SelectImageVisiable("en");
                    editor.putString("language", "en");
                    editor.commit();
                    UpdateLanguage("en");
                    break;
                case R.id.ll_pt:
                    SelectImageVisiable("pt");
                    editor.putString("language", "pt");
                    editor.commit();
                    UpdateLanguage("pt");
                    break;
                case R.id.ll_zh_hans:
                    SelectImageVisiable("zhHans");
                    editor.putString("language", "zhHans");
                    editor.commit();
                    UpdateLanguage("zhHans");
                    break;
                case R.id.ll_zh_hant:
                    SelectImageVisiable("zhHant");
                    editor.putString("language", "zhHant");
                    editor.commit();
                    UpdateLanguage("zhHant");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the marker for the given code and hides the other three. An unknown or empty code
     * leaves all four untouched.
     */
    private void SelectImageVisiable(String language) {
        if (language.equals("en")) {
            img_en.setVisibility(View.VISIBLE);
            img_pt.setVisibility(View.GONE);
            img_zhHans.setVisibility(View.GONE);
            img_zhHant.setVisibility(View.GONE);
        } else if (language.equals("pt")) {
            img_pt.setVisibility(View.VISIBLE);
            img_zhHans.setVisibility(View.GONE);
            img_zhHant.setVisibility(View.GONE);
            img_en.setVisibility(View.GONE);
        } else if (language.equals("zhHant")) {
            img_zhHant.setVisibility(View.VISIBLE);
            img_pt.setVisibility(View.GONE);
            img_en.setVisibility(View.GONE);
            img_zhHans.setVisibility(View.GONE);
        } else if (language.equals("zhHans")) {
            img_zhHans.setVisibility(View.VISIBLE);
            img_pt.setVisibility(View.GONE);
            img_en.setVisibility(View.GONE);
            img_zhHant.setVisibility(View.GONE);
        }

    }

    /**
     * The codes map to locales as follows: "zhHans" and "zhHant" use the simplified and
     * traditional Chinese constants, "en" uses English, and "pt" builds Locale("pt", "PT"). Any
     * other code leaves config.locale unchanged, but the configuration is still reapplied and the
     * process still exits.
     */
    private void UpdateLanguage(String language) {
        Resources resource = this.getResources();
        config = resource.getConfiguration();
        if (language.equals("zhHans")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zhHant")) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("pt")) {
            config.locale = new Locale("pt", "PT");
        }
        getBaseContext().getResources().updateConfiguration(config, null);
        finish();
        // SettingActivity.context is a static field, and it is finished only when it is non-null.
        if (SettingActivity.context != null)
            SettingActivity.context.finish();
        System.exit(0);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }


}
