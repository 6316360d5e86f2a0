/*
 * Shows a tabbed directory of phone numbers read through ORMLite: one tab button for each
 * organization type, and a list of organization groups for the selected type. On creation,
 * initSetting loads all types, plus the groups and organizations of the first type, into
 * organizationMap and builds the tab bar. updateResultsInUi then binds that map to a new adapter.
 * A tab click re-queries the groups for its type id, rebuilds organizationMap and calls
 * updateResultsInUi again, so the list shows the last clicked tab. Tapping a row asks for
 * confirmation before calling the first organization's number in that group.
 */
package net.elrifen.whmacau.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.adapter.UsefulNumAdapter;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_organization;
import net.elrifen.whmacau.classes.wh_organization_group;
import net.elrifen.whmacau.classes.wh_type_organization;
import net.elrifen.whmacau.view.AlertDialog;

@SuppressLint("UseSparseArrays")
public class UsefulNumActivity extends Activity {
	private ListView usefulNumListView;
	private List<wh_type_organization> typeList;
	private List<wh_organization_group> groupList;
	/**
	 * Keyed by the group's position in groupList (0, 1, 2...), not by a database id, so key i
	 * holds the organizations whose organization_id matches groupList.get(i).
	 */
	private HashMap<Integer, List<wh_organization>> organizationMap;
	private UsefulNumAdapter usefulNumAdapter;

	private DatabaseHelper databaseHelper;

	private ImageView imgLeft;

	/**
	 * Distance the tab bar can scroll horizontally, measured once after the first layout; it stays
	 * 0 until then.
	 */
	private int maxScrollX = 0;
	private Button currBtn;
	
