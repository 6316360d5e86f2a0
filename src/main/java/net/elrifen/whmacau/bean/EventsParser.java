/*
 * Turns a JSON payload holding an "events" array into wh_event objects, keeping only events whose
 * end date has not passed. The cut-off time is taken once in the constructor, so a parser reused
 * later still compares against its creation time. Dates in "yyyy-MM-dd HH:mm:ss" form become epoch
 * milliseconds through getDateByStr and getDateTimes. An unparseable date is turned into a
 * JSONException, so the single catch in GetEventJsonList handles both bad JSON and bad dates.
 */
package net.elrifen.whmacau.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsParser {

    private Context mContext;
    private String json;
    /**
     * Epoch milliseconds at construction; events ending earlier than this are dropped.
     */
    private long CurrentTimes=0;
    private String langCode;

    public EventsParser(Context c,String jsonlist,String lang){
        this.json=jsonlist;
        this.mContext=c;
        this.langCode=lang;
        this.CurrentTimes= Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Any JSONException stops the loop and shows a toast, but events added before it are still
     * returned. Because of the toast this must run on a thread with a Looper, normally the main
     * thread.
     */
    public List<wh_event> GetEventJsonList(){
        List<wh_event> list=new ArrayList<wh_event>();
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONArray jsonArray=jsonObject.getJSONArray("events");

            for (int i=0;i<jsonArray.length();i++){
                JSONObject eventsObject=jsonArray.getJSONObject(i);
                wh_event wh=new wh_event();
                wh.description=eventsObject.getString("description");
                // Only description and end_date are read before the filter, so an expired event is
                // skipped without its other fields being needed.
                wh.end_time=getDateTimes(eventsObject.getString("end_date"));
                if(wh.end_time>=CurrentTimes) {
                    wh.event_id = eventsObject.getLong("event_id");
                    wh.event_url = eventsObject.getString("event_url");
                    wh.heritage_id = eventsObject.getLong("heritage_id");
                    wh.lang_code=this.langCode;
                    // Stored as the decimal string of epoch milliseconds rather than as the
                    // original text.
                    wh.published_time = String.valueOf(getDateTimes(eventsObject.getString("published_time")));
                    wh.start_time = getDateTimes(eventsObject.getString("start_date"));
                    wh.sub_title = eventsObject.getString("subTitle");
                    wh.time_string = eventsObject.getString("time_string");
                    wh.title = eventsObject.getString("title");
                    list.add(wh);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText( mContext ,  mContext.getString(R.string.DB_Update_Error) , Toast.LENGTH_SHORT ).show();
        }
        return list;
    }

    private long getDateTimes(String dd) throws JSONException {
        Date date = getDateByStr(dd);
        // Turning a null date into a JSONException lets the caller's catch end parsing, instead of
        // getTime failing on null.
        if (date == null) throw new JSONException("Unparseable date: " + dd);
        long millSec = date.getTime();
        return millSec;
    }

    @SuppressLint("SimpleDateFormat") private Date getDateByStr(String dd) {
        Date date;
        // No time zone is set, so the text is read in the device's default zone.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sd.parse(dd);
        } catch (ParseException e) {
            date = null;
            e.printStackTrace();
        }
        return date;
    }
}
