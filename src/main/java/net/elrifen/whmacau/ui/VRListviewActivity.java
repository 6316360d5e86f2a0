/*
 * Lists heritage sites with their VR photos in a pinned-header list. onCreate makes sure the
 * SQLite file exists, copying it from a raw resource if absent. It then reads all heritages and
 * all photos and groups the photos by heritage_id into a map, which is passed to VRAdapter with
 * the heritage list. onDestroy recycles the images of the grid cells still attached to the list
 * and drops the adapter and database helper.
 */
package net.elrifen.whmacau.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bj.utls.CodeUtils;
import com.j256.ormlite.dao.Dao;
import com.softfabrique.pinnedheaderlistview.PinnedHeaderListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.adapter.VRAdapter;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.classes.wh_heritage_vr_photo;
import net.elrifen.whmacau.util.Tools;

@SuppressLint("UseSparseArrays")
public class VRListviewActivity extends Activity {

	/**
	 * Gets one entry for each heritage, but every entry is the same map object, so each entry
	 * holds the lists of all heritages keyed by heritage id.
	 */
	private List<HashMap<Integer, List<wh_heritage_vr_photo>>> Items = new ArrayList<HashMap<Integer, List<wh_heritage_vr_photo>>>();
	private List<wh_heritage> heads;
	private List<wh_heritage_vr_photo> photos = null;
	private String databasePath = null;

	private PinnedHeaderListView listView;
	private VRAdapter adapter;

	private DatabaseHelper databaseHelper;

	private HashMap<Integer, List<wh_heritage_vr_photo>> map = new HashMap<Integer, List<wh_heritage_vr_photo>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr);

		listView = (PinnedHeaderListView) findViewById(R.id.vr_pinnedlistview);

		// Resolves to the databases folder inside the app's directory under the system data
		// directory, where the copied sfwh.db is placed.
		databasePath = Environment.getDataDirectory().getPath() + "/data/"
				+ getPackageName() + "/databases/sfwh.db";

		// Copy the bundled database on first run
		File file = new File(databasePath);
		if (!file.exists()) {
			// Parent folders are created first because on a fresh install the databases folder may
			// not exist yet, and the copy needs a place to write.
			file.getParentFile().mkdirs();
			CodeUtils.copyResourcesToDB(this, R.raw.sfwh, databasePath);
			System.out.println("成功创建DB");
		}

		databaseHelper = new DatabaseHelper(this);
		try {
			Dao<wh_heritage_vr_photo, Integer> dao = databaseHelper.getDao(wh_heritage_vr_photo.class);
			Dao<wh_heritage, Integer> headDao = databaseHelper.getDao(wh_heritage.class);
			heads = headDao.queryForAll();
			List<wh_heritage_vr_photo> list = dao.queryForAll();
			// For each heritage the whole photo list is scanned, so the cost grows with heritages
			// times photos; a heritage with no photos still gets an empty list.
			for (int i = 0; i < heads.size(); i++) {
				photos = new ArrayList<wh_heritage_vr_photo>();
				int id = heads.get(i).heritage_id;
				for (int j = 0; j < list.size(); j++) {
					wh_heritage_vr_photo vr = list.get(j);
					if (vr.heritage_id.intValue() == id) {
						photos.add(vr);
					}
				}
				// Keyed by heritage_id rather than by row index, so lookups go through a head's
				// id.
				map.put(id, photos);
				Items.add(map);
			}
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		adapter = new VRAdapter(this, Items, heads);
		listView.setAdapter(adapter);
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only rows currently attached as children of the list are visited.
		if (listView != null && listView.getChildCount() > 0){
			for (int j = 0; j < listView.getChildCount(); j++){
				
				GridView gridview = (GridView) ((LinearLayout) listView.getChildAt(j))
						.findViewById(R.id.vr_listview_item_gridview);
				if (gridview != null){
				
					for (int i = 0; i < gridview.getChildCount(); i++){
						// The cast requires each grid cell's root view to be a LinearLayout.
						ImageView img = (ImageView) ((LinearLayout)gridview.getChildAt(i)).findViewById(R.id.vr_listview_item);
						
						if (img != null && img.getDrawable() != null){
							Tools.recycleImage(img);
						}
					}
				}
			}		
		}
		
		databaseHelper.close();
		databaseHelper = null;
		// Detaching the adapter and nulling the fields drops the references to row views and data
		// once the activity is gone.
		listView.setAdapter(null);
		adapter = null;
		listView = null;
	}

}
