/*
 * Compares a remote version file with the version stored in the local settings table and, when
 * they differ, replaces the app's database file with a download. Update shows a loading dialog,
 * reads the stored version synchronously, then fetches the remote version on a worker thread.
 * Results come back as Handler messages (0 version text, 1 download done, 2 download failed) that
 * run on the thread that called Update. A failed download or a cancelled dialog restores the
 * database from a bundled raw resource if the file is missing. Update must run first, since it
 * creates the handler, helper and path.
 */
package net.elrifen.whmacau.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bj.exception.DownloadException;
import com.bj.utls.CodeUtils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.classes.wh_Setting;
import net.elrifen.whmacau.util.Tools;

import org.apache.commons.io.FileUtils;

public class UpdateDB {

    private Context mContext;
    private String DBVersion="";
    private String NewDBVersion="";
    private String path="";
    private String VersionURL="http://db-host.example/wh/iosappsdata/db/versioninfo.txt";
    private String DBURL="https://db-host.example/wh/iosappsdata/db/sfwh.db";
    private Dialog dialog;

    private UserDatabaseHelper databaseHelper;
    /**
     * Settings rows loaded by CheckDBOldVersion; UpdateLocalDBVersion later writes the new version
     * into the first of them.
     */
    private List<wh_Setting> list;
    private Handlers handler;

    public UpdateDB(Context c) {
        this.mContext = c;
    }

    public void Update(){

        // Created before the checks so every handler branch can dismiss it. Cancelling it only
        // restores a missing database file and does not stop the worker threads.
        dialog = Tools.createLoadingDialog(mContext,
                mContext.getString(R.string.DB_Update_check_update), false);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ReBackDB();
            }
        });
        //检查DB数据是否要更新
        databaseHelper=new UserDatabaseHelper(mContext);
        // A Handler built without a Looper binds to the calling thread's Looper. Update must
        // therefore run on a thread that has one, normally the main thread, where the toasts and
        // dialog calls in handleMessage belong.
        handler=new Handlers();
        path= Environment.getDataDirectory().getPath() +"/data/"+ mContext.getPackageName() + "/databases/sfwh.db";
        //读取之前的Version
        CheckDBOldVersion();
        //读取现在的最新Version()
        CheckDBNewVersion();
    }

    private void CheckDBOldVersion(){
        try{
            Dao<wh_Setting,String> dao=databaseHelper.getDao(wh_Setting.class);
            list=dao.queryForAll();
            // With no settings row, DBVersion keeps its initial value, so any different remote
            // version triggers a download.
            if(list!=null && list.size()>0){
                DBVersion=list.get(0).DbVersion;
            }
            databaseHelper.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void CheckDBNewVersion(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what=0;
                try {
                    // A DownloadException becomes the text "error", which has one line and so is
                    // reported as an error by the handler.
                    msg.obj= CodeUtils.getUrl(VersionURL,null,null, 5000);
                } catch (DownloadException e) {
                    msg.obj="error";
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private boolean DBIsNeedUpdate(){
        boolean IsOrNo=true;
        // Any difference counts as needing an update, not only a higher version.
        if(DBVersion.equals(NewDBVersion)) IsOrNo=false;
        return IsOrNo;
    }

    private void GetUpdateTXT(String content){

        String[] line=content.split("\n");
        // The version is the second line; for content "a\nb", NewDBVersion becomes "b". The
        // handler checks for at least two lines before calling this.
        NewDBVersion=line[1];
    }

    class Handlers extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    String content=(String)msg.obj;
                    // Both a null body and a one-line body, including the "error" marker, end here
                    // with the dialog dismissed.
                    if(content==null || content.split("\n").length<2){
                        //版本信息无法读取
                        dialog.dismiss();
                        Toast.makeText(mContext,mContext.getString(R.string.DB_Update_Error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    GetUpdateTXT(content);
                    if(DBIsNeedUpdate()){
                        System.out.println("DB文件有更新....");
                        //更新数据库文件
                        DownloadNewDBFile();
                    }else{
                        //已经是最新的，不需要更新
                        dialog.dismiss();
                        Toast.makeText(mContext,mContext.getString(R.string.DB_Update_not_need_update), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    //完成
                    Toast.makeText(mContext,mContext.getString(R.string.DB_Update_sccess), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(mContext,mContext.getString(R.string.DB_Update_Error), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                default:
                    break;
            }

        }
    }

    private void DownloadNewDBFile(){
        final File file=new File(path);
        // The old file is deleted on the calling thread before the download starts, so no database
        // file exists at path while it runs.
        if(file.exists()){
            file.delete();
            Log.i("DBVersion", "删除之前的DB文件");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.copyURLToFile(new URL(DBURL), file,5000,5000);
                    // The version is recorded only after the copy finishes without an IOException,
                    // so a failed download keeps the old version and the next check tries again.
                    UpdateLocalDBVersion();
                    System.out.println("DB文件已经更新完毕");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    //本地DB文件不存在时从资源中恢复
                    file.delete();
                    ReBackDB();
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    protected void ReBackDB(){
        final File file=new File(path);
        // Restores only when the file is missing; an existing file is left untouched.
        if(!file.exists()){
            file.getParentFile().mkdirs(); //创建sfwh.db数据库文件夹
            //重新生成新的数据库文件
            CodeUtils.copyResourcesToDB(mContext, R.raw.sfwh, path);
            System.out.println("恢复sfwh DB文件到本地手机上");
        }
    }

    private void UpdateLocalDBVersion(){
        try {
            databaseHelper=new UserDatabaseHelper(mContext);
            Dao<wh_Setting,String> dao=databaseHelper.getDao(wh_Setting.class);
            wh_Setting wh=list.get(0);
            wh.DbVersion=NewDBVersion;
            dao.update(wh);
            databaseHelper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
