/*
 * Drives MyFirebaseMessagingService with hand-built data messages and inspects what it leaves
 * behind through Robolectric shadows. Three things are checked: the notifications posted to the
 * NotificationManager, the next service started on the application, and the intent held inside
 * each notification's tap PendingIntent. The tests expect every message to start
 * UpdateDataService. A notification appears only when isShow is show, and its custom view carries
 * the title and message. A url routes the tap either to a view intent or to StartScreen with the
 * url as an extra, and each notification keeps its own url.
 */
package com.leo.tokyo.wallpaper.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.leo.tokyo.wallpaper.R;
import com.leo.tokyo.wallpaper.service.UpdateDataService;
import com.leo.tokyo.wallpaper.ui.activity.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Hands the service a data message as FCM would, and returns the notifications posted. */
    private List<Notification> receive(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // Arguments alternate key and value, so an odd count would throw on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // setupService builds and creates a fresh service instance on every call before the
        // message is handed to it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far, not just this message's, which the url test
        // relies on to see all three.
        return shadowOf(manager).getAllNotifications();
    }

    private Intent startedService() {
        // getNextStartedService consumes the intent, so repeated calls walk through the queue of
        // started services.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private Intent tapIntent(Notification notification) {
        // The shadow exposes the intent wrapped by the PendingIntent, which the platform API does
        // not reveal.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void shownMessagePostsTheNotificationAndStartsTheRefresh() {
        List<Notification> posted = receive("title", "New photos", "message", "Ten new wallpapers", "isShow", "show");

        assertEquals(1, posted.size());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The notification uses a RemoteViews layout, so it is inflated into a throwaway parent to
        // read its text views.
        android.view.View view = posted.get(0).contentView.apply(RuntimeEnvironment.getApplication(), parent);
        assertEquals("New photos", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Ten new wallpapers", ((TextView) view.findViewById(R.id.notification_content)).getText().toString());
        assertEquals(UpdateDataService.class.getName(), startedService().getComponent().getClassName());
        assertEquals(StartScreen.class.getName(), tapIntent(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void hiddenMessagePostsNothingButStillStartsTheRefresh() {
        // Without isShow set to show, no notification is expected, yet the refresh service still
        // starts.
        assertEquals(0, receive("title", "Quiet", "message", "refresh only").size());
        assertEquals(UpdateDataService.class.getName(), startedService().getComponent().getClassName());
    }

    @Test
    public void urlsRouteToTheStoreOrToTheWebViewAndEachNotificationKeepsItsOwn() {
        String store = "https://play.google.com/store/apps/details?id=com.leo.tokyo.wallpaper";
        // Three messages in turn: the list holds three entries only if each was posted under its
        // own id, since reusing an id replaces the earlier one.
        receive("title", "a", "message", "b", "isShow", "show", "url", store);
        receive("title", "c", "message", "d", "isShow", "show", "url", "https://news.example/1");
        List<Notification> posted = receive("title", "e", "message", "f", "isShow", "show", "url", "https://news.example/2");

        Set<String> opened = new HashSet<>();
        for (Notification notification : posted) {
            Intent intent = tapIntent(notification);
            // Either routing is accepted for any notification; with three notifications, equality
            // with a three-element set shows each kept a different url.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                opened.add(intent.getDataString());
            } else {
                assertEquals(StartScreen.class.getName(), intent.getComponent().getClassName());
                assertEquals("com.open.app", intent.getAction());
                opened.add(intent.getStringExtra("url"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(store, "https://news.example/1", "https://news.example/2")), opened);
    }
}
