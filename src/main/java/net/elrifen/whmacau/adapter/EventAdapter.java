/*
 * Binds a list of events to rows of the event_item layout, showing each event's title and
 * description as plain text with HTML tags stripped. Each row also shows the name of the event's
 * heritage site, in the language read from the default shared preferences when the adapter is
 * built. Rows alternate between two background colours by position, and the heritage list is only
 * read to look up those names.
 */
package net.elrifen.whmacau.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_event;
import net.elrifen.whmacau.classes.wh_heritage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class EventAdapter extends BaseAdapter {

	private Context context;
	private List<wh_event> items;
	private List<wh_heritage> heritages;
	/**
	 * Overwritten in the constructor; with no saved "language" preference it becomes the empty
	 * string, which getLocalName treats as the Portuguese case.
	 */
	private String language = "zhHant";

	public EventAdapter(Context context,List<wh_heritage> heritages, List<wh_event> items) {
		this.context = context;
		this.items = items;
		this.heritages = heritages;
		language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public wh_event getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the event.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Inflate only when no recycled row is given; a recycled row keeps its old text if the
		// event at this position is null.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.event_item, null);
		}

		wh_event event = items.get(position);

		if (event != null) {
			TextView txtEventListTitle = (TextView) view.findViewById(R.id.txtEventListTitle);
			TextView txtEventPosition = (TextView) view.findViewById(R.id.txtEventPosition);
			TextView txtEventDescription = (TextView) view.findViewById(R.id.txtEventDescription);
			LinearLayout eventlinearlayout = (LinearLayout) view.findViewById(R.id.eventlinearlayout);

			if (txtEventListTitle != null) {
				txtEventListTitle.setText(flattenHTML(event.title));
			}
			if (txtEventPosition != null) {
				txtEventPosition.setText(getLocalName(event.heritage_id));
			}
			if (txtEventDescription != null) {
				txtEventDescription.setText(flattenHTML(event.description));
			}
			// Even positions get 0xff171717 and odd positions 0xff363636, so rows alternate
			// however they are recycled.
			if(position%2 == 0){
				eventlinearlayout.setBackgroundColor(0xff171717);
			}else{
				eventlinearlayout.setBackgroundColor(0xff363636);
			}
		}

		return view;
	}

	private String getLocalName(Long heritage_id){
		String Name="";
		// Scans every heritage, so when several share the id the last match wins; the result is an
		// empty string if none matches or if heritage_id is null.
		for(int i=0;i<heritages.size();i++){
			if(Long.valueOf(heritages.get(i).heritage_id.intValue()).equals(heritage_id)){
				if(language.equals("zhHant")){
					Name=heritages.get(i).name_zhHant;
				}else if(language.equals("zhHans")){
					Name=heritages.get(i).name_zhHans;
				}else if(language.equals("en")){
					Name=heritages.get(i).name_eng;
				}else{
					Name=heritages.get(i).name_prt;
				}
			}
		}
		return Name;
	}

	/**
	 * Keeps only the text of the parsed HTML, e.g. "<p>Open <b>daily</b></p>" becomes "Open
	 * daily".
	 */
	private String flattenHTML(String html) {
		Document document = Jsoup.parse(html);
		return document.text();
	}
}
