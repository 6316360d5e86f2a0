/*
 * Pull-parses the saved RSS file into News objects in document order. The start tag of an item
 * opens a record, and the title, link, pubDate and description tags inside it fill that record.
 * The item's end tag adds the record to the list. url is used only in the log message. Tag names
 * match without regard to case.
 */
package net.elrifen.whmacau.bean;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.elrifen.whmacau.classes.News;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the RSS items of the news file NewsActivity saved under fileName in the app's files.
 */
public class NewsParser {

    private String url;
    private Context mContext;
    private String fileName;

    public NewsParser(String url, Context c, String fileName) {
        this.url = url;
        this.mContext = c;
        this.fileName = fileName;
    }

    public List<News> WHNewsParse() {
        List<News> list = new ArrayList<News>();
        try {
            InputStream is = mContext.openFileInput(fileName);
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(is, null);
            News news = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("item")) {
                        news = new News();
                    } else if (news != null) {
                        if (name.equalsIgnoreCase("title")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag.
                            news.setTitle(parser.nextText());
                        } else if (name.equalsIgnoreCase("link")) {
                            news.setLink(parser.nextText());
                        } else if (name.equalsIgnoreCase("pubDate")) {
                            news.setPubDate(parser.nextText());
                        } else if (name.equalsIgnoreCase("description")) {
                            news.setDescription(parser.nextText());
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item") && news != null) {
                    list.add(news);
                    news = null;
                }
                eventType = parser.next();
            }
            is.close();
        } catch (Exception e) {
            Log.d("NewsParser", "Error reading " + fileName + " (" + url + "): " + e);
        }
        // Never null; the list is empty when nothing could be read.
        return list;
    }
}
