/*
 * Downloads an update package and opens the system installer for it. initData picks a save folder
 * and starts the Downloader with the URL passed in the intent. On a background thread, the
 * Downloader streams the HTTP response to the file in 4 KB chunks and publishes progress as a
 * percentage, which onProgressUpdate shows on the UI thread. onPostExecute then either shows a
 * failure message or starts installation and closes the screen. The back button cancels the
 * download first.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：下载新版本安装包（AboutActivity 传入 downUrl），显示进度，下载完成后打开安装
 */
public class UpdateAppActivity extends BaseActivity {
    private static final String TAG = "UpdateAppActivity";
    private static final String APK_NAME = "band_update.apk";

    private ImageView mBack;
    private ProgressBar mProgressBar;
    private TextView mProgress;
    private Downloader mDownloader;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_update_app);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_update_app);
        mProgress = (TextView) findViewById(R.id.tv_update_progress);
    }

    @Override
    public void initData() {
        mProgressBar.setMax(100);
        // getExternalFilesDir returns null when external storage is unavailable; the file then
        // goes to the app's internal files folder.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        mDownloader = new Downloader();
        // The first parameter is the URL and the second is the target path. Any existing file with
        // the same name is overwritten.
        mDownloader.execute(getIntent().getStringExtra("downUrl"), new File(dir, APK_NAME).getPath());
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Cancelling makes the loop stop at the next chunk. After a cancel, AsyncTask
                // calls onCancelled instead of onPostExecute, so no install starts once the user
                // has gone back.
                mDownloader.cancel(true);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 下载安装包：参数 url、保存路径；结果为下载好的文件，失败为 null
     */
    private class Downloader extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            File file = new File(params[1]);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // getResponseCode makes the request. Any status other than 200 returns null, which
                // makes onPostExecute show the failure text.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    KLog.e(TAG, "download failed: " + connection.getResponseCode());
                    return null;
                }
                // Content length is -1 when the server does not send it. In that case no progress
                // is published, and the bar jumps to 100 only at the end.
                int length = connection.getContentLength();
                InputStream input = connection.getInputStream();
                OutputStream output = new FileOutputStream(file);
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                try {
                    while ((count = input.read(data)) != -1) {
                        // Checked once per chunk, so cancelling stops the download within one 4 KB
                        // read. The finally block below still closes both streams.
                        if (isCancelled()) {
                            return null;
                        }
                        output.write(data, 0, count);
                        total += count;
                        if (length > 0) {
                            // total is a long, so total × 100 does not overflow for large files.
                            // For example, 2,097,152 of 4,194,304 bytes gives 50.
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                } finally {
                    // The streams are closed on success, on cancel, and when a read or write
                    // throws. The IOException then reaches the outer catch.
                    output.close();
                    input.close();
                }
                return file;
            } catch (IOException e) {
                KLog.e(TAG, "download failed: " + e);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is a percentage from 0 to 100, matching the bar maximum set in initData.
            mProgressBar.setProgress(values[0]);
            mProgress.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                mProgress.setText(R.string.screens_update_app_failed);
                return;
            }
            // Setting the bar to 100 explicitly covers downloads of unknown length, which never
            // published progress.
            mProgressBar.setProgress(100);
            install(file);
            // The activity closes once the installer has been launched in its own task.
            finish();
        }
    }
}
