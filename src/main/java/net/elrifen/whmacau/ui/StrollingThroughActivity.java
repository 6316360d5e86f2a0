/*
 * Lets the user browse heritage entries from the local database in a cover-flow carousel, with
 * each entry's name, icon and map point shown beside it. onCreate picks low-memory mode from the
 * maximum heap size and reads the language preference. Each onResume reloads the entries through
 * initSetting, which resolves three drawable ids per entry by name. updateResultsInUi then shows
 * the first entry and rebuilds the carousel. Selecting a cover updates the side views, and
 * clicking a cover opens the detail screen for that entry. The reflected cover views live in the
 * shared Images array; they are recycled in onPause and onDestroy and rebuilt on the next resume.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.util.Tools;
import net.elrifen.whmacau.view.CoverFlow;

@SuppressWarnings("deprecation")
public class StrollingThroughActivity extends Activity {
	
	/**
	 * Images is replaced by the adapter's constructor and filled by createReflectedImages, one
	 * view per carousel position.
	 */
	private ImageView pointImgView, iconImgView,	Images[];
	/**
	 * Parallel to heritageList: index i holds the drawable ids for entry i, or 0 when no drawable
	 * of that name exists.
	 */
	private Integer[] coverflowImgIds, pointImgIds,	iconImgIds;	
	private CoverFlow coverFlow;
	private TextView lblHeritageName;
	/**
	 * True when the maximum heap is 32 MB or less. This skips building reflections and finishes
	 * this screen when a cover is clicked.
	 */
	private boolean isLowMemory=false;
	/**
	 * Replaced in onCreate by the preference value, "" when unset, which falls to the English
	 * branch.
	 */
	private String language="zhHans";
	private coverFlowAdapter coverImageAdapter = null;
	private DatabaseHelper databaseHelper = null;
	private List<wh_heritage> heritageList;
	/**
	 * The last clicked cover, so the rebuilt carousel on resume reselects it.
	 */
	private int position=0;
	
	/**
	 * Maps the language to a background drawable name and a name field, e.g. "pt" gives
	 * "background_prt" and name_prt. Any value other than "pt", "zhHans" or "zhHant" uses English.
	 * It uses entry 0 to match the carousel's initial selection, so heritageList must not be
	 * empty.
	 */
	private void updateResultsInUi() {
		
		String bgName,HeritageName;

		if (language.equals("pt")){
			bgName="background_prt";
			HeritageName=heritageList.get(0).name_prt;
		}else if (language.equals("zhHans")) {
			bgName="background_zhhans";
			HeritageName=heritageList.get(0).name_zhHans;
		}else if (language.equals("zhHant")) {
			bgName="background_zhhant";
			HeritageName=heritageList.get(0).name_zhHant;
		}else{
			bgName="background_eng";
			HeritageName=heritageList.get(0).name_eng;
		}		
		
		FrameLayout bgframeLayout = (FrameLayout)findViewById(R.id.bgframeLayout);
		// getIdentifier returns 0 when no drawable has that name.
		int bgResId = getResources().getIdentifier(bgName, "drawable", this.getPackageName());
		bgframeLayout.setBackgroundResource(bgResId);		
		
		pointImgView = (ImageView)findViewById(R.id.pointImgView);
		pointImgView.setImageResource(this.pointImgIds[0]);
		
		iconImgView = (ImageView)findViewById(R.id.iconImgView);
		iconImgView.setImageResource(this.iconImgIds[0]);
		
		lblHeritageName = (TextView)findViewById(R.id.lblHeritageName);
		lblHeritageName.setText(HeritageName);
		
		initCoverFlow();
	}
	
	private void initCoverFlow() {

		coverFlow = new CoverFlow(this);

		// The constructor allocates a new Images array, so views built on an earlier resume are no
		// longer referenced by it.
		coverImageAdapter = new coverFlowAdapter(this,this.coverflowImgIds);

		// Low memory mode (Reflection mode off)
		if (isLowMemory == false) {
			// На телефоне включать "изображения с тенью"
			coverImageAdapter.createReflectedImages();
		}

		coverFlow = (CoverFlow) findViewById(R.id.coverflow);

		// A negative spacing of one fifth of the screen width makes neighbouring covers overlap,
		// e.g. a width of 1080 px gives a spacing of -216.
		int coverImgWidth = this.getResources().getDisplayMetrics().widthPixels/5;

		coverFlow.setSpacing(-coverImgWidth);
		coverFlow.setSelection(0, true);
		coverFlow.setAnimationDuration(1000);
		coverFlow.setAdapter(coverImageAdapter);
		// Set after the adapter so the last clicked cover, not entry 0, ends up selected.
		coverFlow.setSelection(position);
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// This position is the correct position for original image in
				// the images array
				if (isLowMemory == true)
					closethisactivity();
				StrollingThroughActivity.this.position=position;
				wh_heritage wh_her=heritageList.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("heritageId", wh_her.heritage_id);
				Intent myIntent = new Intent(view.getContext(),
						HeritageInfoDetailActivity.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent); 				
			}
		});

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {				
				// Each selection change refreshes the name, icon and map point for the newly
				// centred cover.
				setCurrentHerInfo(position);			
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	private void closethisactivity() {
		this.finish();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		Tools.recycleImage(iconImgView);
		Tools.recycleImage(pointImgView);
		// Only reflected views are stored in Images; positions left null are skipped.
		for (int i = 0; i < Images.length; i++) {
			if (Images[i] != null)
				Tools.recycleImage(Images[i]);
		}
		coverFlow.setAdapter(null);
		coverFlow=null;
		// Asks for a collection once the bitmaps are recycled and the adapter is detached.
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
	
		// The cover flow's bitmaps are released whenever the screen leaves the foreground, and
		// onResume decodes them again. The icon and map point share the resources' cached bitmaps,
		// so they are not recycled.
		
		for (int i = 0; i < Images.length; i++) {
			if (Images[i] != null)
				Tools.recycleImage(Images[i]);
		}
	}
	
	@Override
    protected void onResume ()
    {
        super.onResume();
        // The order matters: updateResultsInUi reads heritageList and the id arrays that
        // initSetting rebuilds.
        initSetting();
        updateResultsInUi();
    }	

	/**
	 * Uses the same language mapping as updateResultsInUi but leaves the background unchanged.
	 * position indexes heritageList and the parallel id arrays.
	 */
	private void setCurrentHerInfo(int position){
		String HeritageName;
		if (language.equals("pt")){
			HeritageName=heritageList.get(position).name_prt;
		}else if (language.equals("zhHans")) {
			HeritageName=heritageList.get(position).name_zhHans;
		}else if (language.equals("zhHant")) {
			HeritageName=heritageList.get(position).name_zhHant;
		}else{
			HeritageName=heritageList.get(position).name_eng;
		}
		
		iconImgView.setImageResource(this.iconImgIds[position]);
		lblHeritageName.setText(HeritageName);
		pointImgView.setImageResource(this.pointImgIds[position]);		
	}
	
	/* custom image adapter for coverflow */
	public class coverFlowAdapter extends BaseAdapter {
		
		int mGalleryItemBackground;
		private Context mContext;
		private Integer[] mImageIds;
		boolean ReflectedImages;
	    /**
	     * A third of the screen height, used as the square size of each reflected view, e.g. 1920
	     * px gives 640.
	     */
	    private int length=0;

		public coverFlowAdapter(Context c, Integer[] ImageIds) {
			mContext = c;
			mImageIds = ImageIds;
			ReflectedImages = false;
			// Sized to the number of images, so Images[i] lines up with carousel position i.
			Images = new ImageView[mImageIds.length];
	        length = mContext.getResources().getDisplayMetrics().heightPixels/3;
			}

		/* This Method create Reflected images for all original images */
		public boolean createReflectedImages() {
			// For each id, the image's bottom half is flipped and drawn below the original after a
			// 4 px gap filled with the default black paint. The result is height plus height/2
			// tall, e.g. a 400 px image gives 600 px, with the reflection starting at 404.
			ReflectedImages = true;

			final int reflectionGap = 4;
			int index = 0;

			for (int imgid : mImageIds) {	
			Bitmap originalImage = BitmapFactory.decodeResource(getResources(),imgid);

			int width = originalImage.getWidth();
			int height = originalImage.getHeight();

			// This will not scale but will flip on the Y axis
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);

			// Create a Bitmap with the flip matrix applied to it.
			// We only want the bottom half of the image
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,height / 2, width, height / 2, matrix, false);

			// Create a new bitmap with same width but taller to fit reflection
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width,(height + height / 2), Bitmap.Config.ARGB_8888);

			// Create a new Canvas with the bitmap that's big enough for
			// the image plus gap plus reflection
			Canvas canvas = new Canvas(bitmapWithReflection);
			// Draw in the original image
			canvas.drawBitmap(originalImage, 0, 0, null);
			// Draw in the gap
			Paint defaultPaint = new Paint();
			canvas.drawRect(0, height, width, height + reflectionGap,defaultPaint);
			// Draw in the reflection

			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap,null);

			// Create a shader that is a linear gradient that covers the
			// reflection
			Paint paint = new Paint();
			// The gradient runs from partly opaque white at the original's bottom edge to fully
			// transparent. With DST_IN, the pixels already drawn keep only the gradient's alpha,
			// so the reflection fades out downward.
			LinearGradient shader = new LinearGradient(0,originalImage.getHeight(), 0,bitmapWithReflection.getHeight() + reflectionGap,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

			// Set the paint to use this shader (linear gradient)
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			// Draw a rectangle using the paint with our linear gradient
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()+ reflectionGap, paint);

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(bitmapWithReflection);
			imageView.setLayoutParams(new Gallery.LayoutParams(length,length));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Filled in mImageIds order, so each view matches its adapter position.
			Images[index++] = imageView;
			}
			return true;
		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, ±1 gives 0.5, and
		 * ±2 gives 0.25. The focused flag does not affect the result.
		 */
		public float getScale(boolean focused, int offset) {
			/*
			 * Formula: 1 / (2 ^ offset)
			 */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i ;		
			// In reflected mode the prebuilt view is returned and convertView is ignored.
			// Otherwise a new 270 px square view is built on every call.
			if (ReflectedImages) {// Use the Reflected Images
				i = Images[position];
			} else {// Or else just use original Images
				i = new ImageView(mContext);
				i.setImageResource(mImageIds[position]);
				i.setLayoutParams(new Gallery.LayoutParams(270, 270));
				i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				((BitmapDrawable) i.getDrawable()).setAntiAlias(true);
			}
			return i;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		final int mb = 1024 * 1024;
		// Integer division truncates, e.g. a 32 MB heap gives 33554432/1048576 = 32, which turns
		// on low-memory mode.
		long maxMemory = Runtime.getRuntime().maxMemory()/ mb;
		Log.d("YYYYYYYYYYYYYYYYYY %s MB", Long.toString(maxMemory));
		if(maxMemory<=32)
			isLowMemory=true;
		
		setContentView(R.layout.activity_strollingthrough);	
		
		language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "");		
	}
	
	/**
	 * Queries every row through the ORMLite DAO, then closes the helper, because the list is
	 * already held in memory. Drawable names are derived from the file names: card_photo_url
	 * without ".jpg", map_photo_url without ".png", and "sml" plus icon_url without ".png". For
	 * example, an icon_url of "x.png" gives "smlx". replace removes every occurrence of the
	 * extension, not just a trailing one.
	 */
	private void initSetting(){
		 try {  
	            databaseHelper = new DatabaseHelper(this);
	            Dao<wh_heritage, Integer> heritageDao = databaseHelper.getDao(wh_heritage.class);
	            heritageList = heritageDao.queryForAll();	
	            databaseHelper.close();
	        } catch (SQLException e) {  
	            e.printStackTrace();  
	        }     
		 coverflowImgIds=new Integer[heritageList.size()]; 
		 pointImgIds=new Integer[heritageList.size()]; 
		 iconImgIds=new Integer[heritageList.size()];
		 for ( int i = 0; i < heritageList.size(); i++ )
	        {
	            wh_heritage her=heritageList.get(i);
	            String ImageName=her.card_photo_url.replace(".jpg","");
	            String pointImgName=her.map_photo_url.replace(".png","");
	            String iconImgName="sml"+her.icon_url.replace(".png","");
	            
	            int resID = getResources().getIdentifier(ImageName, "drawable", this.getPackageName());
	            coverflowImgIds[i]=resID;
	            int pointResId = getResources().getIdentifier(pointImgName, "drawable", this.getPackageName());
	            pointImgIds[i]=pointResId;
	            int iconResId = getResources().getIdentifier(iconImgName, "drawable", this.getPackageName());
	            iconImgIds[i]=iconResId;	      
	        }
	}  
	
	@Override
	public void onLowMemory(){
		super.onLowMemory();		
	}
}
