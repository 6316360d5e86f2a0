/*
 * Shows the current temperature and a status icon. It refreshes from a remote XML feed at most
 * every 30 minutes and otherwise reuses the XML cached in the default SharedPreferences.
 * getWeatherData must be called first: it creates the Handler on the calling thread, then
 * LoadWeatherData either downloads on a worker thread and posts the text back to that handler, or
 * parses the cached copy at once. Both paths parse through GetXMLData with WeatherHandler and set
 * the same two views from the shared weather field.
 */
package net.elrifen.whmacau.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.exception.DownloadException;
import com.bj.utls.CodeUtils;

import java.io.StringReader;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.elrifen.whmacau.classes.NowWeather;

import org.xml.sax.InputSource;

public class Weather {

    private ImageView imageView;
    private TextView textView;
    private NowWeather weather;
    private String nowUrl="http://xml.smg.gov.mo/c_actual_brief.xml";
    private Handler mHandler;
    SharedPreferences preferences;
    private Context context;

    public Weather(Context c, TextView tv, ImageView iv) {
        this.context = c;
        this.preferences= PreferenceManager.getDefaultSharedPreferences(c);
        this.textView = tv;
        this.imageView = iv;
    }

    public void getWeatherData()
    {
        // Binds to the calling thread's Looper, so this must run on a thread with one, normally
        // the main thread, because it updates views.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        String xml=(String)msg.obj;
                        GetXMLData(xml);

                        //保存XML数据
                        SharedPreferences.Editor editor=preferences.edit();
                        // The fetch time is saved with the XML so WeatherDateUpdateTimes can tell
                        // when the cache is stale.
                        editor.putString("WeatherXML", xml);
                        editor.putLong("WeatherDate",Calendar.getInstance().getTime().getTime());
                        editor.commit();

                        String uri="weather_"+weather.getStatus() ;
                        // The drawable is found by name, so status X looks up "weather_X";
                        // getIdentifier returns 0 when no such drawable exists.
                        int imageResource= context.getResources().getIdentifier(uri,"drawable", context.getPackageName());
                        imageView.setImageResource(imageResource);
                        textView.setText(weather.getTemper()+"°");
                        break;
                }
            }
        };

        LoadWeatherData();
    }

    private void LoadWeatherData(){
        //1.检查是否到达更新时间
        boolean isUpdate=WeatherDateUpdateTimes();
        if(isUpdate){
            //从网络上更新天气数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg=mHandler.obtainMessage();
                    msg.what=0;
                    try {
                        String xml= CodeUtils.getUrl(nowUrl, null, null, 5000);
                        msg.obj=xml;
                        mHandler.sendMessage(msg);

                    } catch (DownloadException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else{
            //去SharedPreference 上读取数据
            GetXMLData(preferences.getString("WeatherXML",""));
            String uri="weather_"+weather.getStatus() ;
            int imageResource= context.getResources().getIdentifier(uri,"drawable", context.getPackageName());
            imageView.setImageResource(imageResource);
            textView.setText(weather.getTemper()+"°");
        }
    }

    private boolean WeatherDateUpdateTimes(){

        boolean is=false;
        // With no saved time the default is 2,100,000 ms (35 minutes) before now. That is past the
        // 30-minute limit, so the first call always downloads.
        long date=preferences.getLong("WeatherDate",Calendar.getInstance().getTime().getTime()-2100000);
        long ctime=Calendar.getInstance().getTime().getTime();
        // More than 1,800,000 ms, that is 30 minutes, must have passed.
        if(ctime-date>1800000) is=true;
        return is;
    }

    private void GetXMLData(String xml){
        try {
            SAXParserFactory factory =SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            //不解析外部实体
            try {
                // Disabling external entities keeps the parser from loading outside resources that
                // the feed names. If the parser rejects these features it is used as it is.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            SAXParser sax =factory.newSAXParser();
            WeatherHandler now=new WeatherHandler();
            sax.parse(new InputSource(new StringReader(xml)), now);
            weather=now.getNow();
        }catch (Exception e){
            e.printStackTrace();
            // A parse failure leaves an empty NowWeather, so the callers can still read status and
            // temperature.
            weather=new NowWeather();
        }
    }

}
