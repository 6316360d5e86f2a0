package net.elrifen.whmacau.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据SharePreference编写的缓存工具
 *
 */
public class SaveArgs {

    /**
     * The preferences file that every method here opens. Renaming it makes every earlier saved
     * value invisible, so getAllMainBg would fall back to its defaults for all 25 entries.
     */
    private final static String SHAREPREFERENCE_NAME = "WHMacauArgs";

    //背景文件重设
    public static boolean setMainBg1(Context context, String img){
        // Opens the file again on each call and starts a fresh editor, so nothing is shared
        // between calls except the stored file. Only key "MainBg1" changes; the other 24 entries
        // keep their stored values.
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg1",img);
        // commit writes to storage synchronously on the calling thread and returns false if the
        // write failed. Callers that ignore the result cannot tell whether the new value was
        // saved.
        return editor.commit();
    }
    /**
     * Same pattern as setMainBg1, and the same pattern holds for each setter down to setMainBg25.
     * The digit in the key equals the method's number, and getAllMainBg returns that value at list
     * index number minus one. For example, setMainBg2 is read back at index 1.
     */
    public static boolean setMainBg2(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg2",img);
        return editor.commit();
    }
    public static boolean setMainBg3(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg3",img);
        return editor.commit();
    }
    public static boolean setMainBg4(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg4",img);
        return editor.commit();
    }
    public static boolean setMainBg5(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg5",img);
        return editor.commit();
    }
    public static boolean setMainBg6(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg6",img);
        return editor.commit();
    }
    public static boolean setMainBg7(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg7",img);
        return editor.commit();
    }
    public static boolean setMainBg8(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg8",img);
        return editor.commit();
    }
    public static boolean setMainBg9(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg9",img);
        return editor.commit();
    }
    /**
     * The key number and the list index differ by one. The value written here under "MainBg10"
     * appears at index 9 in getAllMainBg and comes from index 9 in setAllMainBg.
     */
    public static boolean setMainBg10(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg10",img);
        return editor.commit();
    }
    public static boolean setMainBg11(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg11",img);
        return editor.commit();
    }
    public static boolean setMainBg12(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg12",img);
        return editor.commit();
    }
    public static boolean setMainBg13(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg13",img);
        return editor.commit();
    }
    public static boolean setMainBg14(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg14",img);
        return editor.commit();
    }
    public static boolean setMainBg15(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg15",img);
        return editor.commit();
    }
    public static boolean setMainBg16(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg16",img);
        return editor.commit();
    }
    public static boolean setMainBg17(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg17",img);
        return editor.commit();
    }
    public static boolean setMainBg18(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg18",img);
        return editor.commit();
    }
    public static boolean setMainBg19(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg19",img);
        return editor.commit();
    }
    public static boolean setMainBg20(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg20",img);
        return editor.commit();
    }
    public static boolean setMainBg21(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg21",img);
        return editor.commit();
    }
    public static boolean setMainBg22(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg22",img);
        return editor.commit();
    }
    public static boolean setMainBg23(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg23",img);
        return editor.commit();
    }
    public static boolean setMainBg24(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg24",img);
        return editor.commit();
    }
    /**
     * "MainBg25" is the highest key that getAllMainBg reads. A new slot needs a matching setter, a
     * line in setAllMainBg and a line in getAllMainBg.
     */
    public static boolean setMainBg25(Context context, String img){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("MainBg25",img);
        return editor.commit();
    }


