/*
 * Shows one heritage site looked up by the integer "heritageId" in the launching Intent's extras:
 * its name, address, opening hours, introduction and construction-feature text in the language
 * stored in default shared preferences, its main photo, and a half-screen-wide pager of
 * construction photos with one indicator dot per page. onCreate reads the site and its photo list
 * through ORMLite, then builds every view from those two fields; buttons open the map, events,
 * photo browser or VR screens, or share to Facebook. Each ImageView that gets an image is put in
 * allImgs and in one of the URL maps, so lifecycle callbacks can cancel, recycle and later reload
 * every image. The ifRecycleOnPause flag, set only by showHeritageVR, moves recycling from onStop
 * to onPause and reloading from onRestart to onResume.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.softfabrique.socialsharing.common.AuthListener;
import com.softfabrique.socialsharing.facebook.FacebookFacade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_construction_photo;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.classes.wh_heritage_vr_photo;
import net.elrifen.whmacau.facebook.FacebookEventObserver;
import net.elrifen.whmacau.util.Tools;

import org.jsoup.Jsoup;

/**
 * Listens to its own pager's page changes so onPageSelected can move the highlighted dot.
 */
public class HeritageInfoDetailActivity extends  Activity implements ViewPager.OnPageChangeListener{

	private FacebookFacade facebook;
	private FacebookEventObserver eventObserver;
	private ProgressDialog progressDialog;	
	private wh_heritage heritage;
	private List<wh_construction_photo> featureList;
	/**
	 * One dot per construction photo, indexed the same as the pager pages; built in
	 * updateResultsInUi.
	 */
	private ImageView[] points;
	
	private ImageView imageView;
	/**
	 * Display options shared by every image load in this activity, including reloads in
	 * resetImage.
	 */
	DisplayImageOptions options;
	/**
	 * Replaced in onCreate by the stored preference, so this initial value is never used for
	 * display.
	 */
	private String language = "zhHant";
	
	/**
	 * Passed to the loader as decoding options; no fields are set on it here, so decoding uses the
	 * BitmapFactory defaults plus the loader's own scaling.
	 */
	BitmapFactory.Options resizeOptions;
	
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	 
	 /**
	  * Every ImageView that has been given an image: the main photo first, then each pager image
	  * as its page is instantiated. destroyItem does not remove entries, so views of destroyed
	  * pages stay listed.
	  */
	 private List<ImageView> allImgs = new ArrayList<ImageView>();
	 /**
	  * Holds only the main photo view and its assets URL; resetImage uses membership here to tell
	  * the main photo from pager images.
	  */
	 HashMap<ImageView, String> allImagesMap = new HashMap<ImageView, String>();
	 /**
	  * Pager image view to its URL, filled in instantiateItem alongside pbMap.
	  */
	 HashMap<ImageView, String> innerPagerImagesMap = new HashMap<ImageView, String>();
	 /**
	  * Pager image view to the progress bar of the same page, so a reload can show and hide it
	  * again.
	  */
	 HashMap<ImageView, ProgressBar> pbMap = new HashMap<ImageView, ProgressBar>();
	 
	 /**
	  * True only between showHeritageVR and the next onResume; while true, images are recycled in
	  * onPause instead of onStop.
	  */
	 private boolean ifRecycleOnPause = false;
	 
	@Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         // With no stored value this returns "", which matches none of "zhHant", "zhHans" or "en",
         // so every language choice below falls to the _prt fields.
         language = PreferenceManager.getDefaultSharedPreferences(this).getString("language","");
         
         resizeOptions = new BitmapFactory.Options();
             
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory; images are cached on
        // disc and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
        	.bitmapConfig(Bitmap.Config.RGB_565)
        	.imageScaleType(ImageScaleType.EXACTLY)
            .decodingOptions(resizeOptions)
            .cacheOnDisc(true)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();
         
