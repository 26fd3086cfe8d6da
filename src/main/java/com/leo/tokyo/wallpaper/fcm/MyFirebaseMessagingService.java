/*
 * Handles incoming FCM data messages. Each one starts UpdateDataService, then builds a custom
 * notification from the payload's title, message and optional url and image. The notification is
 * posted only when isShow equals show. The url decides what a tap opens: empty opens StartScreen,
 * a URL containing play.google.com opens through ACTION_VIEW, and any other URL is passed to
 * StartScreen under the action com.open.app. Any exception, including a failed image load, is
 * logged and ends handling without a notification.
 */
package com.leo.tokyo.wallpaper.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.service.UpdateDataService;
import com.leo.tokyo.wallpaper.ui.activity.StartScreen;
import com.leo.tokyo.wallpaper.util.LogDebug;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = getClass().getSimpleName();
    private final String NOTI_CHANNEL_ID = "fcm_channel_id";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogDebug.i(TAG, "onMessageReceived " + remoteMessage.toString());

        try {
            // Messages without a data payload are ignored entirely.
            if (remoteMessage.getData().size() > 0) {
                // Runs before the payload is read, so the refresh happens for every data message,
                // even when no notification is shown.
                updateData();
                Map<String, String> data = remoteMessage.getData();
                // title and message have no defaults and are null when absent. The optional keys
                // below default to an empty string so that the length checks further on never see
                // null.
                String title = data.get("title");
                String message = data.get("message");
                String album = "";
                String url = "";
                String image_url = "";
                String isShow = "";
                if (data.containsKey("album"))
                    album = data.get("album");
                if (data.containsKey("isShow"))
                    isShow = data.get("isShow");
                if (data.containsKey("url"))
                    url = data.get("url");
                if (data.containsKey("image"))
                    image_url = data.get("image");

                LogDebug.i(TAG, "Message Notification " + title +
                        " @@ " + message + " @@ " + album + " @@ " + url + " @@ " + isShow);

                // On API 26 and later, a notification is shown only on a registered channel.
                // Registering an existing id again does not change its importance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "fcm-channel";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = new NotificationChannel(NOTI_CHANNEL_ID, name, importance);
                    // Register the channel with the system. You can't change the importance
                    // or other notification behaviors after this.
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(channel);
                }

                Random random = new Random();
                // The id lies in 0 to 59999. If two messages draw the same id, the later
                // notification replaces the earlier one.
                int notificationId = random.nextInt(60000);
                Intent intent;
                LogDebug.i(TAG, "openUrl: " + url);
                if (url.length() == 0) {
                    intent = new Intent(this, StartScreen.class);
                } else {
                    // Matches the text anywhere in the URL, not only in the host.
                    if (url.contains("play.google.com")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                    }
                    // Open URL with App
                    else {
                        intent = new Intent(this, StartScreen.class);
                        // StartScreen receives the action and the url extra so it can open the
                        // link itself.
                        intent.setAction("com.open.app");
                        intent.putExtra("url", url);
                    }
                }
                // The notification's own id as request code keeps each its own PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        notificationId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTI_CHANNEL_ID);
                Bitmap theBitmap = null;
                LogDebug.i(TAG, "image_url: " + image_url);
                // submit().get() blocks until Glide has loaded the image, at the 720x600 size set
                // by override. A failed load throws, which reaches the outer catch, so no
                // notification is shown.
                if (image_url.length() > 0) {
                    RequestOptions options = new RequestOptions()
                            .override(720, 600);

                    theBitmap = Glide.with(this)
                            .asBitmap()
                            .load(image_url)
                            .apply(options)
                            .submit()
                            .get();
                }

                // The image view is shown only when a bitmap was loaded; otherwise it is hidden so
                // the layout has no empty space.
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_small_layout);
                if (theBitmap != null) {
                    contentView.setViewVisibility(R.id.image, View.VISIBLE);
                    contentView.setImageViewBitmap(R.id.image, theBitmap);
                } else {
                    contentView.setViewVisibility(R.id.image, View.GONE);
                }
                contentView.setTextViewText(R.id.notification_title, title);
                contentView.setTextViewText(R.id.notification_content, message);

                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(contentView)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent).build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Comparing from the constant means a missing isShow, left as an empty string,
                // never matches.
                if ("show".equals(isShow)) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }
        } catch (Exception e) {
            LogDebug.e(TAG, e.getMessage());
        }
    }

    /**
     * On API 26 and later a background start must use startForegroundService, and the platform
     * then requires the service to call startForeground shortly afterwards.
     */
    private void updateData() {
        Intent service = new Intent(this, UpdateDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }
}
