/*
 * Shows the app's home screen: a vertical scroller holding a menu page and a horizontal pager with
 * one page per heritage site, each page carrying a background photo, name, address, opening hours,
 * weather, an HTML introduction, a two-column photo grid and a pager of construction photos.
 * onCreate picks the language on first launch, copies the bundled databases if absent, reads every
 * heritage row once, and builds the views. Both pager adapters record each ImageView they create
 * in allImages and in URL maps. The lifecycle methods use those records to cancel loads and
 * recycle bitmaps when the screen leaves view, and to reload the same URLs when it returns.
 * ifRecycleOnPause decides whether that happens at pause/resume or at stop/restart.
 */
package net.elrifen.whmacau.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.utls.CodeUtils;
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
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.bean.UpdateDB;
import net.elrifen.whmacau.bean.UserDatabaseHelper;
import net.elrifen.whmacau.bean.Weather;
import net.elrifen.whmacau.classes.wh_construction_photo;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.classes.wh_heritage_photo;
import net.elrifen.whmacau.classes.wh_heritage_vr_photo;
import net.elrifen.whmacau.facebook.FacebookEventObserver;
import net.elrifen.whmacau.util.SaveArgs;
import net.elrifen.whmacau.util.Tools;
import net.elrifen.whmacau.view.AlertDialog;
import net.elrifen.whmacau.view.CustomizedScrollView;
import net.elrifen.whmacau.view.MyScrollViewInside;
import net.elrifen.whmacau.view.MyScrollViewOutside;
import net.elrifen.whmacau.view.MyViewPager;

/**
 文件名：MainActivity.java
 功能：主页面
 内部类：
 MainActivity：主页面类
 ImagePagerAdapter:每页数据填充适配器
 InnerViewPagerAdapter：每个遗迹图片填充适配器
 **/

public class MainActivity extends BaseActivity {

    /**
     * Horizontal pager of heritage pages, created in onCreate after the pre-draw listener that
     * resizes it is registered; that listener only runs on the first draw, after onCreate has
     * finished.
     */
    private MyViewPager mViewPager;//ViewPager

    /**
     * Also holds mMenuView and mViewPager, in that order, so the same two children move together
     * when it scrolls between positions.
     */
    private MyScrollViewOutside outsideScrollView;//最外层的上下滚动view，用于控制菜单的上下移动
    private LinearLayout body_layout;//最外层的布局，用于取整个手机屏幕的长宽
    private View mMenuView;//菜单的整个布局页面
    private LinearLayout layout_brief_info;

    /**
     * Set on the first pre-draw pass so the screen-size layout is applied once, although onPreDraw
     * fires on many frames.
     */
    private boolean isMeasured = false;//保证onPreDraw中的尺寸设置只做一次

    /**
     * Cleared on the first window focus gain, so the outer scroller is positioned and shown only
     * once per activity instance.
     */
    private boolean isFirstTime = true;//用于判断第一次加载页面

    /**
     * One background image URL per heritage page, in page order; the adapter reads from it and
     * writes user-chosen backgrounds back into it by position.
     */
    ArrayList<String> bgImgUrls = new ArrayList<String>();//所有遗迹
    List<wh_heritage> heritageList;//遗迹对象list

    private String databasePath = null;//数据库路径

    /**
     * Used only in onCreate and onDestroy; each pager page opens its own helper for its photo
     * queries.
     */
    private DatabaseHelper databaseHelper = null;//sfwh database

    private UserDatabaseHelper userDatabaseHelper = null;//user database

    /**
     * Shared by every displayImage call here, so all images decode the same way and are cached on
     * disc.
     */
    DisplayImageOptions options;//优化选项

    /**
     * Plain BitmapFactory.Options handed to the image loader as its decoding options.
     */
    BitmapFactory.Options resizeOptions;//优化选项

    protected ImageLoader imageLoader = ImageLoader.getInstance();//图片加载类

    /**
     * Every ImageView currently showing a loaded image: page backgrounds, grid tiles and
     * construction pager images. The lifecycle methods walk this list to cancel and recycle, and
     * resetImage walks it to reload.
     */
    List<ImageView> allImages = new ArrayList<ImageView>();//记录所以页面产生的ImageView方便释放内存

    /**
     * Maps page backgrounds and grid tiles to their current URL; resetImage uses membership here
     * to tell them apart from construction pager images.
     */
    HashMap<ImageView, String> allImagesMap = new HashMap<ImageView, String>();//方便释放内存

    /**
     * Maps construction pager images to their URL, so resetImage can reload them with their own
     * spinner listener.
     */
    HashMap<ImageView, String> innerPagerImagesMap = new HashMap<ImageView, String>();//内部ViewPager

    /**
     * Spinner of each construction pager image, shown and hidden again when resetImage reloads
     * that image.
     */
    HashMap<ImageView, ProgressBar> pbMap = new HashMap<ImageView, ProgressBar>();//方便ViewPager使用

    /**
     * Set only by the VR button. When true, images are released in onPause and reloaded in
     * onResume, which then clears the flag; when false, onStop releases them and onRestart reloads
     * them.
     */
    private boolean ifRecycleOnPause = false;//暂停或onstart后人为彻底释放重要资源

    private SharedPreferences preferences;//本地配置文件

    /**
     * Holds the Configuration object that UpdateLanguage last changed and pushed to the resources.
     */
    Configuration config;

    /**
     * True only on a launch with no stored language; the first page's background load shows the
     * readme dialog once and clears it.
     */
    private boolean ReadMeIsFirst = false;//用于判断是否要显示ReadMe

