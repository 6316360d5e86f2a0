/*
 * Full-screen swipeable viewer for heritage or construction photos, opened with a start index, a
 * heritage id and a photo type in the intent extras. onCreate loads one list from the database:
 * every heritage photo when heritageId is 0, otherwise the heritage photos (type 1) or the
 * construction photos of that one heritage. It then sets the title and "n/size" counter and hands
 * both lists to PhotoBrowserAdapter, which pages through whichever list is non-null.
 * onPageSelected keeps the title and counter in step as the user swipes. Each ImageView the
 * adapter creates is tracked in allImageViews so its bitmap can be released when its page is
 * removed or the activity ends.
 */
package net.elrifen.whmacau.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenvovel.photoviewlibrary.PhotoView;

import java.util.ArrayList;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_construction_photo;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.classes.wh_heritage_photo;
import net.elrifen.whmacau.util.Tools;

/**
 * Fullscreen image pager
 */
public class PhotoBrowserActivity extends Activity implements ViewPager.OnPageChangeListener { // activity_photos_viewpager

	private DatabaseHelper databaseHelper = null; // DatabaseHelper
	private List<wh_heritage> heritages; // heritages list
	private List<wh_heritage_photo> heritagePhotoList; // heritage photos List
	private List<wh_construction_photo> construction_photos; // construction_photos List