    /**
     * Replaces all 25 slots with one editor and one commit instead of calling the 25 single
     * setters. imgList must hold at least 25 elements, and a null list throws before anything is
     * written.
     */
    public static boolean setAllMainBg(Context context, List<String> imgList){
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        // Element 0 goes to key "MainBg1", element 1 to "MainBg2", and so on. This mirrors the
        // order in which getAllMainBg builds its list, so passing its result back in round-trips
        // unchanged.
        editor.putString("MainBg1",imgList.get(0));
        editor.putString("MainBg2",imgList.get(1));
        editor.putString("MainBg3",imgList.get(2));
        editor.putString("MainBg4",imgList.get(3));
        editor.putString("MainBg5",imgList.get(4));
        editor.putString("MainBg6",imgList.get(5));
        editor.putString("MainBg7",imgList.get(6));
        editor.putString("MainBg8",imgList.get(7));
        editor.putString("MainBg9",imgList.get(8));
        editor.putString("MainBg10",imgList.get(9));
        editor.putString("MainBg11",imgList.get(10));
        editor.putString("MainBg12",imgList.get(11));
        editor.putString("MainBg13",imgList.get(12));
        editor.putString("MainBg14",imgList.get(13));
        editor.putString("MainBg15",imgList.get(14));
        editor.putString("MainBg16",imgList.get(15));
        editor.putString("MainBg17",imgList.get(16));
        editor.putString("MainBg18",imgList.get(17));
        editor.putString("MainBg19",imgList.get(18));
        editor.putString("MainBg20",imgList.get(19));
        editor.putString("MainBg21",imgList.get(20));
        editor.putString("MainBg22",imgList.get(21));
        editor.putString("MainBg23",imgList.get(22));
        editor.putString("MainBg24",imgList.get(23));
        // This is the highest index read. With fewer than 25 elements, get throws
        // IndexOutOfBoundsException here or earlier, before commit runs, so none of the staged
        // values is saved. Elements from index 25 onward are ignored.
        editor.putString("MainBg25",imgList.get(24));
        // All 25 changes are applied together by this one commit. The return value reports whether
        // the file was written.
        return editor.commit();
    }

    //获取MainBG List
    public static ArrayList<String> getAllMainBg(Context context) {
        // A new list is built on each call, so callers can change it without touching the stored
        // values until they save it again.
        ArrayList<String> imgList = new ArrayList<>();
        // Mode 0 is the value of Context.MODE_PRIVATE, so this opens the same private file that
        // the setters write.
        SharedPreferences mSP = context.getSharedPreferences(SHAREPREFERENCE_NAME,0);
        imgList.add(mSP.getString("MainBg1","assets://bg1.jpg"));
        imgList.add(mSP.getString("MainBg2","assets://bg2.jpg"));
        imgList.add(mSP.getString("MainBg3","assets://bg3.jpg"));
        imgList.add(mSP.getString("MainBg4","assets://bg4.jpg"));
        imgList.add(mSP.getString("MainBg5","assets://bg5.jpg"));
        imgList.add(mSP.getString("MainBg6","assets://bg6.jpg"));
        imgList.add(mSP.getString("MainBg7","assets://bg7.jpg"));
        imgList.add(mSP.getString("MainBg8","assets://bg8.jpg"));
        imgList.add(mSP.getString("MainBg9","assets://bg9.jpg"));
        imgList.add(mSP.getString("MainBg10","assets://bg10.jpg"));
        imgList.add(mSP.getString("MainBg11","assets://bg11.jpg"));
        imgList.add(mSP.getString("MainBg12","assets://bg12.jpg"));
        imgList.add(mSP.getString("MainBg13","assets://bg13.jpg"));
        imgList.add(mSP.getString("MainBg14","assets://bg14.jpg"));
        imgList.add(mSP.getString("MainBg15","assets://bg15.jpg"));
        imgList.add(mSP.getString("MainBg16","assets://bg16.jpg"));
        imgList.add(mSP.getString("MainBg17","assets://bg17.jpg"));
        imgList.add(mSP.getString("MainBg18","assets://bg18.jpg"));
        imgList.add(mSP.getString("MainBg19","assets://bg19.jpg"));
        imgList.add(mSP.getString("MainBg20","assets://bg20.jpg"));
        imgList.add(mSP.getString("MainBg21","assets://bg21.jpg"));
        imgList.add(mSP.getString("MainBg22","assets://bg22.jpg"));
        imgList.add(mSP.getString("MainBg23","assets://bg23.jpg"));
        imgList.add(mSP.getString("MainBg24","assets://bg24.jpg"));
        imgList.add(mSP.getString("MainBg25","assets://bg25.jpg"));
        // The list always has exactly 25 entries, in key order. Each entry is either the saved
        // string or its numbered default.
        return imgList;
    }
}