    /**
     * Both are recreated on every share tap by loginFacebook.
     */
    private FacebookFacade facebook; // facebook facade
    private FacebookEventObserver eventObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An empty stored language means first launch, so the language is taken from the device
        // country and the readme is queued before UpdateLanguage reads the value back.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getString("language", "").equals("")) {
            CheckPhoneLanguage();
            ReadMeIsFirst = true;
        }
        //获取当前应用的语言再设置本地语言
        UpdateLanguage(preferences.getString("language", "en"));

        //设置好database路径
        databasePath = Environment.getDataDirectory().getPath() + "/data/" + getPackageName() + "/databases/";
        // The path resolves to /data/data/<package>/databases/, the app-private database directory
        // on the device.
        File sfwhFile = new File(databasePath + "sfwh.db");
        File userFile = new File(databasePath + "user.db");
        //若程序第一次启动会复制database
        if (!sfwhFile.exists()) {
            // The copy needs the databases directory to exist, which it may not on a fresh
            // install.
            sfwhFile.getParentFile().mkdirs();
            CodeUtils.copyResourcesToDB(MainActivity.this, R.raw.sfwh, databasePath + "sfwh.db");
            System.out.println("成功创建sfwh DB文件到本地手机上");
        }
        if (!userFile.exists()) {
            userFile.getParentFile().mkdirs();
            CodeUtils.copyResourcesToDB(MainActivity.this, R.raw.user, databasePath + "user.db");
            System.out.println("成功创建User DB文件到本地手机上");
        }

        databaseHelper = new DatabaseHelper(MainActivity.this);
        userDatabaseHelper = new UserDatabaseHelper(MainActivity.this);

        try {
            // Reads all heritage rows at once; the pager adapter later takes row i for page i.
            Dao<wh_heritage, Integer> dao = databaseHelper.getDao(wh_heritage.class);
            heritageList = dao.queryForAll();
            // The helper is closed right after the query, but heritageList stays in memory. Every
            // page index is looked up in it, so it must hold at least as many entries as bgImgUrls.
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resizeOptions = new BitmapFactory.Options();

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving memory for these
        // full-screen photos; EXACTLY scales to the target view, and the displayer fades each
        // image in over 300 ms.
        options = new DisplayImageOptions.Builder().//
                bitmapConfig(Bitmap.Config.RGB_565).//
                        imageScaleType(ImageScaleType.EXACTLY).//
                        decodingOptions(resizeOptions).//
                        cacheOnDisc(true).//
                        displayer(new FadeInBitmapDisplayer(300)).//
                        build();

        // screenWidth and screenHeight are set here but not declared in this class; screenHeight
        // is filled in later by the pre-draw listeners, once the layout has been measured.
        screenWidth = Tools.getScreenWidth(this);
        // SaveArgs supplies one background URL per page, including any the user picked earlier
        // through the photo grid.
        bgImgUrls = SaveArgs.getAllMainBg(MainActivity.this);

        outsideScrollView = new MyScrollViewOutside(this);
        // Kept hidden until onWindowFocusChanged has scrolled it to the middle position, so its
        // starting offset never shows.
        outsideScrollView.setVisibility(View.GONE);//第一次加载页面是不可见的

        body_layout = (LinearLayout) findViewById(R.id.body_layout);
        body_layout.getViewTreeObserver().addOnPreDrawListener(//
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        //此方法在初始化的时候调用多次，isMeasured只调用一次保证加载时做的动作只做一次
                        if (!isMeasured) {
                            isMeasured = true;
                            // The measured height of body_layout is used as the screen height, so
                            // status and title bars are excluded; before measuring it is not
                            // known.
                            screenHeight = body_layout.getMeasuredHeight();
                            //把页面长宽赋值viewpager
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(//
                                    screenWidth, screenHeight);
                            mViewPager.setLayoutParams(lp);
                            //整个滚动view中内容都算菜单，隐藏的时候也一起移动出去，把页面长宽赋值menuview
                            mMenuView.setLayoutParams(lp);
                            outsideScrollView.setHeightAndMove(screenHeight);
                            //菜单按键的长宽等于屏幕高度的1/8
                            RelativeLayout.LayoutParams lp_menu_img = new RelativeLayout.LayoutParams(//
                                    screenHeight / 8, screenHeight / 8);
                            // One LayoutParams instance is shared by all seven icons, so any
                            // change to it affects every icon.
                            lp_menu_img.setMargins(2, 2, 0, 0);
                            lp_menu_img.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            //把菜单按键的长宽设置进去
                            mMenuView.findViewById(R.id.img_menu1)//
                                    .setLayoutParams(lp_menu_img);
                            mMenuView.findViewById(R.id.img_menu2)//
                                    .setLayoutParams(lp_menu_img);
                            mMenuView.findViewById(R.id.img_menu3)//
                                    .setLayoutParams(lp_menu_img);
                            mMenuView.findViewById(R.id.img_menu4)//
                                    .setLayoutParams(lp_menu_img);
                            mMenuView.findViewById(R.id.img_menu5)//
                                    .setLayoutParams(lp_menu_img);
                            mMenuView.findViewById(R.id.img_menu6)//
                                    .setLayoutParams(lp_menu_img);
                            mMenuView.findViewById(R.id.img_menu7)//
                                    .setLayoutParams(lp_menu_img);
                        }
                        // Returning true lets every frame draw, including the one that triggered
                        // the resize.
                        return true;
                    }
                });
        // The scroller is added before its children; mMenuView is added first so it sits above the
        // pager.
        body_layout.addView(outsideScrollView);

        mMenuView = getLayoutInflater().//
                inflate(R.layout.layout_menu, null);
        outsideScrollView.addView(mMenuView);
        // All menu entries share clickListener, which switches on the clicked view's id.
        mMenuView.findViewById(R.id.rl_menu1).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.rl_menu2).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.rl_menu3).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.rl_menu4).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.rl_menu5).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.rl_menu6).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.rl_menu7).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.btn_mainmenu_route).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.btn_mainmenu_setting).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.btn_mainmenu_updatedb).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.btn_mainmenu_video).setOnClickListener(clickListener);

        ImageView btn_black = (ImageView) mMenuView.findViewById(R.id.btn_black);
        btn_black.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //1中间 0底部
                outsideScrollView.moveToDest(1);
            }
        });

        mViewPager = new MyViewPager(this);
        // Black shows behind pages while their background images are still loading or after they
        // are recycled.
        mViewPager.setBackgroundColor(Color.BLACK);
        // The adapter holds bgImgUrls itself, and changeBgImgUrl writes new background URLs into this
        // list.
        mViewPager.setAdapter(new ImagePagerAdapter(bgImgUrls, MainActivity.this));
        // Added after mMenuView, so it is the second full-screen child of the outer scroller.
        outsideScrollView.addView(mViewPager);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus can be gained many times, so the first-time flag keeps the positioning to
        // the first gain only.
        if (isFirstTime) {
            isFirstTime = false;
            //1为中间
            outsideScrollView.moveToDest(1, 0);
            outsideScrollView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 若暂停或stop后人为彻底释放imageview
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // When the flag is false, onStop released the images, so they are reloaded here; when it
        // is true, onResume reloads them instead, so each path reloads once.
        if (!ifRecycleOnPause)
            resetImage();
    }

    /*
     * 若人为彻底释放的回复imageview
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag first so that later pauses release images in onStop again unless the VR
        // button sets it anew.
        if (ifRecycleOnPause) {
            ifRecycleOnPause = false;
            resetImage();
        }
    }

    //恢复所有imageviews
    private void resetImage() {
        // Views in allImagesMap (backgrounds and grid tiles) reload with the shared listener;
        // every other tracked view is a construction pager image and reloads with a listener that
        // drives its spinner.
        for (int i = 0; i < allImages.size(); i++) {
            ImageView img = allImages.get(i);
            String url;
            if (allImagesMap.containsKey(img)) {
                url = allImagesMap.get(img);
                imageLoader.displayImage(url, img, options, simpleImageLoadinglistener);
            } else {//其他的内部ViewPager
                // Both the URL and the spinner come from the maps that InnerViewPagerAdapter
                // filled when the view was created.
                url = innerPagerImagesMap.get(img);
                final ProgressBar pb = pbMap.get(img);
                imageLoader.displayImage(url, img, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Each known loader failure type is turned into a short toast message.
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
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                        // The spinner is hidden on failure as well as on completion, so it never
                        // stays on screen.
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
        // Used when ifRecycleOnPause is set, which happens just before the VR screen opens. Every
        // tracked view has its load cancelled before its bitmap is recycled, so a finishing load
        // cannot write into a recycled view.
        if (ifRecycleOnPause) {
            for (int i = 0; i < allImages.size(); i++) {
                ImageView img = allImages.get(i);
                //取消图片加载任务
                imageLoader.cancelDisplayTask(img);
                //清除imageview中的bitmap图，彻底释放内存
                Tools.recycleImage(img);
            }
            //释放内存
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The usual path when leaving for another screen: images are released at stop and restored
        // in onRestart.
        if (!ifRecycleOnPause) {
            for (int i = 0; i < allImages.size(); i++) {
                ImageView img = allImages.get(i);
                //取消图片加载任务
                imageLoader.cancelDisplayTask(img);
                //清除imageview中的bitmap图，彻底释放内存
                Tools.recycleImage(img);
            }
            //释放内存
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    //activity销毁同时释放database及所有的图片
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放database
        databaseHelper.close();
        userDatabaseHelper.close();
        databaseHelper = null;
        userDatabaseHelper = null;

        for (int i = 0; i < allImages.size(); i++) {
            ImageView img = allImages.get(i);
            //取消图片加载任务
            imageLoader.cancelDisplayTask(img);
            //清除imageview中的bitmap图，彻底释放内存
            Tools.recycleImage(img);
        }
        // Only allImages is emptied; the URL and spinner maps keep their entries.
        allImages.clear();
        //释放内存
        System.gc();
        Runtime.getRuntime().gc();
    }

    //back退出
    @Override
    public void onBackPressed() {
        // Builds a confirmation dialog: OK finishes the activity, Cancel only dismisses the
        // dialog.
        final AlertDialog alertDialog = new AlertDialog(MainActivity.this);
        alertDialog.setTitle(getString(R.string.confirm_exit));
        alertDialog.setPositiveButton(getString(R.string.Alert_OK), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alertDialog.setMiddleLine();

        alertDialog.setNegativeButton(getString(R.string.Alert_Cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    //放置图片错误机制的类
    SimpleImageLoadingListener simpleImageLoadinglistener = new SimpleImageLoadingListener() {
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
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds one full heritage page per background URL and registers every ImageView it creates in
     * the activity's tracking lists, so destroyItem and the lifecycle methods can release them.
     * Page i always uses heritageList entry i and bgImgUrls entry i.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * The activity's bgImgUrls list itself, not a copy, so changeBgImgUrl updates what
         * onCreate passed in.
         */
        private ArrayList<String> images;
        private Context mContext;
        private LayoutInflater inflater;
        List<Boolean> isMeasuredList = new ArrayList<Boolean>();

        /**
         * Page position to its grid tile views; destroyItem recycles and drops the list for that
         * position.
         */
        HashMap<Integer, ArrayList<ImageView>> innerImgMap = new HashMap<Integer, ArrayList<ImageView>>();

        /**
         * Page position to the construction pager image views; the list is created and registered
         * by InnerViewPagerAdapter's constructor.
         */
        HashMap<Integer, ArrayList<ImageView>> innerViewPagerImgMap = new HashMap<Integer, ArrayList<ImageView>>();

        /**
         * instantiateItem returns the page root layout itself as the key, so identity equality is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        ImagePagerAdapter(ArrayList<String> images, Context context) {
            this.images = images;
            mContext = context;
            inflater = getLayoutInflater();
            // One false entry per page, created when the adapter is built.
            for (int i = 0; i < images.size(); i++)
                isMeasuredList.add(false);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem");
            FrameLayout frameLayout = (FrameLayout) object;
            ImageView img_item_bg = (ImageView) frameLayout.findViewById(R.id.img_item_bg);

            // Cancelling before recycling keeps a load that finishes late from drawing into a
            // recycled view.
            imageLoader.cancelDisplayTask(img_item_bg);
            Tools.recycleImage(img_item_bg);
            frameLayout.removeView(img_item_bg);
            allImages.remove(img_item_bg);
            allImagesMap.remove(img_item_bg);

            ArrayList<ImageView> imgs = innerImgMap.get(position);
            for (int i = 0; i < imgs.size(); i++) {
                ImageView img = imgs.get(i);
                imageLoader.cancelDisplayTask(img);
                Tools.recycleImage(img);
                allImagesMap.remove(img);
            }
            // The grid list is cleared and its map key removed, so a later instantiateItem for
            // this position starts with a fresh list.
            allImages.removeAll(imgs);
            imgs.clear();
            innerImgMap.remove(position);

            ArrayList<ImageView> innerViewPagerImgs = innerViewPagerImgMap.get(position);
            for (int i = 0; i < innerViewPagerImgs.size(); i++) {
                ImageView img = innerViewPagerImgs.get(i);
                imageLoader.cancelDisplayTask(img);
                Tools.recycleImage(img);
                allImagesMap.remove(img);
                allImages.remove(img);
            }
            innerViewPagerImgs.clear();
            innerViewPagerImgMap.remove(position);

            container.removeView(frameLayout);
            System.gc();
            Runtime.getRuntime().gc();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup view, final int position) {
            final wh_heritage heritage = heritageList.get(position);
            DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.this);

            List<wh_heritage_photo> innerHeritageImages = new ArrayList<wh_heritage_photo>();
            List<wh_construction_photo> innerConstructionImages = new ArrayList<wh_construction_photo>();
            try {
                Dao<wh_heritage_photo, Integer> photoDao = databaseHelper.getDao(wh_heritage_photo.class);
                Dao<wh_construction_photo, Integer> constructionDao = databaseHelper.getDao(wh_construction_photo.class);
                // Both photo tables are filtered on their heritage_id column using the heritage's
                // sort_order value, whereas the VR lookup and the started activities use
                // heritage.heritage_id.
                innerHeritageImages = photoDao.queryForEq("heritage_id", heritage.sort_order);
                innerConstructionImages = constructionDao.queryForEq("heritage_id", heritage.sort_order);
                databaseHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One detector per page, carrying its heritage so a double tap opens the map for that
            // site.
            final GestureDetector detector = new GestureDetector(mContext, new OnDoubleClick(heritage));

            final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.item_viewpager,//
                    view, false);
            final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);
            final ImageView imageView_bg = (ImageView) layout.findViewById(R.id.img_item_bg);
            // The background is registered under the page's current URL, so resetImage reloads
            // whatever background the page now shows.
            allImagesMap.put(imageView_bg, images.get(position));
            allImages.add(imageView_bg);

            final MyScrollViewInside mScrollView = new MyScrollViewInside(mContext);
            // Hidden until this page's pre-draw listener has sized it.
            mScrollView.setVisibility(View.GONE);
            layout.addView(mScrollView);

            final View bodyView = getLayoutInflater().inflate(R.layout.layout_main_body, null);

            // Touches are copied to the gesture detector, and false is returned so the scroll view
            // still handles the same events for scrolling.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    detector.onTouchEvent(arg1);
                    return false;
                }
            });

            final LinearLayout layout_brief_info = (LinearLayout) bodyView.findViewById(R.id.layout_brief_info);
            TextView txt_name = (TextView) bodyView.findViewById(R.id.txt_name);
            TextView txt_address = (TextView) bodyView.findViewById(R.id.txt_address);
            TextView txt_open_time = (TextView) bodyView.findViewById(R.id.txt_open_time);
            TextView weatherText = (TextView) bodyView.findViewById(R.id.weather_text);
            ImageView weatherImage = (ImageView) bodyView.findViewById(R.id.weather_image);
            TextPaint tp = weatherText.getPaint();
            tp.setFakeBoldText(true);

            // Each page makes its own Weather instance, which gets this page's weather text and
            // icon views.
            new Weather(mContext, weatherText, weatherImage).getWeatherData();
            Button btn_white = (Button) bodyView.findViewById(R.id.btn_white);
            btn_white.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moves the outer scroller to position 0, the bottom, where the menu is.
                    outsideScrollView.moveToDest(0);
                }
            });

            mScrollView.addView(bodyView);

            final ArrayList<String> innerImages = new ArrayList<String>();
            innerImages.add("assets://" + heritage.main_photo_url);
            for (int i = 0; i < innerHeritageImages.size(); i++) {
                wh_heritage_photo photo = innerHeritageImages.get(i);
                innerImages.add("assets://" + photo.photo_url);
            }

            final CustomizedScrollView underView = (CustomizedScrollView) getLayoutInflater().inflate(//
                    R.layout.layout_main_under, null);

            LinearLayout ll_csv = (LinearLayout) underView.findViewById(R.id.ll_csv);

            ImageView topbutton_activity = (ImageView) underView.findViewById(R.id.topbutton_activity);
            ImageView topbutton_map = (ImageView) underView.findViewById(R.id.topbutton_map);
            ImageView topbutton_vr = (ImageView) underView.findViewById(R.id.topbutton_vr);
            ImageView topbutton_fb = (ImageView) underView.findViewById(R.id.topbutton_fb);

            // Opens the events screen filtered to this heritage's heritage_id.
            topbutton_activity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (heritage != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("heritageId", heritage.heritage_id);
                        Intent myIntent = new Intent(MainActivity.this, EventActivity.class);
                        myIntent.putExtras(bundle);
                        startActivity(myIntent);
                    }
                }
            });

            topbutton_map.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (heritage != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("heritageId", heritage.heritage_id);
                        Intent myIntent = new Intent(MainActivity.this, MapActivity.class);
                        myIntent.putExtras(bundle);
                        startActivity(myIntent);
                    }
                }
            });

            // Sets the release flag before the lookup, so images are released in onPause even when
            // no VR photo exists and nothing is opened; onResume then reloads them and clears the
            // flag.
            topbutton_vr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ifRecycleOnPause = true;
                    wh_heritage_vr_photo herVRPhoto = null;
                    DatabaseHelper helper = new DatabaseHelper(MainActivity.this);
                    try {
                        Dao<wh_heritage_vr_photo, Integer> dao = helper.getDao(wh_heritage_vr_photo.class);
                        // Takes the first VR photo for this heritage; an empty result makes get(0)
                        // throw, which is caught and leaves herVRPhoto null.
                        herVRPhoto = dao.queryForEq("heritage_id", heritage.heritage_id).get(0);
                    } catch (Exception e) {
                    }
                    // Placed after the try block, so the helper is closed whether or not the
                    // lookup threw.
                    helper.close();
                    if (herVRPhoto != null) {
                        final Bundle bundle = new Bundle();
                        // The extra is "vrb" followed by the photo path with every ".jpg" removed,
                        // for example "abc.jpg" becomes "vrbabc".
                        bundle.putString("net.elrifen.whmacau.VR_PHOTO_URL", "vrb" + herVRPhoto.photo_url.replace(".jpg", ""));
                        Intent myIntent = new Intent(MainActivity.this, VRActivity.class);
                        myIntent.putExtras(bundle);
                        startActivity(myIntent);
                    }
                }
            });

            topbutton_fb.setOnClickListener(new View.OnClickListener() {

                // Shares the main photo with the name and introduction in the stored language. Any
                // language other than the two Chinese variants and en takes the Portuguese text.
                @Override
                public void onClick(View v) {
                    String url = heritage.main_photo_url;
                    String language = preferences.getString("language", "");
                    String text;
                    if (language.equals("zhHant"))
                        text = heritage.name_zhHant + "\n" + heritage.introduction_zhHant;
                    else if (language.equals("zhHans"))
                        text = heritage.name_zhHans + "\n" + heritage.introduction_zhHans;
                    else if (language.equals("en"))
                        text = heritage.name_eng + "\n" + heritage.introduction_eng;
                    else
                        text = heritage.name_prt + "\n" + heritage.introduction_prt;

                    loginFacebook(url, text);
                }
            });

            final WebView web_introduction = (WebView) underView.findViewById(R.id.web_introduction);
            web_introduction.setBackgroundColor(Color.TRANSPARENT);
            final WebView web_construction = (WebView) underView.findViewById(R.id.web_construction);
            web_construction.setBackgroundColor(Color.TRANSPARENT);

            // When the stored language matches none of the four branches, the text and web views
            // keep whatever the layout set.
            String language = preferences.getString("language", "");
            if (language.equals("zhHant")) {
                txt_name.setText(heritage.name_zhHant);
                txt_address.setText(heritage.address_zhHant);
                // Stored hours contain the two characters backslash and n, which are turned into
                // real line breaks here.
                txt_open_time.setText(heritage.operating_hours_zhHant//
                        .replace("\\n", "\n"));
                // loadDataWithBaseURL is given an empty base and history URL; the HTML is built by
                // formatToHtml at 18 px text.
                web_introduction.loadDataWithBaseURL(//
                        "", formatToHtml(heritage.introduction_zhHant, 18),//
                        "text/html", "UTF-8", "");
                web_construction.loadDataWithBaseURL(//
                        "", formatToHtml(heritage.construction_feature_zhHant, 18),//
                        "text/html", "UTF-8", "");
            } else if (language.equals("zhHans")) {
                txt_name.setText(heritage.name_zhHans);
                txt_address.setText(heritage.address_zhHans);
                txt_open_time.setText(heritage.operating_hours_zhHans//
                        .replace("\\n", "\n"));
                web_introduction.loadDataWithBaseURL("",//
                        formatToHtml(heritage.introduction_zhHans, 18), "text/html",//
                        "UTF-8", "");
                web_construction.loadDataWithBaseURL("",//
                        formatToHtml(heritage.construction_feature_zhHans, 18),//
                        "text/html", "UTF-8", "");

            } else if (language.equals("en")) {
                txt_name.setText(heritage.name_eng);
                txt_address.setText(heritage.address_eng);
                txt_open_time.setText(heritage.operating_hours_eng//
                        .replace("\\n", "\n"));
                web_introduction.loadDataWithBaseURL("",//
                        formatToHtml(heritage.introduction_eng, 18),//
                        "text/html", "UTF-8", "");
                web_construction.loadDataWithBaseURL("",//
                        formatToHtml(heritage.construction_feature_eng, 18),//
                        "text/html", "UTF-8", "");
            } else if (language.equals("pt")) {
                txt_name.setText(heritage.name_prt);
                txt_address.setText(heritage.address_prt);
                txt_open_time.setText(heritage.operating_hours_prt//
                        .replace("\\n", "\n"));
                web_introduction.loadDataWithBaseURL("",//
                        formatToHtml(heritage.introduction_prt, 18),//
                        "text/html", "UTF-8", "");
                web_construction.loadDataWithBaseURL("",//
                        formatToHtml(heritage.construction_feature_prt, 18),//
                        "text/html", "UTF-8", "");
            }

            ViewPager pager = (ViewPager) underView.findViewById(R.id.pager);
            // Square pager slightly wider than two grid tiles. For screenWidth 720: 720*17/18 =
            // 680 plus 720/80 = 9 gives 689 px, matching two 340 px tiles plus their 9 px gap.
            FrameLayout.LayoutParams lp_pager = new FrameLayout.LayoutParams(//
                    (screenWidth * 17 / 18) //
                            + (screenWidth / 80), //
                    (screenWidth * 17 / 18) //
                            + (screenWidth / 80));
            lp_pager.gravity = Gravity.CENTER_HORIZONTAL;
            pager.setLayoutParams(lp_pager);

            final ArrayList<String> innerViewPagerImages = new ArrayList<String>();
            for (int i = 0; i < innerConstructionImages.size(); i++) {
                wh_construction_photo photo = innerConstructionImages.get(i);
                // Every uppercase M in the stored path is made lowercase before loading, for
                // example "Main/M1.jpg" becomes "main/m1.jpg".
                innerViewPagerImages.add("assets://" + photo.photo_url.replace("M", "m"));
            }

            // The inner adapter registers its image list under this page's position in
            // innerViewPagerImgMap when it is built.
            pager.setAdapter(new InnerViewPagerAdapter(innerViewPagerImages, position, heritage));

            underView.setViewPager(pager);//自定义，用于上下滑动的时候动态释放ViewPager，让父OnTouch事件能不关闭子OnTouch事件

            final LinearLayout pointsLayout = (LinearLayout) underView.findViewById(R.id.infodetail_points);
            // One indicator dot per construction photo; with no photos, no dots are added.
            final ImageView[] points = new ImageView[innerViewPagerImages.size()];
            for (int i = 0; i < innerViewPagerImages.size(); i++) {
                ImageView iv = new ImageView(MainActivity.this);
                // Dots are 10 x 10 px with 20 px between them; the last dot gets no right margin
                // so the row stays centred.
                LinearLayout.LayoutParams lp_point = new LinearLayout.LayoutParams(10, 10);
                if (i != innerViewPagerImages.size() - 1)
                    lp_point.rightMargin = 20;
                iv.setLayoutParams(lp_point);
                iv.setMaxHeight(10);
                iv.setMaxWidth(10);
                if (i == 0)//默认选中的是第一张图片
                    iv.setBackgroundResource(R.drawable.point_select);
                else
                    iv.setBackgroundResource(R.drawable.point_unselect);

                points[i] = iv;
                pointsLayout.addView(points[i]);
            }
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // Exactly one dot, the one at the selected index, gets the selected drawable;
                    // all others are reset.
                    for (int i = 0; i < innerViewPagerImages.size(); i++) {
                        if (i == arg0) {
                            points[i].setBackgroundResource(R.drawable.point_select);
                        } else {
                            points[i].setBackgroundResource(R.drawable.point_unselect);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // The list is registered before the loop fills it, so destroyItem finds every tile
            // added below.
            ArrayList<ImageView> imgs = new ArrayList<ImageView>();
            innerImgMap.put(position, imgs);

            int size = innerImages.size();
            int rowCount = 0;

            // Two tiles per row, rounding up. For 5 images: 5 % 2 = 1, so rowCount = 5/2 + 1 = 3.
            if (size % 2 == 0)//innerIamges 情况 两张一列
                rowCount = size / 2;
            else
                rowCount = (size / 2) + 1;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(//
                    LinearLayout.LayoutParams.WRAP_CONTENT, //
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row is centred, with screenWidth/80 px below it, the same gap as between the
            // two tiles.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMargins(0, 0, 0, screenWidth / 80);
            for (int i = 0; i < rowCount; i++) {
                LinearLayout ll = new LinearLayout(MainActivity.this);
                ll.setLayoutParams(lp);

                // Each tile is 17/36 of the screen width, for example 340 px on a 720 px screen.
                LinearLayout.LayoutParams lp_img1 = new LinearLayout.LayoutParams(//
                        (screenWidth * 17 / 36),//
                        (screenWidth * 17 / 36));
                LinearLayout.LayoutParams lp_img2 = new LinearLayout.LayoutParams(//
                        (screenWidth * 17 / 36),//
                        (screenWidth * 17 / 36));

                // size counts down and is used as the index, so images fill from the end of the
                // list: with 5 images, row 1 gets [4] and [3], row 2 gets [2] and [1], and row 3
                // gets [0].
                if (size > 0) {
                    size--;
                    lp_img1.setMargins(0, 0, 0, 0);
                    ImageView imgView = new ImageView(MainActivity.this);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgView.setLayoutParams(lp_img1);
                    ll.addView(imgView);
                    imgs.add(imgView);

                    final String imageStr = innerImages.get(size);
                    allImagesMap.put(imgView, imageStr);
                    imageLoader.displayImage(imageStr,//
                            imgView, options, simpleImageLoadinglistener);
                    // Tapping a tile makes it the page background: the old load is cancelled and
                    // its bitmap recycled, the new URL is loaded and saved through changeBgImgUrl,
                    // and the tracking map is updated so resetImage restores the new choice.
                    imgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            imageLoader.cancelDisplayTask(imageView_bg);
                            Tools.recycleImage(imageView_bg);
                            imageLoader.displayImage(imageStr, imageView_bg, options, simpleImageLoadinglistener);
                            changeBgImgUrl(position, imageStr);
                            allImagesMap.put(imageView_bg, imageStr);
                        }
                    });

                    if (size > 0) {
                        size--;
                        // The second tile's left margin is the gap between the two tiles,
                        // screenWidth/80 px.
                        lp_img2.setMargins(screenWidth / 80, 0, 0, 0);
                        ImageView imgView2 = new ImageView(MainActivity.this);
                        imgView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgView2.setLayoutParams(lp_img2);
                        ll.addView(imgView2);
                        imgs.add(imgView2);

                        final String imageStr2 = innerImages.get(size);
                        allImagesMap.put(imgView2, imageStr2);
                        imageLoader.displayImage(imageStr2,//
                                imgView2, options, simpleImageLoadinglistener);
                        imgView2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                imageLoader.cancelDisplayTask(imageView_bg);
                                Tools.recycleImage(imageView_bg);
                                imageLoader.displayImage(imageStr2,//
                                        imageView_bg, options, simpleImageLoadinglistener);
                                changeBgImgUrl(position, imageStr2);
                                allImagesMap.put(imageView_bg, imageStr2);
                            }
                        });
                    } else {
                        // With an odd count, the last row is padded with an empty view of tile
                        // size, so its one image lines up with the left column above it.
                        lp_img2.setMargins(screenWidth / 80, 0, 0, 0);
                        View hideView = new View(MainActivity.this);
                        hideView.setLayoutParams(lp_img2);
                        ll.addView(hideView);
                    }
                }
                ll_csv.addView(ll);
            }
            // Tiles were kept out of allImages until now and are added as a batch once the grid is
            // complete.
            allImages.addAll(imgs);

            LinearLayout ll_toptovp = (LinearLayout) underView.findViewById(R.id.ll_toptovp);
            underView.setTopToVp(ll_toptovp);

            mScrollView.addView(underView);
            mScrollView.setCustomizedScrollView(underView);

            layout.getViewTreeObserver().addOnPreDrawListener(//
                    new ViewTreeObserver.OnPreDrawListener() {

                        // Counts passes per page; the sizing below runs on the first three
                        // pre-draw passes only.
                        int preDrawCount = 0;

                        @Override
                        public boolean onPreDraw() {
                            //这个measuredHeight初始化图片的时候所得到长宽都不对，所以要等待大约3次
                            if (preDrawCount < 3) {
                                preDrawCount++;
                                //自定义的viewgroup大小都占满屏幕
                                screenHeight = layout.getMeasuredHeight();
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(//
                                        screenWidth, screenHeight);
                                bodyView.setLayoutParams(lp);
                                underView.setLayoutParams(lp);

                                //中间的设置特定的高度，因为它上面的view高度未定。上下移动
                                mScrollView.setHeight(screenHeight - layout_brief_info.getMeasuredHeight());
                                mScrollView.setVisibility(View.VISIBLE);
                            }
                            return true;
                        }
                    });

            //载入背景图片
            imageLoader.displayImage(images.get(position),//
                    imageView_bg, options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                            //若第一次载完第一页图片弹出用户手册
                            //若需要等待图片载完是这段代码必须放在onloadingcomplete里
                            if (ReadMeIsFirst && position == 0) {
                                ShowReadMeDialog();
                                ReadMeIsFirst = false;
                            }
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
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,//
                                                      Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
                    });
            // The page is inserted at index 0 of the pager's child list, and the same layout is
            // returned as the key isViewFromObject compares against.
            view.addView(layout, 0);//layout加到父控件里

            return layout;
        }

        /**
         * Saves the chosen background for pages 0 to 24 through the matching SaveArgs setter and
         * writes it into the adapter's URL list. Any other position matches no case, so nothing is
         * saved and the list stays unchanged.
         */
        private void changeBgImgUrl(int position, String imageUrl) {
            switch (position) {
                case 0:
                    SaveArgs.setMainBg1(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 1:
                    SaveArgs.setMainBg2(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 2:
                    SaveArgs.setMainBg3(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 3:
                    SaveArgs.setMainBg4(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 4:
                    SaveArgs.setMainBg5(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 5:
                    SaveArgs.setMainBg6(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 6:
                    SaveArgs.setMainBg7(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 7:
                    SaveArgs.setMainBg8(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 8:
                    SaveArgs.setMainBg9(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 9:
                    SaveArgs.setMainBg10(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 10:
                    SaveArgs.setMainBg11(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 11:
                    SaveArgs.setMainBg12(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 12:
                    SaveArgs.setMainBg13(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 13:
                    SaveArgs.setMainBg14(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 14:
                    SaveArgs.setMainBg15(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 15:
                    SaveArgs.setMainBg16(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 16:
                    SaveArgs.setMainBg17(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 17:
                    SaveArgs.setMainBg18(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 18:
                    SaveArgs.setMainBg19(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 19:
                    SaveArgs.setMainBg20(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 20:
                    SaveArgs.setMainBg21(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 21:
                    SaveArgs.setMainBg22(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 22:
                    SaveArgs.setMainBg23(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 23:
                    SaveArgs.setMainBg24(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
                case 24:
                    SaveArgs.setMainBg25(MainActivity.this, imageUrl);
                    images.set(position, imageUrl);
                    break;
            }
        }

        /**
         * Turns plain text into HTML with one paragraph per non-empty line, inside a div set to
         * break long words. str must not be null, since split is called on it directly.
         */
        private String formatToHtml(String str, int textsize) {
            String html = "";
            String[] lines = str.split("\n");
            for (String line : lines) {
                // trim already strips leading spaces; the second replace deletes every run of
                // whitespace followed by an ampersand, including the ampersand. For example, "
                // Tea &  " becomes "Tea".
                String trimmedLine = line.trim()//
                        .replaceAll("^\\s+", "")//
                        .replaceAll("\\s+&", "");

                // Blank lines are dropped, so "A\n\nB" becomes "<p>A</p><p>B</p>".
                if (trimmedLine.length() > 0)
                    html += "<p>" + trimmedLine + "</p>";
            }
            // The font-size style is set in pixels from textsize, for example 18 gives
            // font-size:18px.
            return "<div style=\"word-wrap: break-word\"><body p style='font-size:" + textsize + "px'>" + html + "</body></div>";
        }

        /**
         * Fills the construction-photo pager of one heritage page. Each image it creates is also
         * recorded in the outer trackers, so the page's destroyItem and the activity lifecycle can
         * release and reload it.
         */
        private class InnerViewPagerAdapter extends PagerAdapter {

            private List<String> images;
            private LayoutInflater inflater;
            /**
             * The same list object that the constructor registers in innerViewPagerImgMap, so the
             * outer page can see every image this adapter currently holds.
             */
            ArrayList<ImageView> imgs;
            wh_heritage heritage;

            InnerViewPagerAdapter(List<String> images, int position, wh_heritage heritage) {
                this.images = images;
                inflater = getLayoutInflater();

                imgs = new ArrayList<ImageView>();
                innerViewPagerImgMap.put(position, imgs);
                this.heritage = heritage;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view.equals(object);
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                ImageView imgview = (ImageView) view.findViewById(R.id.image);
                imageLoader.cancelDisplayTask(imgview);
                Tools.recycleImage(imgview);
                ((ViewGroup) view).removeView(imgview);
                allImages.remove(imgview);
                innerPagerImagesMap.remove(imgview);
                pbMap.remove(imgview);
                imgs.remove(imgview);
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
                        if (heritage != null) {
                            final Bundle bundle = new Bundle();
                            bundle.putInt("photoType", 2);
                            bundle.putInt("currPosition", position);
                            bundle.putInt("heritageId", heritage.heritage_id);
                            Intent myIntent = new Intent(MainActivity.this, PhotoBrowserActivity.class);
                            myIntent.putExtras(bundle);
                            startActivity(myIntent);
                        }
                    }
                });

                // The view is registered in the trackers before loading starts, so a pause during
                // the load still cancels and recycles it.
                imgs.add(imageView);
                allImages.add(imageView);
                innerPagerImagesMap.put(imageView, images.get(position));
                pbMap.put(imageView, pb);

                // The spinner shows while loading and hides on either completion or failure; a
                // failure also shows a toast with the failure type.
                imageLoader.displayImage(images.get(position),//
                        imageView, options, new SimpleImageLoadingListener() {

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
                                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                                pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,//
                                                          Bitmap loadedImage) {
                                pb.setVisibility(View.GONE);
                            }
                        });

                view.addView(imageLayout, 0);
                return imageLayout;
            }
        }

        /**
         * Opens the map screen for its heritage on a double tap of the inner scroller.
         */
        public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {

            wh_heritage heritage;

            public OnDoubleClick(wh_heritage heritage) {
                this.heritage = heritage;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (heritage != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("heritageId", heritage.heritage_id);
                    Intent myIntent = new Intent(MainActivity.this, MapActivity.class);
                    myIntent.putExtras(bundle);
                    startActivity(myIntent);
                }
                // Returning false leaves the event unconsumed for the detector.
                return false;
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each menu entry starts its activity; the events screen and the route map get
            // heritageId 0, while the per-heritage buttons pass a real heritage_id.
            switch (v.getId()) {
                case R.id.rl_menu1: {
                    final Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_menu2: {
                    final Intent intent = new Intent(MainActivity.this, StrollingThroughActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_menu3: {
                    final Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_menu4: {
                    final Intent intent = new Intent(MainActivity.this, EventActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putInt("heritageId", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_menu5: {
                    final Intent intent = new Intent(MainActivity.this, UsefulNumActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_menu6: {
                    final Intent intent = new Intent(MainActivity.this, VRListviewActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.rl_menu7: {
                    final Intent intent = new Intent(MainActivity.this, HeritagePhotosActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.btn_mainmenu_route: {
                    Intent intentroute = new Intent(MainActivity.this, MapActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putInt("heritageId", 0);
                    intentroute.putExtras(bundle);
                    startActivity(intentroute);
                    break;
                }
                case R.id.btn_mainmenu_updatedb: {
                    // The database update runs through UpdateDB; this screen is not rebuilt
                    // afterwards, so already built pages keep their old data.
                    UpdateDB updateDB = new UpdateDB(MainActivity.this);
                    updateDB.Update();
                    break;
                }
                case R.id.btn_mainmenu_video: {
                    Intent intentvideo = new Intent(MainActivity.this, WebVideosActivity.class);
                    startActivity(intentvideo);
                    break;
                }
                case R.id.btn_mainmenu_setting: {
                    Intent intentsetting = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intentsetting);
                    break;
                }
                default:
                    break;
            }
        }
    };

    //设置系统语言，及本地文件的语言
    private void UpdateLanguage(String language) {
        // Changes the Configuration object returned by the resources and pushes it back with null
        // display metrics. An unknown code matches no branch, so the current locale is pushed
        // unchanged.
        Resources resource = getResources();
        config = resource.getConfiguration();

        if (language.equals("zhHans")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zhHant")) {

            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("pt")) {
            // Portuguese uses the Portugal variant, built from language and country codes because
            // Locale has no constant for it.
            config.locale = new Locale("pt", "PT");
        }
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    //通过系统语言国家判断语言
    private void CheckPhoneLanguage() {
        // Defaults to en, so a country matched below only overrides it.
        String language = "en";
        // Decided by the country part of the device locale, not its language: TW and HK map to
        // zhHant, CN to zhHans, EN and US to en, and PT to pt; any other country gets en.
        String country = getResources().getConfiguration().locale.getCountry();

        if (country.equals("TW") || country.equals("HK")) {
            language = "zhHant";
        } else if (country.equals("CN")) {
            language = "zhHans";
        } else if (country.equals("EN") || country.equals("US")) {
            language = "en";
        } else if (country.equals("PT")) {
            language = "pt";
        }

        // commit writes synchronously, so the value is stored before onCreate reads it back.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("language", language);
        editor.commit();
    }

    private void loginFacebook(final String url, final String text) {
        // A new facade and event observer are made on each share, replacing the ones kept in the
        // fields.
        facebook = new FacebookFacade(this, "YOUR_FACEBOOK_APP_ID");
        // set callback listener using the observer pattern
        eventObserver = FacebookEventObserver.newInstance();
        eventObserver.registerListeners(this);

        // An authorised session publishes at once; otherwise publishing waits until authorisation
        // succeeds, and a failure only shows a toast.
        if (facebook.isAuthorized()) {
            publishImage(url, text);
        } else {
            facebook.authorize(new AuthListener() {
                @Override
                public void onAuthSucceed() {
                    publishImage(url, text);
                }

                @Override
                public void onAuthFail(String error) {
                    Toast.makeText(MainActivity.this, getString(R.string.toast_facebook_auth_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void publishImage(String url, String text) {
        Bitmap bitmap = null;
        try {
            // url is a plain asset path such as the heritage's main_photo_url, opened through the
            // AssetManager; an IOException is printed and leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(getAssets().open(url));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty or null text stops the share before any image is encoded.
        if (text == null || text.equals(""))
            return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The photo is re-encoded as JPEG at quality 100 into a byte array, which is what the
        // facade's publishImage takes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bitmapdata = stream.toByteArray();
        facebook.publishImage(bitmapdata, text);
    }

    private void ShowReadMeDialog() {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.readme, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.readme_image);
        // Alpha 170 of 255 makes the readme image partly transparent, so the page shows through
        // it.
        imageView.setAlpha(170);
        String language = preferences.getString("language", "");
        String url;
        // The readme asset follows the stored language, and any code other than the two Chinese
        // variants and en gets the Portuguese image.
        if (language.equals("zhHant"))
            url = "assets://readme_tw.png";
        else if (language.equals("zhHans"))
            url = "assets://readme_cs.png";
        else if (language.equals("en"))
            url = "assets://readme_en.png";
        else
            url = "assets://readme_pt.png";

        imageLoader.displayImage(url, imageView);
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(MainActivity.this).create();

        // The content view is set after show(), because an AlertDialog builds its own content when
        // it is first shown, which would replace a view set before.
        alertDialog.show();
        alertDialog.setContentView(view);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the image closes the dialog and recycles the readme bitmap, since this
                // image view is not in allImages and the lifecycle methods never release it.
                alertDialog.dismiss();
                Tools.recycleImage(imageView);
            }
        });
    }

}
