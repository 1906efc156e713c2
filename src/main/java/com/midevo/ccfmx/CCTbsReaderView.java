/*
 * Shows a document inside a TbsReaderView placed in this FrameLayout. displayFile replaces the
 * reader view on every call, then opens local paths directly. For http and https URLs it derives a
 * stable file name and opens an existing copy in the public Downloads folder. If there is none, it
 * downloads the file there with DownloadManager behind a modal spinner and opens it when the
 * matching completion broadcast reports success. mFileName and mTbsReaderView are read again by
 * that later broadcast, so a newer displayFile or a StopDisplay in between changes what is opened,
 * or whether anything is.
 */
package com.midevo.ccfmx;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.midevo.ccfmx.tencent.tbs.Md5Tool;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class CCTbsReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private TbsReaderView mTbsReaderView;
    private ProgressDialog progressDialog;
    private Context context;
    private DownloadManager mDownloadManager;
    private String mFileName;
    private long mRequestId;

    public CCTbsReaderView(Context context) {
        this(context, null);
    }

    public CCTbsReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCTbsReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The dialog is built once here and reused by every download.
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        return;
    }

    private void createView() {
        // This view receives the reader's callback actions, which onCallBackAction ignores.
        mTbsReaderView = new TbsReaderView(context, this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mTbsReaderView, param);
    }

    private String getFileType(String path) {
        String type = "";

        if (TextUtils.isEmpty(path)) {
            return type;
        }
        // Example: "a/b.pdf" gives "pdf". With no dot in the last path segment ("a.b/c") the
        // result is "".
        int i = path.lastIndexOf('.');
        if (i <= path.lastIndexOf('/')) {
            return type;
        }
        type = path.substring(i + 1);
        return type;
    }

    private File getCacheDir(String url) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MideVoFMX/");
    }

    private File getCacheFile(String url){
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MideVoFMX/" + getFileName(url));
    }

    /**
     * The URL's hash plus the extension of its path (query and host left out), so the same URL
     * always maps to the same name.
     */
    private String getFileName(String url){
        return Md5Tool.hashKey(url) + "." + getFileType(Uri.parse(url).getPath());
    }

    /**
     * Creates the reader's temporary folder if it is absent, then asks preOpen whether the file's
     * extension is supported; when it is not, nothing opens and no error is reported. The
     * extension comes from the full path, so a file without one passes an empty type.
     */
    private void doDisplayFile(File file) {
        if (file != null && !TextUtils.isEmpty(file.toString()))
        {
            File dir = new File("/storage/emulated/0/TbsReaderTemp");
            if (!dir.exists())
            {
                dir.mkdir();
            }
            Bundle param = new Bundle();
            param.putString("filePath", file.toString());
            param.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
            //布尔值返回是否支持打开这个文档
            boolean canOpen = mTbsReaderView.preOpen(getFileType(file.toString()), false);
            if (canOpen) {
                mTbsReaderView.openFile(param);
            }
        }
    }

    /**
     * Depends on mFileName, which displayFile sets just before calling this.
     */
    private boolean isLocalExist(){
        File file = getLocalFile();
        return file.exists();
    }

    private File getLocalFile(){
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileName);
    }

    /**
     * Returns the last path segment: "/docs/a.pdf" gives "a.pdf". A path ending in "/" gives ""
     * and falls back to the current time in milliseconds, so the name differs on each call and no
     * earlier download is found. A null path still throws, as finally does not catch.
     */
    private String parseName(String path) {
        String fileName = null;
        try {
            fileName = path.substring(path.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        return fileName;
    }

    /**
     * The user cannot cancel the spinner; only a download-complete broadcast dismisses it.
     */
    private void startDownload(String url) {
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("文件下载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Saved under mFileName in the public Downloads folder, the same place isLocalExist looks.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // The id of this request, compared with each broadcast's id to pick out this download.
        final long refernece = dm.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dialog is dismissed on any download-complete broadcast, but the file opens
                // only for this request's id, once it downloaded, and while the display is not
                // stopped.
                progressDialog.dismiss();
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (refernece == id) {
                    // Unregistered only when its own download completes; until then the receiver
                    // stays registered on the context.
                    CCTbsReaderView.this.context.unregisterReceiver(this);
                    Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
                    // An empty cursor, as when the download was removed, counts as not done.
                    boolean done = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    cursor.close();
                    if (done && mTbsReaderView != null) {
                        doDisplayFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileName));
                    }
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    /**
     * url must not be null, as startsWith is called on it.
     */
    public void displayFile(String url) {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
            removeView(mTbsReaderView);
            mTbsReaderView = null;
        }
        // Always true here after the block above, so each call opens in a fresh reader view.
        if (mTbsReaderView == null) {
            createView();
        }

        // Any http or https URL is downloaded. Anything else is opened as a local path.
        if (url.startsWith("http://") || url.startsWith("https://")){
            mFileName = new StringBuilder()
                    .append(parseName(Uri.parse(url).getPath()))
                    .append("_")
                    .append(getFileName(url))
                    .toString();
            if (isLocalExist()){
                doDisplayFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileName));
            }else{
                startDownload(url);
            }
        }else{
            doDisplayFile(new File(url));
        }
    }

    /**
     * Afterwards mTbsReaderView is null, so a download finishing later is not opened.
     */
    public void StopDisplay(){
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
            removeView(mTbsReaderView);
            mTbsReaderView = null;
        }
    }

    public void onDestroy(){
        StopDisplay();
    }
}
