/*
 * Backs a list of news items with rows of the news_item layout, showing each title and description
 * with HTML tags stripped and the publication date as given. Rows alternate between two background
 * colours by position.
 */
package net.elrifen.whmacau.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.News;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsAdapter extends ArrayAdapter<News> {

	private Context context;
	private List<News> items;

	/**
	 * getCount, getItem and getView read this list directly rather than through ArrayAdapter's own
	 * storage.
	 */
	public NewsAdapter(Context context, int textViewResourceId, List<News> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public News getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Inflate only when nothing is recycled; an existing row is rebound below.
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.news_item, null);
		}

		News news = items.get(position);

		if (news != null) {
			TextView txtNewsTitle = (TextView) view.findViewById(R.id.txtNewsTitle);
			TextView txtNewsPubDate = (TextView) view.findViewById(R.id.txtNewsPubDate);
			TextView txtNewsDescription = (TextView) view.findViewById(R.id.txtNewsDescription);
			LinearLayout newslinearlayout = (LinearLayout) view.findViewById(R.id.newslinearlayout);
			
			if (txtNewsTitle != null) {
				txtNewsTitle.setText(flattenHTML(news.getTitle()));
			}
			if (txtNewsPubDate != null) {
				// The date is shown exactly as the News object returns it, without HTML stripping.
				txtNewsPubDate.setText(news.getPubDate());
			}
			if (txtNewsDescription != null) {
				txtNewsDescription.setText(flattenHTML(news.getDescription()));
			}
			// Even rows take 0xff171717 and odd rows 0xff363636, both fully opaque.
			if(position%2 == 0){
				newslinearlayout.setBackgroundColor(0xff171717);
			}else{
				newslinearlayout.setBackgroundColor(0xff363636);
			}
		}

		return view;
	}

	private static String flattenHTML(String html) {
		Document document = Jsoup.parse(html);
		return document.text();
	}
}
