/*
 * SAX callbacks that pick fields from the weather feed into one NowWeather. startElement records
 * the current element in tagName and, for the five grouping elements, the group in tag. characters
 * then routes text by that pair, and endElement clears them again. The NowWeather is created only
 * when ValidFor text arrives, so later fields land on the object made by the most recent ValidFor.
 */
package net.elrifen.whmacau.bean;

import net.elrifen.whmacau.classes.NowWeather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHandler extends DefaultHandler {

    private NowWeather now;
    private String tag=null;
    private String tagName;
    /**
     * Counts Temperature elements so that only the Value of the first one is kept.
     */
    private int temperatureCount=0;

    public NowWeather getNow() {
        return now;
    }


    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // tagName is emptied at every end tag, so whitespace between elements never matches these
        // branches.
        if(tagName.equals("ValidFor") && tag.equals("ValidFor")){
            now=new NowWeather();
            now.setTime(new String(ch,start,length));
        }else if(tagName.equals("Value") && tag.equals("Temperature")){
            if(temperatureCount==1){
                now.setTemper(new String(ch,start,length));
            }

        }else if(tagName.equals("Value") && tag.equals("Humidity")){
            now.setWet(new String(ch,start,length));
        }else if(tagName.equals("Value") && tag.equals("WindSpeed")){
            now.setWindspeed(new String(ch,start,length));
        }else if(tagName.equals("Value") && tag.equals("WindDirection")){
            now.setWinddir(new String(ch,start,length));
        }else if(tagName.equals("WeatherStatus")){
            now.setStatus(new String(ch,start,length));
        }

    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        tagName="";
        if(localName.equals("ValidFor")){
            tag="";
        }else if(localName.equals("Temperature")){
            tag="";
        }else if(localName.equals("Humidity")){
            tag="";
        }else if(localName.equals("WindSpeed")){
            tag="";
        }else if(localName.equals("WindDirection")){
            tag="";
        }

    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {

        // Relies on localName, which is filled in because Weather makes the parser
        // namespace-aware.
        tagName=localName;

        if(tagName.equals("ValidFor")){
            tag=localName;
        }else if(localName.equals("Temperature")){
            tag=localName;
            temperatureCount++;
        }else if(localName.equals("Humidity")){
            tag=localName;
        }else if(localName.equals("WindSpeed")){
            tag=localName;
        }else if(localName.equals("WindDirection")){
            tag=localName;
        }
    }

}
