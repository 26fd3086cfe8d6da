/*
 * A foreground IntentService that refreshes the photo list. It posts a high-importance
 * notification in onCreate so the service is in the foreground before any work starts. Each queued
 * intent then runs DataLoader.loadDataOfAlbum on the IntentService worker thread. Tapping the
 * notification opens MainActivity.
 */
package com.leo.tokyo.wallpaper.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.task.DataLoader;
import com.leo.tokyo.wallpaper.ui.activity.MainActivity;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.util.Random;

public class UpdateDataService extends IntentService {
    private final String TAG = getClass().getSimpleName();

    public UpdateDataService() {
        super("Update_service");
    }

    public UpdateDataService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String CHANNEL_ID_UPDATE = "update-channel-id";

        // Notification channels exist only from API 26. On older devices the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel
                    = new NotificationChannel(CHANNEL_ID_UPDATE, "update-date-channel", importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The id is random in the range 0 to 59999, so each service start may use a different
        // notification slot.
        int notificationId = new Random().nextInt(60000);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The notification cannot be dismissed by tapping it, because auto-cancel is off. It plays
        // the default notification sound.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID_UPDATE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.photo_updating))
                .setContentText(getString(R.string.please_wait))
                .setAutoCancel(false)
                .setSound(soundUri)
                .setContentIntent(contentIntent).build();

        // Calling this in onCreate puts the service in the foreground as soon as it is created,
        // before onHandleIntent runs.
        startForeground(notificationId, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogDebug.i(TAG, "onHandleIntent");

        // This blocks the worker thread until every album page has been fetched. IntentService
        // stops the service once this method returns and no intents are left.
        DataLoader.loadDataOfAlbum();
    }
}
