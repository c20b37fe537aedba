/*
 * Downloads a school database file with the system DownloadManager, shows its progress, and copies
 * the file into place when it finishes. onCreate reads the "url" extra, binds the views and
 * enqueues the request, keeping the returned id in downloadId, which links the other parts. A
 * ContentObserver, registered from onStart to onStop, calls updateProgress on each change;
 * updateProgress queries bytes and status through DownloadProgressQuery and posts them to a
 * handler. A receiver, live from onCreate to onDestroy, acts only when that id completes: it
 * copies the file to school.db and records the new version.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.SchoolDatabaseUtils;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.download.DownloadProgressQuery;
import com.dravano.www.communitygeneral.utils.ActivityUtils;
import com.dravano.www.communitygeneral.utils.toast.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadSchoolVersionActivity extends BaseActivity implements View.OnClickListener{
    ProgressBar downloadProgress;
    TextView progressShowText;
    TextView downloadSizeText;
    TextView downloadPercentText;
    TextView updateText;
    Button finishButton;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver completeReceiver;
    private DownloadObserver downloadObserver;
    /**
     * Byte thresholds for formatSize; MEGABYTE is 1024 * 1024.
     */
    public static final int KILOBYTE = 1024;
    public static final int MEGABYTE = 1048576;
    private String downloadUrl;//下载链接
    /**
     * Prints up to two decimals and drops trailing zeros, so 1.5 prints as "1.5" and 2.0 prints as
     * "2".
     */
    static final DecimalFormat sizeFormat = new DecimalFormat("0.##");
    private DownloadProgressQuery downloadTracker;
    /**
     * Stays 0 when external storage is not mounted, because enqueue is then never called.
     */
    private long downloadId = 0;//记录当前下载任务的downloadID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_school_version);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The tracker must exist before startDownload, which calls updateProgress right after
        // enqueueing.
        downloadTracker=new DownloadProgressQuery(downloadManager);
        // The URL must be read before startDownload, which builds the request from it.
        readUrlFromIntent();
        findViews();
        startDownload();
        downloadObserver=new DownloadObserver();
        // The receiver is registered here and unregistered in onDestroy, so these two calls must
        // stay paired.
        completeReceiver=new DownloadCompleteReceiver();
        registerReceiver(completeReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        downloadUrl = intent.getStringExtra("url");
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Passing true also reports changes below the content URI. Registration is paired with the
        // unregister in onStop. The updateProgress call that follows refreshes the view at once
        // rather than waiting for the next change.
        getContentResolver().registerContentObserver(DownloadProgressQuery.CONTENT_URI, true,
                downloadObserver);
        updateProgress();
        super.onStart();
    }

    @Override
    protected void onStop() {
        getContentResolver().unregisterContentObserver(downloadObserver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to ActivityUtils.goBack instead of the default behaviour.
        ActivityUtils.goBack(DownloadSchoolVersionActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(completeReceiver);
    }

    private void findViews() {
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        progressShowText = (TextView) findViewById(R.id.text_progress_show);
        downloadSizeText = (TextView) findViewById(R.id.downloadSize);
        downloadPercentText = (TextView) findViewById(R.id.downloadPrecent);
        updateText = (TextView) findViewById(R.id.text_update);
        finishButton = (Button) findViewById(R.id.button_finish);
        finishButton.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void startDownload() {
        // The "url" extra goes through CommunityApi.server before it is parsed.
        Uri uri = Uri.parse(CommunityApi.server(downloadUrl));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.allowScanningByMediaScanner();
        request.setTitle("chooseschool");//设置通知的标题
        request.setDescription("最新学校库正在下载");//设置通知的说明
        request.setAllowedOverRoaming(false);//不允许在漫游网络下下载

        request.setMimeType("application/net.example.download.file");//设置MIME-TYPE
        // The public download directory is used only when storage is mounted; otherwise a toast is
        // shown and nothing is enqueued.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
                // The file is saved as zs.sqlite in the public Downloads folder; the receiver
                // later copies it to school.db in the same folder.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zs.sqlite");
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            /*触发downloadManager 开始下载*/
            downloadId=downloadManager.enqueue(request);
            updateProgress();
        } else {
            Toast.makeText(DownloadSchoolVersionActivity.this, "没有sdk", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 安装apk文件
     * @param  context
     * @param filePath
     * @return 是否已启动安装
     */
    public static boolean installApk(Context context, String filePath){
        // Returns true only when the path names an existing, non-empty regular file and the view
        // intent was started; otherwise it returns false and launches nothing.
        boolean isInstalled=false;
        Intent intent=new Intent(Intent.ACTION_VIEW);
        File apkFile=new File(filePath);
        if(apkFile!=null&&apkFile.length()>0&&apkFile.exists()&&apkFile.isFile()){
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            // NEW_TASK lets the intent start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//启动另外一个activity 需要添加
            context.startActivity(intent);
            isInstalled=true;
        }
        return isInstalled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_finish:
                finish();
                break;
        }
    }

    /**
     * An {@link BroadcastReceiver} to notify finish of download task.
     * 用于下载完成通知广播接收者
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * get the id of the one which send the Intent
             */
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){

            // The completion broadcast can arrive for downloads other than this one, so only the
            // id enqueued here gets past this check; -1 is the default when the extra is missing.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != downloadId) {
                    return;
                }
                // The result is null when the download did not succeed, so a failed download stops
                // here with no message.
                String dbName = getLocalFilePath(id, context);
                if (dbName == null) {
                    return;
                }
                // Only after the copy succeeds does the code show a toast, store the "version"
                // extra from the launching intent, and pass the queried local path to
                // onDatabaseUpdated.
                boolean result=SchoolDatabaseUtils.copyDatabase(dbName, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/school.db");
                if(result){
                ToastUtils.show(context,"学校数据库已更新完毕");
                SharedPreferenceUtils.saveSchoolNewVersion(context, getIntent().getStringExtra("version"));
                SchoolDatabaseUtils.onDatabaseUpdated(context,getLocalFilePath(id, context));
                }
            }else if(intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            }
        }
    }
    /**
     * Returns the local file name only when the first row for the id has status STATUS_SUCCESSFUL;
     * otherwise it returns null. The cursor is closed in both cases.
     */
    private String getLocalFilePath(long downloadId, Context context){
        String sName = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(query);
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);

            sName = cursor.getString(columnIndex);
        }
        cursor.close();

        return sName;
    }
