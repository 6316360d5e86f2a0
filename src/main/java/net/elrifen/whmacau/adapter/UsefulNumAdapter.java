/*
 * Lists organisations with their telephone numbers, one row per map entry, using the
 * usefulnum_item layout. Each row shows the first organisation of the list stored under that
 * position, its name picked by the saved language preference and stripped of HTML. Rows alternate
 * between two background colours by position.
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

import java.util.HashMap;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_organization;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class UsefulNumAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Keyed by row position: getItem and getView look up Integer keys 0 to size-1, so keys must
	 * run consecutively from 0 and each list must be non-empty.
	 */
	private HashMap<Integer,List<wh_organization>> items;
	private String language ="zhHant";
	
    public UsefulNumAdapter(Context context, int textViewResourceId, HashMap<Integer,List<wh_organization>> Organizationmap) {
    	this.context = context;
        this.items = Organizationmap; 
        // With no saved preference this is the empty string, which selects the Portuguese name in
        // getView.
        language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
    }

     public int getCount() {
        return items.size();
    }

    public List<wh_organization> getItem(int position) {
        // The int position is boxed and used as the map key; a missing key returns null.
        return items.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
 
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.usefulnum_item, null);
        }
 
        // Only the first organisation in the list is shown; any others under the same key are not
        // displayed in this row.
        wh_organization organization=items.get(position).get(0);
 
        if (organization != null) {
            TextView txtOrgTitle = (TextView) view.findViewById(R.id.txtOrgTitle);
            TextView txtOrgNum = (TextView) view.findViewById(R.id.txtOrgNum);
            LinearLayout usefulLinearLayout = (LinearLayout) view.findViewById(R.id.usefulLinearLayout);
          
            if (txtOrgTitle != null) {
            	// Language codes "zhHant", "zhHans" and "en" choose their own names; anything
            	// else, including "", falls back to name_prt.
            	if(language.equals("zhHant")){
            		txtOrgTitle.setText(flattenHTML(organization.name_zhHant));
            	}else if(language.equals("zhHans")){
            		txtOrgTitle.setText(flattenHTML(organization.name_zhHans));
            	}else if(language.equals("en")){
            		txtOrgTitle.setText(flattenHTML(organization.name_eng));
            	}else{
            		txtOrgTitle.setText(flattenHTML(organization.name_prt));
            	}
            }     
            if (txtOrgNum != null) {
                // The number is shown as stored, without HTML stripping.
                txtOrgNum.setText(organization.tel_num);
            }
            if(position%2 == 0){
            	usefulLinearLayout.setBackgroundColor(0xff171717);
            }else{
            	usefulLinearLayout.setBackgroundColor(0xff363636);
            }
            
        }
 
        return view;
    }
    
    private String flattenHTML(String html) { 
        Document document = Jsoup.parse(html); 
        return document.text(); 
    } 
}