        // Must run before updateResultsInUi, which reads heritage and featureList set here.
        initSetting();
        updateResultsInUi();
     }
	
	@Override
    protected void onRestart() {
        super.onRestart();

        // With the flag false, onStop has recycled every image, and onRestart runs before the
        // activity is shown again, so the images are reloaded here.
        if(!ifRecycleOnPause){
        	resetImage();
        }
    }
	
	@Override
	protected void onResume() {

		super.onResume();
		// The flag being true means onPause did the recycling; clearing it returns later pauses to
		// the onStop path. On first start the flag is false, so nothing reloads.
		if(ifRecycleOnPause){
				ifRecycleOnPause = false;
				resetImage();
		}
	}
	
	/**
	 * Reloads every view in allImgs from the URL it was first given. Views in allImagesMap (the
	 * main photo) reload without a progress bar; all others are pager images and get their page's
	 * progress bar shown during loading and hidden on completion or failure.
	 */
	private void resetImage(){
		for(int i=0;i<allImgs.size();i++){
			ImageView img = allImgs.get(i);
			if(allImagesMap.containsKey(img)){
				String url = allImagesMap.get(img);
				imageLoader.displayImage(url,img,options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Maps the loader's failure type to a short message shown in a toast.
						String message = null;
						switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
						}
						Toast.makeText(HeritageInfoDetailActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					}
				});
			}else{
				// Any view not in allImagesMap was added by instantiateItem, which also put it in
				// innerPagerImagesMap and pbMap.
				String url =  innerPagerImagesMap.get(img);
				final ProgressBar pb = pbMap.get(img);
				imageLoader.displayImage(url,img,options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pb.setVisibility(View.VISIBLE);
					}


					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;
						switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
						}
						Toast.makeText(HeritageInfoDetailActivity.this, message, Toast.LENGTH_SHORT).show();
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						pb.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Only after showHeritageVR: the pending load is cancelled before the bitmap is recycled
		// so a late completion cannot set it on the view again.
		if(ifRecycleOnPause){
			
		for(int i=0;i<allImgs.size();i++){
			ImageView img = allImgs.get(i);
			imageLoader.cancelDisplayTask(img);
			Tools.recycleImage(img);
		}
		// Both calls only request a collection; the runtime may ignore them.
		System.gc();
		Runtime.getRuntime().gc();
		
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Normal path: images are freed once the activity is no longer visible and reloaded in
		// onRestart.
		if(!ifRecycleOnPause){
			for(int i=0;i<allImgs.size();i++){
				ImageView img = allImgs.get(i);
				imageLoader.cancelDisplayTask(img);
				Tools.recycleImage(img);
			}
			System.gc();
			Runtime.getRuntime().gc();
		}		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Frees every image for good; allImgs is emptied, while the three maps keep their entries.
		for(int i=0;i<allImgs.size();i++){
			ImageView img =allImgs.get(i);
			imageLoader.cancelDisplayTask(img);
			Tools.recycleImage(img);
		}
		allImgs.clear();
		System.gc();
		Runtime.getRuntime().gc();
	}

	private void initSetting(){
		// Requires an extras bundle on the Intent; getInt returns 0 when "heritageId" is absent.
		int heritageId =this.getIntent().getExtras().getInt("heritageId");
		 
		 DatabaseHelper databaseHelper = new DatabaseHelper(this);
		 
		 try {
				 Dao<wh_heritage, Integer> heritageDao = databaseHelper.getDao(wh_heritage.class);
				 Dao<wh_construction_photo, Integer> constructionDao = databaseHelper.getDao(wh_construction_photo.class);	
				
				 // get(0) throws when no row matches; the catch then leaves heritage null and
				 // skips the next line, so featureList also stays null and updateResultsInUi
				 // builds nothing beyond the layout.
				 heritage = heritageDao.queryForEq("heritage_id", heritageId).get(0);		
				 featureList = constructionDao.queryForEq("heritage_id", heritageId);

			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
				 
			 }   			
			 // Runs after both queries whether they succeeded or threw.
			 databaseHelper.close();
	}
	 
    private void updateResultsInUi() {
    			
           // The layout is set even when heritage is null, so the screen shows the empty layout
           // instead of failing.
           setContentView(R.layout.activity_heritageinfodetail);
         
           if(heritage!=null){

                // Added first so resetImage and the lifecycle methods cover the main photo.
                imageView = (ImageView)findViewById(R.id.infoDetailLinearLayout);
                allImgs.add(imageView);

                TextView txtHerName = (TextView)findViewById(R.id.txtHerName);         
             	TextView txtHerPosition = (TextView)findViewById(R.id.txtHerPosition);
             	TextView txtHerOpTime = (TextView)findViewById(R.id.txtHerOpTime);
             	
             	WebView webHerIntroduction = (WebView)findViewById(R.id.webHerIntroduction);
         		webHerIntroduction.setBackgroundColor(Color.TRANSPARENT);
         		
         		WebView webHerFeature = (WebView)findViewById(R.id.webHerFeature);
         		webHerFeature.setBackgroundColor(Color.TRANSPARENT);
         		         		          		
         		// The pager is a square of half the screen width: on a 720 px wide screen it is
         		// 360 x 360, centred horizontally.
         		int screenWidth = Tools.getScreenWidth(this);
         		         		
         		ViewPager mypager = (ViewPager)findViewById(R.id.pager);
         		FrameLayout.LayoutParams lp_pager = new FrameLayout.LayoutParams(screenWidth / 2,screenWidth / 2);
         		lp_pager.gravity=Gravity.CENTER_HORIZONTAL;
         		mypager.setLayoutParams(lp_pager);
         		
         		mypager.setOnPageChangeListener(this);
          		mypager.setAdapter(new InnerViewPagerAdapter(featureList));
          		
         		LinearLayout pointsLayout = (LinearLayout)findViewById(R.id.infodetail_points);
         		// Dots are 10 x 10 px with a 20 px right margin on all but the last, so n dots
         		// span 10n + 20(n - 1) px, e.g. 3 dots take 70 px.
         		points = new ImageView[featureList.size()];
         		//循环取得小点图片  
         		for (int i = 0; i <featureList.size(); i++) {  
         			ImageView iv = new ImageView(this);  
         			LinearLayout.LayoutParams lp_point = new LinearLayout.LayoutParams(10,10);  
         			if(i!= featureList.size()-1){
         				lp_point.rightMargin = 20;
         			}         			
         			iv.setLayoutParams(lp_point); 
         			iv.setMaxHeight(10);
         			iv.setMaxWidth(10);
         			// The first dot starts selected because the pager opens on page 0.
         			if(i==0){         				
         				iv.setBackgroundResource(R.drawable.point_select); 
         			}else{
         				iv.setBackgroundResource(R.drawable.point_unselect); 
         			}
         			points[i]=iv;
         			pointsLayout.addView(points[i]);
         		}  
             	      	
             	if(txtHerName != null){               
             		// Each text field picks the column for the chosen language; any value other
             		// than the three listed shows the _prt column.
             		if(language.equals("zhHant"))
             			txtHerName.setText(heritage.name_zhHant);
             		else if(language.equals("zhHans"))
             			txtHerName.setText(heritage.name_zhHans);
             		else if(language.equals("en"))
             			txtHerName.setText(heritage.name_eng);
             		else
             			txtHerName.setText(heritage.name_prt);
             	}   
             	             	
             	if(txtHerPosition != null){             		
             		if(language.equals("zhHant"))
             			txtHerPosition.setText(heritage.address_zhHant);
             		else if(language.equals("zhHans"))
             			txtHerPosition.setText(heritage.address_zhHans);
             		else if(language.equals("en"))
             			txtHerPosition.setText(heritage.address_eng);
             		else
             			txtHerPosition.setText(heritage.address_prt);
             	} 
             	             	
             	if(txtHerOpTime != null){             		
             		// Turns the two-character sequence backslash-n stored in the data into real
             		// line breaks before the markup is flattened, so the breaks survive in the
             		// TextView.
             		if(language.equals("zhHant"))
             			txtHerOpTime.setText(flattenHTML(heritage.operating_hours_zhHant.replace("\\n", "\n")));
             		else if(language.equals("zhHans"))
             			txtHerOpTime.setText(flattenHTML(heritage.operating_hours_zhHans.replace("\\n", "\n")));
             		else if(language.equals("en"))
             			txtHerOpTime.setText(flattenHTML(heritage.operating_hours_eng.replace("\\n", "\n")));
             		else
             			txtHerOpTime.setText(flattenHTML(heritage.operating_hours_prt.replace("\\n", "\n")));
             		 				 
             	} 
             	             	
            	// The introduction is rendered as HTML at 15 px in white text; the empty base URL
            	// means no relative links resolve.
            	if(webHerIntroduction != null){
            		if(language.equals("zhHant"))
            			webHerIntroduction.loadDataWithBaseURL("",formatToHtml(heritage.introduction_zhHant,15),"text/html","UTF-8","");
            		else if(language.equals("zhHans"))
            			webHerIntroduction.loadDataWithBaseURL("",formatToHtml(heritage.introduction_zhHans,15),"text/html","UTF-8","");
            		else if(language.equals("en"))
            			webHerIntroduction.loadDataWithBaseURL("",formatToHtml(heritage.introduction_eng,15),"text/html","UTF-8","");
            		else
            			webHerIntroduction.loadDataWithBaseURL("",formatToHtml(heritage.introduction_prt,15),"text/html","UTF-8","");
            	}
            	
            	if(webHerFeature != null){     
            			String feature ;  
                		if(language.equals("zhHant")){                		                 
                			feature = formatToHtml(heritage.construction_feature_zhHant, 15);
                		}
                		else if(language.equals("zhHans")){
                			feature = formatToHtml(heritage.construction_feature_zhHans, 15);
                		}
                		else if(language.equals("en")){
                			feature = formatToHtml(heritage.construction_feature_eng, 15);
                		}
                		else{
                			feature = formatToHtml(heritage.construction_feature_prt, 15);
                		}
                		
                		if(!feature.trim().equals(""))
                			webHerFeature.loadDataWithBaseURL("",feature,"text/html","UTF-8","");
                		else if(featureList.size()>0)
                			webHerFeature.loadDataWithBaseURL("",getString(R.string.ConstructionFeature_Photo),"text/html","UTF-8","");
                		else
                			webHerFeature.loadDataWithBaseURL("","","text/html","UTF-8","");
            	}            	                    	
            	
            	String name = "assets://"+heritage.main_photo_url;
            	imageLoader.displayImage(name,imageView,options,listener);
            	allImagesMap.put(imageView,name);
            	
            	  // Each button hands off to a private method below; these listeners are only set
            	  // when heritage is non-null.
            	  ImageButton btnFacebook = (ImageButton)findViewById(R.id.btnFacebook);
              	  btnFacebook.setOnClickListener(new View.OnClickListener() {
              		 
     				@Override
     				public void onClick(View v) {
 						loginFacebook();  	
		    		 }
		    	  });	
              	  
            	  ImageButton btnPhoto = (ImageButton)findViewById(R.id.btnPhoto);
            	  btnPhoto.setOnClickListener(new View.OnClickListener() {
              		 
       				@Override
       				public void onClick(View v) {
   						showHeritagePhotos();  	
  		    		 }
  		    	  });	
         	
            	  ImageButton btnVR = (ImageButton)findViewById(R.id.btnVR);
            	  btnVR.setOnClickListener(new View.OnClickListener() {
              		 
       				@Override
       				public void onClick(View v) {
   						showHeritageVR();  	
  		    		 }
  		    	  });	
            	  
            	  ImageButton btnGoogleMap = (ImageButton)findViewById(R.id.btnGoogleMap);
            	  btnGoogleMap.setOnClickListener(new View.OnClickListener() {
              		 
       				@Override
       				public void onClick(View v) {
   						showHeritageLocation();  	
  		    		 }
  		    	  });	
            	  ImageButton btnActivities = (ImageButton)findViewById(R.id.btnActivities);
            	  btnActivities.setOnClickListener(new View.OnClickListener() {
           		 
   				@Override
   				public void onClick(View v) {
					showHeritageEvent();  	
		    		 }
		    	  });	
            	  
           }
    }
    
    /**
     * Splits the text on line breaks, trims each line and wraps every non-blank line in a
     * paragraph, then wraps the result in a word-wrapping div with the given pixel font size and
     * white text. For "Gate\n\nHall" and size 15 the body is "<p>Gate</p><p>Hall</p>".
     */
    private String formatToHtml(String str,int textsize){       
        String html="";
    	 String[] lines = str.split("\n");
		 for (String line:lines ) {
			 String trimmedLine = line.trim() .replaceAll("^\\s+", "") .replaceAll("\\s+&", "");
			 // blank lines are skipped
			 if (trimmedLine.length() > 0)
				 html += "<p>"+ trimmedLine +"</p>";
		 }
		
        return "<div style=\"word-wrap: break-word\"><body p style='font-size:"+textsize+"px; color:#ffffff'>"+html+"</body></div>";        
    }
    
    /**
     * Builds one assets URL per construction photo up front; the page count is the photo count and
     * pages are loaded lazily as the pager asks for them.
     */
    private class InnerViewPagerAdapter extends PagerAdapter{
    	private List<String> images;   

    	private LayoutInflater inflater;  	
    	List<wh_construction_photo> photos ;

    	InnerViewPagerAdapter(List<wh_construction_photo> photos) {
    		images = new ArrayList<String>();
    		
    		this.photos =photos;
    		for(int i=0;i<photos.size();i++){
    			wh_construction_photo photo = photos.get(i);
    			images.add("assets://"+ photo.photo_url.replace("M", "m"));
    		}
    		
    		inflater = getLayoutInflater();
    	}
    	
    	/**
    	 * Cancels any pending load before recycling the bitmap, then detaches the image from its
    	 * page layout and removes the page; the view stays in allImgs and the maps.
    	 */
    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
    		
    		View view = (View)object;
    		ImageView imgview = (ImageView)view.findViewById(R.id.image);
    		imageLoader.cancelDisplayTask(imgview);
			Tools.recycleImage(imgview);
			((ViewGroup)view).removeView(imgview);
			container.removeView(view);
    		

    	}  

    	@Override
    	public int getCount() {
    		return images.size();
    	}
    	@Override
    	public Object instantiateItem(ViewGroup view, final int position) {
    		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
    		assert imageLayout != null;
    		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
    		final ProgressBar pb = (ProgressBar) imageLayout.findViewById(R.id.loading);
    		
    		  imageView.setOnClickListener(new View.OnClickListener() {
  				 
     				@Override
     				public void onClick(View v) {
     					// Opens the photo browser in mode 2 at this page's position; photos.get(0)
     					// is safe because a page exists only when the list is non-empty.
     					if(heritage!=null){
    		    			Bundle bundle=new Bundle();
    			            bundle.putInt("photoType",  2); //1:heritage 2:innerheritage
    			            bundle.putInt("currPosition",  position);
    			            bundle.putInt("heritageId",  photos.get(0).heritage_id);

    			           	Intent myIntent = new Intent(HeritageInfoDetailActivity.this, PhotoBrowserActivity.class);
    			       		myIntent.putExtras(bundle);
    			       		HeritageInfoDetailActivity.this.startActivity(myIntent);   
    		    		}
  		    		 }
  		       	});	
    		  
    		// Registers the view so the lifecycle methods and resetImage can free and reload it.
    		allImgs.add(imageView);  
    		innerPagerImagesMap.put(imageView, images.get(position));
    		pbMap.put(imageView,pb);
    		imageLoader.displayImage(images.get(position), imageView,options, new SimpleImageLoadingListener() {
  				  @Override
  			      		public void onLoadingStarted(String imageUri, View view) {
  			      				pb.setVisibility(View.VISIBLE);
  			       		}
  			            @Override
  			            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
  			            	String message = null;
  			            	switch (failReason.getType()) {
  			                  case IO_ERROR:
  			                      message = "Input/Output error";
  			                      break;
  			                  case DECODING_ERROR:
  			                      message = "Image can't be decoded";
  			                      break;
  			                  case NETWORK_DENIED:
  			                      message = "Downloads are denied";
  			                      break;
  			                  case OUT_OF_MEMORY:
  			                      message = "Out Of Memory error";
  			                      break;
  			                  case UNKNOWN:
  			                      message = "Unknown error";
  			                      break;
  			              }
  			              Toast.makeText(HeritageInfoDetailActivity.this, message, Toast.LENGTH_SHORT).show();
  			              pb.setVisibility(View.GONE);
  			            }
  			            @Override
  			            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
  			                pb.setVisibility(View.GONE);
  			            }
  			        });
    		  
    		view.addView(imageLayout, 0);
    		return imageLayout;
    	}
    	@Override
    	public boolean isViewFromObject(View view, Object object) {
    		// Pages are keyed by their own root view, as returned by instantiateItem.
    		return view.equals(object);
    	}
    	/**
    	 * No pager state is saved or restored, so after recreation the pager starts again at page
    	 * 0.
    	 */
    	@Override
    	public void restoreState(Parcelable state, ClassLoader loader) {
    	}
    	@Override
    	public Parcelable saveState() {
    		return null;
    	}

    
    }
    
   
    
    /**
     * Passes only the heritage id; the map screen is expected to look up the rest itself.
     */
    private void showHeritageLocation(){
  	  if(heritage!=null){
   		  Bundle bundle=new Bundle();
   		  bundle.putInt("heritageId",  heritage.heritage_id);               
          Intent myIntent = new Intent(HeritageInfoDetailActivity.this, MapActivity.class);
   		  myIntent.putExtras(bundle);
   		  startActivity(myIntent);
  	  }
    }

    private void showHeritageEvent(){
  	  if(heritage!=null){
   		  Bundle bundle=new Bundle();
   		  bundle.putInt("heritageId",  heritage.heritage_id);               
          Intent myIntent = new Intent(HeritageInfoDetailActivity.this, EventActivity.class);
   		  myIntent.putExtras(bundle);
   		  startActivity(myIntent);
  	  }
    }
    
    private void showHeritagePhotos(){
    	  if(heritage!=null){
    		  
    		  Bundle bundle=new Bundle();
    		  bundle.putInt("photoType",  1); //1: heritage images  2: inner heritage images          
        	  bundle.putInt("currPosition",  0);
        	  bundle.putInt("heritageId",  heritage.heritage_id);               
           	  Intent myIntent = new Intent(HeritageInfoDetailActivity.this, PhotoBrowserActivity.class);
        	  myIntent.putExtras(bundle);
        	  startActivity(myIntent);
    	  }
    }
    
    /**
     * The flag is set before the lookup, so even when no VR photo exists and nothing starts, the
     * next onPause recycles images and the next onResume reloads them. An empty query makes get(0)
     * throw, the exception is swallowed and herVRPhoto stays null.
     */
    private void showHeritageVR(){
    	ifRecycleOnPause = true;
    	wh_heritage_vr_photo herVRPhoto = null;
		DatabaseHelper helper = new DatabaseHelper(this);
        try {

    		Dao<wh_heritage_vr_photo, Integer> dao = helper.getDao(wh_heritage_vr_photo.class);
    		herVRPhoto = dao.queryForEq("heritage_id", heritage.heritage_id).get(0);

    	}
        catch(Exception e){}
		helper.close();
   		if(herVRPhoto != null){
   			Bundle bundle=new Bundle();
   			// The extra holds "vrb" followed by the photo path with ".jpg" removed, e.g.
   			// "site.jpg" becomes "vrbsite".
   			bundle.putString("net.elrifen.whmacau.VR_PHOTO_URL","vrb"+ herVRPhoto.photo_url.replace(".jpg", ""));

              Intent myIntent = new Intent(HeritageInfoDetailActivity.this, VRActivity.class);
   			myIntent.putExtras(bundle);
   			startActivity(myIntent);
   		}
    }

    /**
     * Used only for the main photo load in updateResultsInUi; it adds a failure toast and
     * otherwise keeps the base behaviour.
     */
    SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
    	 
        @Override
            public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
         }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	super.onLoadingComplete(imageUri, view, loadedImage);
        }
        
       
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }
            Toast.makeText(HeritageInfoDetailActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Creates a new facade and observer on each click. An authorized session publishes straight
     * away; otherwise publishing waits for the authorization callback, and a failure shows a
     * toast.
     */
    private void loginFacebook(){        	 
        facebook = new FacebookFacade(this, "YOUR_FACEBOOK_APP_ID");
        eventObserver = FacebookEventObserver.newInstance();
        eventObserver.registerListeners(this);

        if (facebook.isAuthorized())
        	publishImage();

        else{
        	facebook.authorize(new AuthListener() {
         		 
				@Override
				public void onAuthSucceed() {
					 publishImage();					
				}
		
				@Override
				public void onAuthFail(String error) {
					Toast.makeText(HeritageInfoDetailActivity.this, getString(R.string.toast_facebook_auth_fail), Toast.LENGTH_SHORT).show();
				}	    		 
          });	
        }               
     
    }
    
    private void publishImage() {
    	String uri=heritage.main_photo_url ;
    	Bitmap bitmap = null;
    	try {
    		   bitmap= BitmapFactory.decodeStream(getAssets().open(uri));  			
    		   
    	} catch (IOException e) {
    		   e.printStackTrace();
    	}
    	
    	String text = "";
    	if(language.equals("zhHant"))
     			text = heritage.name_zhHant +"\n"+ heritage.introduction_zhHant;
     	else if(language.equals("zhHans"))
     			text = heritage.name_zhHans +"\n"+heritage.introduction_zhHans;
     	else if(language.equals("en"))
     		text = heritage.name_eng +"\n"+heritage.introduction_eng;
     	else
     		text = heritage.name_prt +"\n"+heritage.introduction_prt;
     	
    	if(text == null || text.equals(""))
    		return;
    	
		// The bitmap is re-encoded as JPEG at quality 100 and handed to the facade as raw bytes.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bitmapdata = stream.toByteArray();
		
		facebook.publishImage(bitmapdata, text);
	}
    
    /**
     * Required by the listener interface; scroll state and offsets are not used.
     */
    @Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int arg0) {

		// arg0 is the newly selected page index. points has exactly featureList.size() entries.
		for(int i=0; i<featureList.size();i++){  
			if(i == arg0){  
				points[i].setBackgroundResource(R.drawable.point_select);  
			}else{  
				points[i].setBackgroundResource(R.drawable.point_unselect);  
			}  
		}   		
	}

	private String flattenHTML(String html){
		// Returns only the visible text of the markup, with tags removed and line breaks kept.
		return Jsoup.parse(html).wholeText();
	}
	
 
}