	private ViewPager mViewPager; // fullscreen view pager instance
	/**
	 * Index into whichever photo list is shown; it is also the page the pager opens on.
	 */
	private int position = 0; // the position of current photo
	private TextView sizeText; // shows the current position/size photo
	private int sizes; // the size of photo list
	private TextView titleText; // shows the current photo title
	/**
	 * When 0, every heritage photo is loaded and Type is ignored for loading.
	 */
	private int heritageId = 0; // the current heritage id, 0 means all heritages
	/**
	 * With a nonzero heritageId, any Type other than 1 takes the construction branch.
	 */
	private int Type = 0; // the photo type of current heritageId, 1 means heritage_photo, 2 means construction_photo
	private PhotoBrowserAdapter adapter = null; // view pager adapter
	private String language = "zhHant"; // the language of the activity
    /**
     * Image views alive in the pager: added in instantiateItem, removed in destroyItem, emptied in
     * onDestroy.
     */
    private List<ImageView> allImageViews = new ArrayList<ImageView>();
    /**
     * getInstance returns the process-wide loader, so pending tasks for these views can be
     * cancelled through it in onDestroy.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_viewpager);

        // get user language
        language = PreferenceManager.getDefaultSharedPreferences(PhotoBrowserActivity.this).getString("language", "");

		// get user database
		databaseHelper = new DatabaseHelper(PhotoBrowserActivity.this);

		// get the parameters
		Bundle bundle = this.getIntent().getExtras();
		// Missing keys default to 0, which means the first photo and all heritages.
		position = bundle.getInt("currPosition", 0);
		heritageId = bundle.getInt("heritageId", 0);
		Type = bundle.getInt("photoType", 0);

		// init views
		mViewPager = (ViewPager) findViewById(R.id.photos_viewPager);
		sizeText = (TextView) findViewById(R.id.photos_viewPager_size);
		titleText = (TextView) findViewById(R.id.photos_viewPager_title);
		try {
			// get heritage photos list
			if (heritageId == 0) { // if all heritages
				// All heritages are loaded alongside the photos so each photo's heritage_id can be
				// matched to a heritage name for the title.
				Dao<wh_heritage_photo, Integer> photoDao = databaseHelper.getDao(wh_heritage_photo.class);
				Dao<wh_heritage, Integer> heritageDao = databaseHelper.getDao(wh_heritage.class);
				this.heritages = heritageDao.queryForAll();
				heritagePhotoList = photoDao.queryForAll();
				databaseHelper.close();
			} else { // if a certain heritage with different type of photo
				if (Type == 1) { // heritage
					Dao<wh_heritage_photo, Integer> photoDao = databaseHelper.getDao(wh_heritage_photo.class);
					Dao<wh_heritage, Integer> heritageDao = databaseHelper.getDao(wh_heritage.class);
					// queryForEq returns a list; only its first entry is used, to give the title.
					this.heritages = heritageDao.queryForEq("heritage_id", heritageId);
					heritagePhotoList = photoDao.queryForEq("heritage_id", heritageId);
					databaseHelper.close();
				} else { // construction
					Dao<wh_construction_photo, Integer> constructionDao = databaseHelper.getDao(wh_construction_photo.class);
					// No heritage rows are loaded in this branch, so heritages stays null;
					// onPageSelected reads heritages only when heritageId is 0.
					construction_photos = constructionDao.queryForEq("heritage_id", heritageId);
					databaseHelper.close();
				}
			}
		} catch (Exception e) {
		}

		// set the title to the user language and position of the current photo
		if (heritagePhotoList != null) {
			// A non-null heritage list means type 1 or all-heritage mode; construction mode leaves
			// it null and takes the else branch.
			sizes = heritagePhotoList.size();
			if (Type == 1) {
				// Language codes here are zhHant, zhHans and pt; any other value, including the
				// empty default, shows the English name.
				if (language.equals("zhHant"))
					titleText.setText(heritages.get(0).name_zhHant);
				else if (language.equals("zhHans"))
					titleText.setText(heritages.get(0).name_zhHans);
				else if (language.equals("pt"))
					titleText.setText(heritages.get(0).name_prt);
				else
					titleText.setText(heritages.get(0).name_eng);
			} else if (heritageId == 0) {
				// traverse all heritage to find the photo belongs to which heritage
				int id = heritagePhotoList.get(position).heritage_id;
				// Linear search by heritage_id; for example, a photo at position 2 with
				// heritage_id 5 takes the first heritage whose id is 5.
				wh_heritage wh = null;
				for (int i = 0; i < heritages.size(); i++) {
					if (id == heritages.get(i).heritage_id) {
						wh = heritages.get(i);
						break;
					}
				}
				if (language.equals("zhHant"))
					titleText.setText(wh.name_zhHant);
				else if (language.equals("zhHans"))
					titleText.setText(wh.name_zhHans);
				else if (language.equals("pt"))
					titleText.setText(wh.name_prt);
				else
					titleText.setText(wh.name_eng);
			}
		} else {
			// Construction photos carry their own titles, so the title follows the photo at
			// position rather than a heritage.
			sizes = construction_photos.size();
			if (language.equals("zhHant"))
				titleText.setText(construction_photos.get(position).title_zhHant);
			else if (language.equals("zhHans"))
				titleText.setText(construction_photos.get(position).title_zhHans);
			else if (language.equals("pt"))
				titleText.setText(construction_photos.get(position).title_prt);
			else
				titleText.setText(construction_photos.get(position).title_eng);
		}
        // The counter is 1-based; for example, position 0 of 12 photos shows 1/12.
        sizeText.setText((position + 1) + "/" + sizes);

        // the adapter of the view pageer
        adapter = new PhotoBrowserAdapter(PhotoBrowserActivity.this, heritagePhotoList, construction_photos);
        mViewPager.setAdapter(adapter);
        // Set after the adapter so the pager opens on the photo the caller chose.
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(this);
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // onCreate already closed the helper after querying; it is closed again here and the field
        // cleared.
        databaseHelper.close();
        databaseHelper = null;

        // clears all images
        for (int i = 0; i < allImageViews.size(); i++) {
            ImageView img = allImageViews.get(i);
            imageLoader.cancelDisplayTask(img);
            Tools.recycleImage(img);
        }
        allImageViews.clear();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * on page changed, reset the title of the page
     * @param position      current position
     */
    @Override
    public void onPageSelected(int position) {
        sizeText.setText("");
        sizeText.setText((position + 1) + "/" + sizes);
        // In all-photos mode, the title is looked up per photo as in onCreate; in type 1 mode, it
        // stays the single heritage name set in onCreate.
        if (heritageId == 0) { // if all photos
            titleText.setText("");
            int id = heritagePhotoList.get(position).heritage_id;
            wh_heritage wh = null;
            for (int i = 0; i < heritages.size(); i++) {
                if (id == heritages.get(i).heritage_id) {
                    wh = heritages.get(i);
                    break;
                }
            }
            if (language.equals("zhHant"))
                titleText.setText(wh.name_zhHant);
            else if (language.equals("zhHans"))
                titleText.setText(wh.name_zhHans);
            else if (language.equals("pt"))
                titleText.setText(wh.name_prt);
            else
                titleText.setText(wh.name_eng);
        }
        else if(Type == 2){ //if construction photos
            // Construction titles are per photo, so they change on every page.
            if (language.equals("zhHant"))
                titleText.setText(construction_photos.get(position).title_zhHant);
            else if (language.equals("zhHans"))
                titleText.setText(construction_photos.get(position).title_zhHans);
            else if (language.equals("pt"))
                titleText.setText(construction_photos.get(position).title_prt);
            else
                titleText.setText(construction_photos.get(position).title_eng);
        }
    }