	private String language= "zhHant";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the field default; when no preference is stored the value is "", which matches
		// none of the language branches below and so selects the Portuguese names.
		language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_usefulnum);

		initSetting();
		
		updateResultsInUi();
	}

	@SuppressLint("UseSparseArrays")
	private void initSetting() {
		try {
			databaseHelper = new DatabaseHelper(this);

			Dao<wh_type_organization, Integer> typeDao = databaseHelper.getDao(wh_type_organization.class);
			typeList = typeDao.queryForAll();

			Dao<wh_organization_group, Integer> groupDao = databaseHelper.getDao(wh_organization_group.class);
			// Only the first type's groups are loaded here, matching the first tab being
			// preselected below. If typeList is empty, get(0) throws and the catch swallows it, so
			// groupList and organizationMap are never assigned.
			groupList = groupDao.queryForEq("type_organization_id", typeList.get(0).type_organization_id);

			Dao<wh_organization, Integer> organizationDao = databaseHelper.getDao(wh_organization.class);
			organizationMap = new HashMap<Integer, List<wh_organization>>();

			// One query for each group; for example, three groups yield keys 0, 1 and 2, each
			// mapped to that group's organizations.
			for (int i = 0; i < groupList.size(); i++) {
				List<wh_organization> list = organizationDao.queryForEq("organization_id",
						groupList.get(i).organization_id);
				organizationMap.put(i, list);
			}

			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LinearLayout usefulNumTablinearLayout = (LinearLayout) findViewById(R.id.usefulNumTablinearLayout);
		int i = 0;
		for (wh_type_organization typeOrg : typeList) {
			Button tabBtn = new Button(this);
			if (language.equals("zhHant")) {
				tabBtn.setText(typeOrg.name_zhHant);
			} else if (language.equals("zhHans")) {
				tabBtn.setText(typeOrg.name_zhHans);
			} else if (language.equals("en")) {
				tabBtn.setText(typeOrg.name_eng);
			} else {
				tabBtn.setText(typeOrg.name_prt);
			}
			
			// Weight 1 on every button shares the row width equally among the tabs.
			tabBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
			tabBtn.setTextSize(13);
			tabBtn.setTextColor(getResources().getColor(R.color.tabbar_item_color));
			tabBtn.setBackgroundDrawable(null);
			
			final int typeid = typeOrg.type_organization_id;
			tabBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// currBtn holds the highlighted tab and is set to the first tab during
					// creation, so the old highlight can be cleared before the selection moves to
					// the clicked button.
					currBtn.setBackgroundDrawable(null);
					currBtn = null;
					currBtn = (Button) v;
					currBtn.setBackgroundResource(R.drawable.tabitemseleted_bg);

					refreshOrganizeDataSource(typeid);
				}
			});

			usefulNumTablinearLayout.addView(tabBtn);

			// The first tab starts selected
			if (i == 0) {
				currBtn = tabBtn;
				currBtn.setBackgroundResource(R.drawable.tabitemseleted_bg);
			}

			i++;
		}
		
		final HorizontalScrollView tabBarHorScrollView = (HorizontalScrollView) findViewById(R.id.tabBarHorScrollView);
		ViewTreeObserver vto = tabBarHorScrollView.getViewTreeObserver();  
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
		    @SuppressWarnings("deprecation")
			@Override  
		    public void onGlobalLayout() {
		    	// Removes itself so maxScrollX is computed only from the first layout pass.
		    	tabBarHorScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		    	// Content width minus screen width; for example, a 1200 px tab strip on a 720 px
		    	// display gives 480, the scrollX reached at the right edge.
		    	maxScrollX = tabBarHorScrollView.getChildAt(0).getMeasuredWidth() 
		                - getWindowManager().getDefaultDisplay().getWidth();  
		    }  
		}); 
		
		tabBarHorScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
                Log.e("ScrollValue", Integer.toString(tabBarHorScrollView.getScrollX()));
                // Only an exact match with maxScrollX hides imgLeft, and the check runs on touch
                // events rather than on scroll changes.
                if(imgLeft != null && tabBarHorScrollView.getScrollX() == maxScrollX){
                    Log.e("MaxRight", "MaxRight");
                    imgLeft.setVisibility(View.INVISIBLE);
                }
                
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                return false;  
			}  
		});
	}

	private void updateResultsInUi() {
		usefulNumListView = (ListView) this.findViewById(R.id.usefulNumListView);
		// A new adapter is created on every call, which is how a tab change replaces the list
		// contents.
		usefulNumAdapter = new UsefulNumAdapter(UsefulNumActivity.this,
				R.layout.usefulnum_item, organizationMap);
		usefulNumListView.setAdapter(usefulNumAdapter);

		usefulNumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses only the first organization in the tapped group and strips spaces, so "1234
				// 5678" becomes "12345678".
				String tel = usefulNumAdapter.getItem(position).get(0).tel_num.replace(" ", "");
				callConfirm(tel);
			}
		});
	}

	private void refreshOrganizeDataSource(long typeId) {
		try {
			databaseHelper = new DatabaseHelper(this);

			Dao<wh_organization_group, Integer> groupDao = databaseHelper.getDao(wh_organization_group.class);
			groupList = groupDao.queryForEq("type_organization_id", typeId);

			Dao<wh_organization, Integer> organizationDao = databaseHelper.getDao(wh_organization.class);
			// A new map is built so that the adapter created afterwards sees only the groups of
			// typeId.
			organizationMap = new HashMap<Integer, List<wh_organization>>();
			
			for (int i = 0; i < groupList.size(); i++) {
				List<wh_organization> list = organizationDao.queryForEq("organization_id", groupList.get(i).organization_id);
				organizationMap.put(i, list);
			}

			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if the query failed, binding whatever organizationMap holds at that point.
		updateResultsInUi();
	}

	private void callConfirm(final String phoneNum) {
		// The dialled number is the stripped number with a fixed "+853" prefix; the title shows it
		// followed by a question mark.
		final String tel = "+853" + phoneNum;
		final AlertDialog dialog = new AlertDialog(this);
		dialog.setTitle(getString(R.string.UsefulNumList_Message) + " " + tel + "?");
		// Only the positive button places the call; the negative one just dismisses.
		dialog.setPositiveButton(getString(R.string.Alert_OK), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phoneCall(tel);
			}
		});
		dialog.setMiddleLine();
		dialog.setNegativeButton(getString(R.string.Alert_Cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	private void phoneCall(String phoneNum) {
		// ACTION_CALL starts the call directly instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission.
		Intent intentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		startActivity(intentDial);
	}

}
