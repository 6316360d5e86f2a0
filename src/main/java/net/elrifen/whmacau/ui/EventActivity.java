/*
 * onCreate picks langCode from the language preference, shows a loading dialog and starts a thread
 * that downloads the events JSON only when the network is up. The thread posts its result to
 * mHandler, so saving, querying and building the list all run on the UI thread. saveEvents
 * replaces this language's rows and stamps the version. updateResultsInUi then reads the version,
 * the current events and all heritages and binds them to EventAdapter. Each database method opens
 * its own helper into the shared databaseHelper field and closes it.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.app.Dialog;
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

import com.bj.exception.DownloadException;
import com.bj.utls.CodeUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.adapter.EventAdapter;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.bean.EventsParser;
import net.elrifen.whmacau.bean.UserDatabaseHelper;
import net.elrifen.whmacau.classes.wh_EventVersion;
import net.elrifen.whmacau.classes.wh_event;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.util.Tools;

/**
 * Events of one heritage (extra "heritageId") or of all (0). With a network the events JSON of the
 * user language replaces that language's rows in wh_event and its fetch time goes to
 * wh_EventVersion; the list then shows the stored events that have not ended.
 */
public class EventActivity extends Activity {

    /**
     * The file name is this base plus langCode plus ".json", for example ending in
     * "events_eng.json".
     */
    private static String whGetEvents = "http://db-host.example/wh/iosappsdata/events/events_";

    private List<wh_event> eventList; // Event List
    private ListView eventListView; // Event ListView
    private EventAdapter eventAdapter; // Event listView Adapter

    private Dialog dialog;
    private String language = "zhHans"; // Application language
    /**
     * Set in onCreate before the thread starts, and read by every database method after that.
     */
    private String langCode; // language suffix of the events file, wh_event.lang_code and wh_EventVersion
    private String downloadUrl; // download events file url address
    private int heritageId = 0; // 0 means all heritages
    private UserDatabaseHelper databaseHelper = null; // UserDatabase Helper
    // Handler: msg.obj is the downloaded JSON, or null when nothing was downloaded
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A skipped or failed download still refreshes the screen from the stored
                    // rows.
                    if (msg.obj != null)
                        saveEvents((String) msg.obj);
                    updateResultsInUi();
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * create the event activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        // Get user language and the heritage
        language = PreferenceManager.getDefaultSharedPreferences(EventActivity.this).getString("language", "");
        heritageId = getIntent().getIntExtra("heritageId", 0);

        // select the events file on the selected language
        if (language.equals("en"))
            langCode = "eng";
        else if (language.equals("zhHans"))
            langCode = "zhHans";
        else if (language.equals("zhHant"))
            langCode = "zhHant";
        else
            langCode = "prt";
        // For example, zhHant gives whGetEvents + "zhHant.json".
        downloadUrl = whGetEvents + langCode + ".json";

