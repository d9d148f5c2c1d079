/*
 * Downloads a firmware zip from the URL in the intent to the given file path and then starts a
 * Nordic DFU update of the given device with that file. onHandleIntent stores the extras in fields
 * and calls the Downloader hooks one after another on its own thread, so the download completes
 * before onPostExecute runs. onPostExecute starts startDfu only when the download returned null,
 * and startDfu reads the device and path fields set earlier. A download notification shows
 * progress and is removed at the end.
 */
package com.lanriren.band.dfu;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.lanriren.band.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class StartDfuService extends IntentService {
    public static final String TAG = StartDfuService.class.getSimpleName();

    /**
     * This extra keeps the url from which the firmware package will be downloaded
     * and then started.
     */
    public static final String EXTRA_URL = "com.lanriren.band.dfu.EXTRA_URL";
    /**
     * Name of the device that shall be updated.
     */

    public static final String EXTRA_DEVICE_NAME = "com.lanriren.band.dfu.dfu.EXTRA_DEVICE_NAME";

    /**
     * The device address that shall be updated.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "com.lanriren.band.dfu.EXTRA_DEVICE_ADDRESS";

    /**
     * Full path where the zip (Update package) downloaded file to keep.
     */
    public static final String EXTRA_URL_FILEPATH = "com.lanriren.band.dfu.EXTRA_URL_FILEPATH";

    /**
     * These fields are set for each intent in onHandleIntent and read later by startDfu.
     */
    private String url;
    private String mDeviceName;
    private String mDeviceAddress;
    /**
     * This default is always replaced by the EXTRA_URL_FILEPATH extra, which is null when that
     * extra is absent.
     */
    private String mFilePath = Environment.getExternalStorageDirectory() + "/Hi Band//SmartBand.zip";

    public StartDfuService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra(EXTRA_URL);
        mDeviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        mFilePath = intent.getStringExtra(EXTRA_URL_FILEPATH);
        // The task is never started with execute(). Its hooks are called directly here, so the
        // download blocks this worker thread. onProgressUpdate is reached only through
        // publishProgress.
        Downloader downloader = new Downloader();
        downloader.onPreExecute();
        downloader.onPostExecute(downloader.doInBackground(url, mFilePath));
    }

    public void startDfu() {
        // The zip is passed both as a file URI and as its path.
        Uri mFileStreamUri = Uri.fromFile(new File(mFilePath));
        final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                                        .setDeviceName(mDeviceName);
        starter.setZip(mFileStreamUri, mFilePath);
        // Turns off the DFU library's own progress notification.
        starter.setDisableNotification(true);
        starter.start(this, DfuService.class);
    }
    private class Downloader extends AsyncTask<String, Integer, Integer> {

        /**
         * notifyId is shared by the progress notification and the later cancel, so both act on the
         * same notification.
         */
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;
        private int notifyId = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(StartDfuService.this)
                    .setContentTitle(getString(R.string.firmware_download_title))
                    .setContentText(getString(R.string.firmware_download_downloading))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            // Shows a determinate bar with a maximum of 100 that starts at 0.
            mBuilder.setProgress(100, 0, false);
            // Displays the progress bar for the first time.
            mNotifyManager.notify(notifyId, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percentage computed in doInBackground.
            mBuilder.setProgress(100, values[0], false);
            mBuilder.setContentText(values[0]+"%");
            // Displays the progress bar
            mNotifyManager.notify(notifyId, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(String... params) {
            int count;
            try {
                URL url = new URL(params[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lengthOfFile = conection.getContentLength();

                // openStream opens its own connection, so the connection above is used only for
                // the length.
                InputStream input = new BufferedInputStream(url.openStream());

                // make folder
                int index = params[1].lastIndexOf("/");
                if (index != -1) {
                    final File dir = new File(params[1].substring(0, index));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(params[1]);
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress((int) (total * 100 / lengthOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // A null result tells onPostExecute that the download succeeded.
                    return null;
                }

            } catch (Exception e) {
                // Any error, including one during the copy loop, is logged here and the method
                // falls through to return -1.
                Log.e(TAG, "Error: ", e);
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // When the loop is finished, updates the notification
            super.onPostExecute(result);
            mBuilder.setContentText(getString(R.string.firmware_download_completed));
            //Removes the progress bar
            mNotifyManager.cancel(notifyId);
            // A non-null result (-1) means the download failed, so DFU is not started.
            if (result != null) {
                return;
            }
            startDfu();
        }
    }
}