    /**
     * PhotoBrowserActivity View Pager Adapter
     */
    public class PhotoBrowserAdapter extends PagerAdapter {

        private Context mContext; // context
        private List<wh_heritage_photo> heritagePhotoList; // heritage photos list
        private List<wh_construction_photo> construction_photos; // construction photos list

        // init image loader options
        BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
        /**
         * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory;
         * EXACTLY scales the decoded image to the view's size; images are cached on disc and fade
         * in over 300 ms.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .decodingOptions(resizeOptions)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        /**
         * PhotoBrowserActivity View Pager Adapter constructor
         * @param context                   Current activity context
         * @param heritagePhotoList        heritage photos list
         * @param construction_photos       construction photos list
         */
        public PhotoBrowserAdapter(Context context, List<wh_heritage_photo> heritagePhotoList, List<wh_construction_photo> construction_photos) {
            this.mContext = context;
            this.heritagePhotoList = heritagePhotoList;
            this.construction_photos = construction_photos;
        }

        @Override
        public int getCount() {
            // Counts construction photos when that list exists, else heritage photos;
            // instantiateItem makes the same choice when picking the url.
            return construction_photos == null ? heritagePhotoList.size() : construction_photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root layout as its key, so an identity comparison
            // matches a view to its page.
            return view == object;
        }

        // remove view item from view pager
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Frees the page's bitmap and drops its view from allImageViews before the layout is
            // removed, so onDestroy does not handle it again.
            PhotoView iv = (PhotoView) ((RelativeLayout) object).findViewById(R.id.detail_image_show);
            recycleImageView(iv);
            allImageViews.remove(iv);
            System.gc();
            Runtime.getRuntime().gc();
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Load photo and cache photos
         * @param container         Current view group of view pager
         * @param position          Current position of view pager
         * @return                  The view of the current photo
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // inflate the photo view item
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.photo_showimage, null);
            // Tracked so destroyItem and onDestroy can cancel loads and free this view's bitmap.
            final PhotoView iv = (PhotoView) view.findViewById(R.id.detail_image_show);
            allImageViews.add(iv);
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.photos_loading_bar);

            String url;
            // get the url of the current photo
            if (construction_photos == null) {
                url = "assets://" + heritagePhotoList.get(position).photo_url.toString();
            } else {
                // Every uppercase M in a construction photo path is made lowercase before loading;
                // for example, "Img/M1.jpg" becomes "Img/m1.jpg".
                url = "assets://" + construction_photos.get(position).photo_url.replace("M", "m");
            }

            // cache photo
            imageLoader.displayImage(url, iv, options, new SimpleImageLoadingListener() {
                // show loading spinner and image loading started
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    spinner.setVisibility(View.VISIBLE);
                }

                // image loading complete and hide the loading bar
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    spinner.setVisibility(View.GONE);

                }

                // errors handler during  image loading URL
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    spinner.setVisibility(View.GONE);
                    // The spinner is hidden first, so it never stays visible after a failure; each
                    // listed failure type then maps to a fixed English message shown as a short
                    // toast.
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

                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });

            // add the view to the view pager
            container.addView(view);
            // The returned layout is the key that isViewFromObject and destroyItem later receive
            // back.
            return view;
        }

        /**
         * clear the memory
         * @param imageView         The image view to be cleared
         */
        public void recycleImageView(ImageView imageView){
            // Clears the view's drawable before recycling its bitmap, so the view never draws a
            // recycled bitmap; a null view, a drawable that is not a BitmapDrawable, or an already
            // recycled bitmap is left alone.
            if(imageView != null){
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if(bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                        imageView.setImageDrawable(null);
                        bitmapDrawable.setCallback(null);
                        if(!bitmapDrawable.getBitmap().isRecycled()){
                            bitmapDrawable.getBitmap().recycle();
                        }
                    }
                }
            }
        }
    }
}
