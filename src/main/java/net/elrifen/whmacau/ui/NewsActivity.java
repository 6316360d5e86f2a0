/*
 * Shows a list of news items for the user's chosen language and opens a tapped item's link in
 * WebActivity. onCreate shows a loading dialog and runs checkUpdate on a worker thread.
 * checkUpdate picks a feed address and local file name by language and copies the bundled asset in
 * if the local file is missing. When the network is up, it also downloads the feed over that file
 * and stamps the language's version time in the database. The worker then posts message 0 to
 * mHandler, which fills the version label and the list from the local file and closes the dialog,
 * so downloadUrl and fileName must be set before the UI update reads them.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.adapter.NewsAdapter;
import net.elrifen.whmacau.bean.NewsParser;
import net.elrifen.whmacau.bean.UserDatabaseHelper;
import net.elrifen.whmacau.classes.News;
import net.elrifen.whmacau.classes.wh_NewsVersion;
import net.elrifen.whmacau.util.Tools;

import org.apache.http.util.ByteArrayBuffer;

public class NewsActivity extends Activity {

    /**
     * Feed addresses, one per language; checkUpdate copies one into downloadUrl, which NewsParser
     * later receives.
     */
    private static String whGetRSSe = "http://www.icm.gov.mo/rss/mhgenericrss_e.ashx";
    private static String whGetRSSp = "http://www.icm.gov.mo/rss/mhgenericrss_p.ashx";
    private static String whGetRSSc = "http://www.icm.gov.mo/rss/mhgenericrss.ashx";
    private static String whGetRSSsc = "http://www3.icm.gov.mo/gate/gb/www.icm.gov.mo/rss/mhgenericrss.ashx";

    private List<News> newsList; // News List
    private ListView newsListView; // News ListView
    private NewsAdapter newsAdapter; // News listView Adapter

    private Dialog dialog;
    /**
     * Replaced in onCreate by the stored preference, whose default is an empty string; an empty or
     * unknown value takes the final else branch in checkUpdate, getNewsVersion and setNewsVersion
     * (whGetRSSp, rssprt.local_file, prt_Version).
     */
    private String language = "zhHans"; // Application language
    private String downloadUrl; // download rss file url address
    private String fileName; // rss file name
    /**
     * A new helper is created and closed in each of getNewsVersion and setNewsVersion; the field
     * keeps the last one so onDestroy can close it.
     */
    private UserDatabaseHelper databaseHelper = null; // UserDatabase Helper
    // Handler
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built with the activity on the main thread, so this runs there and
            // may touch views; only what 0 is handled, sent once the worker finishes checkUpdate.
            switch (msg.what) {
                case 0:
                    updateResultsInUi();
                    // Dismissed only after the list is built, so the dialog stays up while the
                    // local file is parsed.
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * create the news activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // Get user language
        language = PreferenceManager.getDefaultSharedPreferences(NewsActivity.this).getString("language", "");

        // Show loading dialog
        dialog = Tools.createLoadingDialog(this, getString(R.string.loading_msg), true);
        dialog.show();
        // File and network work run off the main thread; the views are reached only through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If checkUpdate throws, sendEmptyMessage is skipped and updateResultsInUi
                    // does not run.
                    checkUpdate();
                    // executes mhandler
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * check update
     */
    private void checkUpdate() {

        // select the rss link general on the selected language
        if (language.equals("en")) {
            // For example, language "en" selects the English feed and keeps it as
            // rsseng.local_file in app-private storage.
            downloadUrl = whGetRSSe;
            fileName = "rsseng.local_file";
        } else if (language.equals("zhHans")) {
            downloadUrl = whGetRSSsc;
            fileName = "rsszhhans.local_file";
        } else if (language.equals("zhHant")) {
            downloadUrl = whGetRSSc;
            fileName = "rsszhhant.local_file";
        } else {
            downloadUrl = whGetRSSp;
            fileName = "rssprt.local_file";
        }

        // copy the bundled file from assets if there is no local one
        File file = getFileStreamPath(fileName);
        // The asset of the same name gives a list to show offline on first run; once a local copy
        // exists, it is never overwritten from assets, only by a download.
        if (!file.exists()) {
            try {
                InputStream is = this.getAssets().open(fileName);
                copyFileFromAssets(is, this, fileName);
            } catch (IOException e) {
                Log.d("copyFileFromAssets", "Error: " + e);
            }
        }

        // only update while having network
        if (Tools.isNetworkAvailable(this)) {
            // copyFileFromAssets reads the whole stream before opening the output file, so a
            // failed download leaves the previous local copy in place.
            downloadRssFile();
        }

    }

    /**
     * download the rss file from server
     */
    private void downloadRssFile() {
        try {
            // The connection's stream is saved under fileName by copyFileFromAssets, which also
            // closes it; setNewsVersion runs only if that save did not throw.
            URL url = new URL(downloadUrl);

            Log.d("DownloadManager", "download begining");
            Log.d("DownloadManager", "download url:" + url);
            Log.d("DownloadManager", "downloaded file name:" + fileName);

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();

            // save downloaded file to file system
            copyFileFromAssets(is, this, fileName);

            // set new version to database
            setNewsVersion();

        } catch (IOException e) {
            Log.d("DownloadManager", "Error: " + e);
        }
    }

    /**
     * Update News UI
     */
    private void updateResultsInUi() {
        // show current version
        TextView txtNewsVersion = (TextView) findViewById(R.id.txtNewsVersion);
        // Shows the stored download time for the current language, or "-" when none was recorded.
        txtNewsVersion.setText(getNewsVersion().toString());

        // news list
        NewsParser parser = new NewsParser(downloadUrl, this, fileName);
        // Parsing runs on the main thread here, inside the handler call.
        newsList = parser.WHNewsParse();

        // news title listview
        newsAdapter = new NewsAdapter(NewsActivity.this, R.layout.news_item, newsList);
        newsListView = (ListView) this.findViewById(R.id.newsListView);
        newsListView.setAdapter(newsAdapter);

        // news title listener for event
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get the news item link
                News news = newsAdapter.getItem(position);

                // send the news link to WebActivity and display it on webview
                Bundle bundle = new Bundle();
                // WebActivity receives the tapped item's link and a fixed localized title under
                // the keys link and title.
                bundle.putString("link", news.getLink());
                bundle.putString("title", view.getResources().getString(R.string.News_Title));

                // call the WebActivity
                Intent myIntent = new Intent(view.getContext(), WebActivity.class);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
    }

    /**
     * copy file from assets
     * @param is                File Inputstream
     * @param context           Application Context
     * @param fileName          Local File Name
     */
    public static void copyFileFromAssets(InputStream is, Context context, String fileName) throws IOException {
        // Reads the stream one byte at a time into a growable buffer that starts at 5000 bytes,
        // then writes it in one call to the app-private file. A read error is logged and rethrown
        // before the output is opened, so an existing file is left untouched.
        try {
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            // MODE_PRIVATE without the append flag truncates the file, so the new bytes fully
            // replace the old content.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(baf.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            Log.d("Macro copyFileFromAssets", "Error: " + e);
            throw e;
        } finally {
            // Closed on every path, success or error, so callers must not reuse the stream
            // afterwards.
            is.close();
        }
    }

    /**
     * gets all languages of news version from database wh_newsVersion
     * @return          The selected news version
     */
    private String getNewsVersion() {
        // Stays null if any step below throws, for example when the table has no row and get(0)
        // fails.
        String date = null;// selected news Version as the user select the language
        try {

            databaseHelper = new UserDatabaseHelper(this);
            Dao<wh_NewsVersion, Integer> dao = databaseHelper.getDao(wh_NewsVersion.class);
            // A single row holds the version strings for all four languages; only the first row is
            // read.
            wh_NewsVersion wh = dao.queryForAll().get(0);
            databaseHelper.close();
            if (language.equals("en"))
                date = wh.eng_Version;
            else if (language.equals("zhHans"))
                date = wh.zhHans_Version;
            else if (language.equals("zhHant"))
                date = wh.zhHant_Version;
            else
                date = wh.prt_Version;

            // check null
            if (date == null || date.equals(""))
                date = "-";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * update the news version of the user selected language
     */
    private void setNewsVersion() {
        // new date format
        SimpleDateFormat df = new SimpleDateFormat("yy/M/d HH:mm");
        // The pattern gives a two-digit year, month and day without leading zeros, and 24-hour
        // time.
        String date = df.format(new Date(System.currentTimeMillis()));
        try {
            databaseHelper = new UserDatabaseHelper(this);
            Dao<wh_NewsVersion, Integer> dao = databaseHelper.getDao(wh_NewsVersion.class);
            wh_NewsVersion wh = dao.queryForAll().get(0);
            // update the selected language version
            if (language.equals("en"))
                wh.eng_Version = date;
            else if (language.equals("zhHans"))
                wh.zhHans_Version = date;
            else if (language.equals("zhHant"))
                wh.zhHant_Version = date;
            else
                wh.prt_Version = date;
            // Writes back the whole row with only the current language's field changed, so the
            // other languages' times are kept.
            dao.update(wh);
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * close the database helper on exiting
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper may already have been closed by getNewsVersion or setNewsVersion; it is
        // closed here only if one was ever created.
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }
}
