/*
 * Loads all heritage photo records from the local database and shows them as a grid of square
 * thumbnails whose column count and cell size follow the screen shape. onCreate reads the records,
 * sizes the grid from getScreenOrientation and hands the list to HeritagePhotoAdapter. Tapping a
 * cell opens PhotoBrowserActivity with the tapped index. onDestroy takes the adapter's image views
 * back and passes each one to Tools.recycleImage.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;

import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.adapter.HeritagePhotoAdapter;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_construction_photo;
import net.elrifen.whmacau.classes.wh_heritage_photo;
import net.elrifen.whmacau.util.Tools;

public class HeritagePhotosActivity extends Activity {

    private List<wh_heritage_photo> heritagePhotoList;
    private HeritagePhotoAdapter adapter;
    private List<wh_construction_photo> featureList;
    private DatabaseHelper databaseHelper = null;
    private String language = "zhHans";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heritagephotos);

        //get heritage photo data as a list
        databaseHelper = new DatabaseHelper(this);
        // If the query throws, the exception is swallowed and heritagePhotoList stays null when it
        // is handed to the adapter.
        try {
            Dao<wh_heritage_photo, Integer> dao = databaseHelper.getDao(wh_heritage_photo.class);

            heritagePhotoList = dao.queryForAll();
            databaseHelper.close();
        } catch (Exception e) {
        }

        GridView gridview = (GridView) findViewById(R.id.photoGridView);

        // The cell width is the screen width minus a fixed margin, split across the columns with
        // integer division: a 1920-pixel landscape width gives (1920 - 50) / 6 = 311, and a
        // 1080-pixel portrait width gives (1080 - 30) / 4 = 262.
        int gridImageWidth;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A square display takes the four-column branch.
        if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            //get the according grid's image width
            gridImageWidth = (screenWidth - 50) / 6;
            gridview.setNumColumns(6);
        } else {
            gridImageWidth = (screenWidth - 30) / 4;
            gridview.setNumColumns(4);
        }
        gridview.setVerticalSpacing(10);

        // The same width is passed for both dimensions, so each cell is square.
        adapter = new HeritagePhotoAdapter(this, gridImageWidth, gridImageWidth, heritagePhotoList, featureList);
        gridview.setAdapter(adapter);
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Bundle bundle = new Bundle();
                // Only the grid position is sent, not the photo record; it follows the order that
                // queryForAll returned.
                bundle.putInt("currPosition", position);
                Intent myIntent = new Intent(v.getContext(), PhotoBrowserActivity.class);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Compares the default display's pixel width and height. Equal sides give ORIENTATION_SQUARE,
     * a narrower width gives portrait, and anything else gives landscape.
     */
    public int getScreenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int orientation;
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null entries in the adapter's list are skipped, and every other view goes to
        // Tools.recycleImage.
        List<ImageView> imageViews = adapter.getImageViews();
        for (int i = 0; i < imageViews.size(); i++) {
            if (imageViews.get(i) != null) {
                Tools.recycleImage(imageViews.get(i));
            }
        }
    }

}