/**
 * Field initializers run before onCreate, so handler is already set when DownloadObserver's
 * constructor passes it to super.
 */
private Handler handler=new DownloadProgressHandler(this);

    /**
     * Queries the progress of the current download and posts it to the handler
     */
    public void updateProgress(){
        // Of the three ints returned, the first two become arg1 and arg2 and the third is boxed
        // into obj, in a message whose what is 0.
        final int[] bytesAndStatus = downloadTracker.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
                bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * Examples: 1572864 gives "1.5M", 1536 gives "1.5K", 500 gives "500B", and zero or a negative
     * size gives "0M".
     */
    public static CharSequence formatSize(final long sizeBytes) {
        if (sizeBytes <= 0) {
            return "0M";
        }
        if (sizeBytes >= MEGABYTE) {
            return new StringBuilder(16).append(sizeFormat.format((double) sizeBytes / MEGABYTE)).append("M");
        }
        if (sizeBytes >= KILOBYTE) {
            return new StringBuilder(16).append(sizeFormat.format((double) sizeBytes / KILOBYTE)).append("K");
        }
        return String.valueOf(sizeBytes) + "B";
    }

    /**
     * The fraction is truncated, not rounded: 1 of 3 is 33.33, which gives "33%". A non-positive
     * value gives "0%", and sofarBytes above totalBytes is capped at "100%".
     */
    public static String formatPercent(long sofarBytes,long totalBytes){
        int percent=0;
        if (sofarBytes <= 0||totalBytes<=0) {
            percent=0;
        }else if (sofarBytes>totalBytes){
            percent=100;
        }else{
            percent=(int)((double)sofarBytes/(double)totalBytes*100);
        }
        return  new StringBuilder(16).append(percent).append("%").toString();
    }
    /**
     * Running, paused and pending count as downloading; successful and failed do not.
     */
    public static boolean isDownloading(int downloadStatus) {
        return (DownloadManager.STATUS_RUNNING == downloadStatus || DownloadManager.STATUS_PAUSED == downloadStatus
                ||DownloadManager.STATUS_PENDING==downloadStatus);
    }

    class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            // Passing the handler means onChange calls are delivered through it.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change triggers a new query, whichever row changed.
            updateProgress();
        }

    }

}
