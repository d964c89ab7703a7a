/*
 * Downloads an APK in the background and shows progress in a status-bar notification.
 * onStartCommand reads the file name, URL, icon and title from the intent, posts an ongoing
 * notification and starts a worker thread. The worker streams the response into the cache folder
 * and sends numbered messages to mHandler, which runs on the service's thread. The handler updates
 * the notification, launches the installer at end of stream, or shows an error. The worker and the
 * handler share canceled, progress, fileSize and lastRate, and LibApplication's downloading flag
 * follows the transfer.
 */
package com.ixnelio.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.zenroro.abc01.R;
import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.LibConfig;
import com.ixnelio.framework.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {
    /**
     * Read once at class load. saveFileName is this prefix followed directly by the file name and
     * ".apk", with no separator added here.
     */
    private final static String savePath = LibConfig.getCacheRootFolder();
    private String fileName;
    private String apkUrl;
    private String saveFileName;
    private int drawableIcon;
    private String title;

    private NotificationManager mNotificationManager;
    private int progress;
    Notification mNotification;

    /**
     * Every notify and cancel uses this one id, so each update replaces the previous notification.
     */
    private static final int NOTIFY_ID = 0;
    private int fileSize;
    /**
     * While this is false the worker loop keeps reading. The worker sets it at end of stream, and
     * the failure path and onDestroy also set it.
     */
    private boolean canceled;
    private Thread downLoadThread;

    private final String TAG = getClass().getSimpleName();

    private Context mContext = DownloadService.this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "downloadservice ondestroy");
        LibApplication.getInstance().setDownloading(false);
        // If the worker has already set canceled at end of stream, the cancel is skipped so the
        // completed notification can stay. Otherwise, setting the flag makes a running loop stop
        // after its current chunk and removes the progress notification.
        if (!canceled) {
            canceled = true;
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            fileName = intent.getStringExtra("APK_FILENAME");
            apkUrl = intent.getStringExtra("APK_URL");
            // Rejects names that contain path separators, so a name like "../x" cannot place the
            // file outside savePath.
            if (!isPlainFileName(fileName)) {
                throw new IllegalArgumentException("Invalid APK file name: " + fileName);
            }
            saveFileName = savePath + fileName + ".apk";
            drawableIcon = intent.getIntExtra("APK_ICON", 0);
            title = intent.getStringExtra("APK_TITLE");
            // 0 is the getIntExtra default, meaning the caller gave no icon, so the launcher icon
            // is used instead.
            if (drawableIcon == 0) {
                drawableIcon = R.drawable.ic_launcher;
            }

            // A start that arrives while the worker is alive does not begin a second transfer.
            // progress is reset only for a new one.
            if (downLoadThread == null || !downLoadThread.isAlive()) {
                progress = 0;
                setUpNotification();
                startDownload();
            }
        } catch (Exception e) {
            // Any failure, including a rejected name, marks the download canceled and removes the
            // notification. The service itself is not stopped here.
            Logger.e(TAG, e.toString(), e);
            canceled = true;
            mNotificationManager.cancel(NOTIFY_ID);
        }
        return START_STICKY;
    }

    private static boolean isPlainFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0);
    }

    /**
     * start download
     */
    private void startDownload() {
        // Must be reset before the thread starts, because the do-while exits once canceled is
        // true. A value left true by an earlier run would end the new download after its first
        // chunk.
        canceled = false;
        downloadApk();
    }

    // 通知栏
    private void setUpNotification() {

        int icon = drawableIcon;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        // Ongoing, so the user cannot swipe it away while the download runs.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        // mHandler's progress case later updates the progress text and bar in this layout.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, title);
        contentView.setImageViewResource(R.id.image, icon);
        mNotification.contentView = contentView;

        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;

        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * down thread, include down apk and cancel down
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required because the service is not an Activity context.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    // 更新UI
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                int rate = msg.arg1;
                int count = msg.arg2;
                LibApplication.getInstance().setDownloading(true);
                // At 100 % the text and bar are left untouched and only re-posted. arg2 is the
                // byte count so far and fileSize the Content-Length.
                if (rate < 100) {
                    RemoteViews contentview = mNotification.contentView;
                    contentview.setTextViewText(R.id.tv_progress, rate + "% (" + calSize(count) + "/"
                            + calSize(fileSize) + ")");
                    contentview.setProgressBar(R.id.progressbar, 100, rate, false);
                }
                mNotificationManager.notify(NOTIFY_ID, mNotification);
                break;
            case 0:
                LibApplication.getInstance().setDownloading(false);
                // The installer starts at once. The notification is then rebuilt so a later tap
                // can open it again.
                installApk();
                Logger.v(TAG, "Download finished");
                // 下载完毕后变换通知形式
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // Dropping the custom view lets setLatestEventInfo supply the standard layout, and
                // auto-cancel clears the notification on tap.
                mNotification.contentView = null;
                File apkfile = new File(saveFileName);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                        "application/vnd.android.package-archive");
                PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.setLatestEventInfo(mContext, title, "下载完毕，点击安装", pendingintent);
                stopSelf();
                mNotificationManager.notify(NOTIFY_ID, mNotification);
                break;
            case 2:
                LibApplication.getInstance().setDownloading(false);
                mNotificationManager.cancel(NOTIFY_ID);
                break;
            case 3:
                LibApplication.getInstance().setDownloading(false);
                Logger.v(TAG, "Download failed");
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.contentView = null;
                // There is no content intent here, so tapping the failure notice only clears it.
                mNotification.setLatestEventInfo(mContext, title, "下载出错", null);
                stopSelf();
                mNotificationManager.notify(NOTIFY_ID, mNotification);
                break;
            default:
                break;
            }
        }
    };
    /**
     * The last percentage sent to the handler, used to throttle progress messages.
     */
    private int lastRate = 0;

    /**
     * get file from network
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Also stored in fileSize for the size text.
                final int length = conn.getContentLength();
                fileSize = length;
                InputStream is = conn.getInputStream();
                File file = new File(savePath);

                if (!file.exists()) {
                    file.mkdirs();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);

                int count = 0;
                byte buf[] = new byte[1024];

                // Reads 1 KB at a time until the stream ends or canceled is set from outside. When
                // canceled ends the loop, no finish message is sent.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: a length of 1,000,000 and a count of 250,000 give 0.25, so progress
                    // is 25.
                    progress = (int) (((float) count / length) * 100);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    msg.arg2 = count;
                    // Sends a message only after a gain of at least one percentage point, so the
                    // handler sees at most about 100 progress updates.
                    if (progress >= (lastRate + 1)) {
                        mHandler.sendMessage(msg);
                        lastRate = progress;
                    }
                    // A read of 0 or -1 counts as the end of data. Message 0 starts the install,
                    // and canceled ends the loop.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(0);
                        canceled = true;
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!canceled);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Rounds to the nearest 1/scale. For example, 4.7675 with scale 100 becomes round(476.75) =
     * 477, then 4.77.
     */
    public float getFloatRound(double sourceData, int scale) { // 四舍五入到 1/scale
        int temp = (int) Math.round(sourceData * scale);
        float temp_float = (float) temp / scale;
        return temp_float;
    }

    /**
     * Takes bytes. 500,000 bytes is 488 whole KB and shows "488K". 5,000,000 bytes is 4882 KB,
     * which is above 1024, so it shows "4.77M". Exactly 1024 KB still shows "1024K" because the
     * test is strict.
     */
    public String calSize(int size) { // 计算文件大小
        int temp_size = size / 1024;
        float temp_float;
        String sizeString = null;
        if (temp_size > 1024) {
            temp_float = temp_size / 1024f;
            temp_float = getFloatRound(temp_float, 100);
            sizeString = temp_float + "M";
        } else {
            sizeString = temp_size + "K";
        }
        return sizeString;
    }
}