        // Show loading dialog
        dialog = Tools.createLoadingDialog(this, getString(R.string.loading_msg), true);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                // only update while having network
                if (Tools.isNetworkAvailable(EventActivity.this)) {
                    try {
                        // No extra headers, UTF-8, and a 5000 ms limit for both connecting and
                        // each read.
                        json = CodeUtils.getUrl(downloadUrl, null, null, 5000);
                    } catch (DownloadException e) {
                        Log.d("DownloadManager", "Error: " + e);
                    }
                }
                // what is 0 and obj is the JSON, or null.
                mHandler.sendMessage(mHandler.obtainMessage(0, json));
            }
        }).start();
    }

    /**
     * Replaces the stored events of this language with the downloaded ones and sets the version.
     * Runs on the UI thread, where EventsParser toasts a bad file.
     */
    private void saveEvents(String json) {
        try {
            // Parsing comes before the delete, so if parsing throws, the stored rows are left as
            // they were.
            List<wh_event> events = new EventsParser(this, json, langCode).GetEventJsonList();
            databaseHelper = new UserDatabaseHelper(this);
            Dao<wh_event, Long> dao = databaseHelper.getDao(wh_event.class);
            DeleteBuilder<wh_event, Long> deleteBuilder = dao.deleteBuilder();
            // Only this language's rows are removed; the other languages keep their events.
            // SelectArg binds langCode as a query parameter.
            deleteBuilder.where().eq("lang_code", new SelectArg(langCode));
            deleteBuilder.delete();
            for (wh_event event : events)
                dao.createOrUpdate(event);
            databaseHelper.close();

            // set new version to database
            setEventVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update Event UI
     */
    private void updateResultsInUi() {
        // show current version
        TextView txtEventVersion = (TextView) findViewById(R.id.txtEventVersion);
        txtEventVersion.setText(getEventVersion());

        // event list of the heritage, or of all heritages
        eventList = getEvents();
        List<wh_heritage> heritages = new ArrayList<wh_heritage>();
        try {
            // Heritages come from sfwh.db, while events and versions come from user.db.
            DatabaseHelper helper = new DatabaseHelper(this);
            Dao<wh_heritage, Integer> dao = helper.getDao(wh_heritage.class);
            heritages = dao.queryForAll();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        eventAdapter = new EventAdapter(EventActivity.this, heritages, eventList);
        eventListView = (ListView) this.findViewById(R.id.eventListView);
        eventListView.setAdapter(eventAdapter);

        // event listener: open the event page
        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                wh_event event = eventAdapter.getItem(position);

                // send the event link to WebActivity and display it on webview
                Bundle bundle = new Bundle();
                bundle.putString("link", event.event_url);
                bundle.putString("title", view.getResources().getString(R.string.Event_Title));

                Intent myIntent = new Intent(view.getContext(), WebActivity.class);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
    }

    /**
     * The stored events of this language that have not ended, of heritageId unless it is 0, by
     * start time.
     */
    private List<wh_event> getEvents() {
        List<wh_event> list = new ArrayList<wh_event>();
        try {
            databaseHelper = new UserDatabaseHelper(this);
            Dao<wh_event, Long> dao = databaseHelper.getDao(wh_event.class);
            QueryBuilder<wh_event, Long> queryBuilder = dao.queryBuilder();
            Where<wh_event, Long> where = queryBuilder.where();
            where.eq("lang_code", new SelectArg(langCode))
                    .and().ge("end_time", new SelectArg(Long.valueOf(System.currentTimeMillis())));
            if (heritageId != 0)
                where.and().eq("heritage_id", new SelectArg(Long.valueOf(heritageId)));
            // Ascending, so the earliest start comes first.
            queryBuilder.orderBy("start_time", true);
            list = queryBuilder.query();
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * gets the event version of the user language from database wh_EventVersion
     * @return          The selected event version, "-" when there is none
     */
    private String getEventVersion() {
        String date = null;// selected event Version as the user select the language
        try {
            databaseHelper = new UserDatabaseHelper(this);
            Dao<wh_EventVersion, Integer> dao = databaseHelper.getDao(wh_EventVersion.class);
            // The first row holds the versions of all four languages; an empty table throws here
            // and the method returns "-".
            wh_EventVersion wh = dao.queryForAll().get(0);
            databaseHelper.close();
            if (langCode.equals("eng"))
                date = wh.eng_Version;
            else if (langCode.equals("zhHans"))
                date = wh.zhHans_Version;
            else if (langCode.equals("zhHant"))
                date = wh.zhHant_Version;
            else
                date = wh.prt_Version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check null
        if (date == null || date.equals(""))
            date = "-";
        return date;
    }

    /**
     * update the event version of the user language
     */
    private void setEventVersion() {
        // new date format
        SimpleDateFormat df = new SimpleDateFormat("yy/M/d HH:mm");
        String date = df.format(new Date(System.currentTimeMillis()));
        try {
            databaseHelper = new UserDatabaseHelper(this);
            Dao<wh_EventVersion, Integer> dao = databaseHelper.getDao(wh_EventVersion.class);
            // With no row this throws, and the new version is not saved.
            wh_EventVersion wh = dao.queryForAll().get(0);
            // update the selected language version
            if (langCode.equals("eng"))
                wh.eng_Version = date;
            else if (langCode.equals("zhHans"))
                wh.zhHans_Version = date;
            else if (langCode.equals("zhHant"))
                wh.zhHant_Version = date;
            else
                wh.prt_Version = date;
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
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // The field holds the last helper opened; the normal paths have already closed it, so this
        // covers a helper whose close an exception skipped.
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }
}
