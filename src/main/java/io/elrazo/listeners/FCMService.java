/*
 * Turns incoming push messages into system notifications. A message with a notification payload is
 * posted only if its data has a display_in_foreground key. Further data keys can set its channel,
 * priority, vibration, lights and tag. A data-only message with a roomId is treated as a room
 * invitation. It is posted while the app is not marked visible or once it is at least a minute
 * old, and after three hours it switches to invite-back text. Both paths build a one-shot
 * PendingIntent to MainScreen, create a channel on API 26 and above, and post through
 * NotificationManager.
 */
package io.elrazo.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.elrazo.MainScreen;
import io.elrazo.R;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    public FCMService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification payload takes precedence; a data-only message without roomId produces
        // no notification at all.
        if (remoteMessage.getNotification() != null){
            showForegroundNotification(remoteMessage);
        } else {
            if (remoteMessage.getData().get("roomId") != null){
                showInviteNotification(remoteMessage);
            }
        }
    }

    private void showForegroundNotification(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();

        // Only the presence of display_in_foreground matters and its value is never read; without
        // the key nothing is posted.
        if (data.get("display_in_foreground") != null){
            Intent intent = new Intent(this, MainScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // PendingIntents match on categories but not on extras, so the sent time as a category
            // keeps each message's intent distinct even though every call shares request code
            // 1989.
            intent.addCategory(String.valueOf(remoteMessage.getSentTime()));
            PendingIntent pIntent = PendingIntent.getActivity(this, 1989, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT < 26) {
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.basic_colour))
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);
            } else {

                // The channel id comes from my_channel_id, or developer_notifications if absent;
                // recreating a channel with an existing id does not change its importance, so the
                // first creation per id decides it.
                String channelId = data.get("my_channel_id") != null ? data.get("my_channel_id") : "developer_notifications";
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                        channelId, getString(R.string.developer_notifications), NotificationManager.IMPORTANCE_DEFAULT));

                builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.basic_colour))
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setContentIntent(pIntent);
            }

            if (notification.getTitle() != null)
                builder.setContentTitle(notification.getTitle());

            // Any non-null payload sound plays the bundled invite sound, not the named one; from
            // API 26 sound belongs to the channel, so it is skipped there.
            if (notification.getSound() != null && Build.VERSION.SDK_INT < 26) {
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.invite));
            }

            if (data.get("my_priority") != null){
                // my_priority must be an integer string, normally -2 to 2; a non-numeric value
                // throws NumberFormatException before anything is posted.
                builder.setPriority(Integer. parseInt(data.get("my_priority")));
            }

            // Only each key's presence counts: both present gives DEFAULT_VIBRATE |
            // DEFAULT_LIGHTS, one gives its own flag, and neither leaves the defaults untouched.
            if (data.get("my_vibration") != null || data.get("my_lights") != null){
                if (data.get("my_vibration") != null && data.get("my_lights") == null){
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else if (data.get("my_vibration") == null && data.get("my_lights") != null){
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                } else if (data.get("my_vibration") != null && data.get("my_lights") != null){
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                }
            }

            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null){
                // With my_tag, the pair (tag, 0) identifies the notification, so a later message
                // with the same tag replaces it; untagged ones all use id 0 and replace each
                // other.
                if (data.get("my_tag") != null) {
                    mNotificationManager.notify(data.get("my_tag"), 0, builder.build());
                } else {
                    mNotificationManager.notify(0, builder.build());
                }
            }
        }
    }

    private void showInviteNotification(RemoteMessage remoteMessage) {
        long timeSent = remoteMessage.getSentTime();
        // Age of the invite in milliseconds, e.g. 90,000 for one sent a minute and a half ago; it
        // feeds the visibility check and the three-hour cutoff.
        long difference = System.currentTimeMillis() - timeSent;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // app_visible defaults to false, so with no stored flag the invite is shown; while
        // visible, a 30 s old invite is skipped but a 61 s old one is posted.
        if (!prefs.getBoolean("app_visible", false) || difference >= 60000L) {
            Map<String, String> data = remoteMessage.getData();
            String invitedFromName = data.get("invitedFromName");
            String invitedFromUid = data.get("invitedFromUid");

            Intent intent = new Intent(this, MainScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();

            // Every data entry becomes a string extra, so MainScreen receives roomId,
            // invitedFromUid and any other keys.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            // Sent time plus inviter uid as a category keeps each invite's PendingIntent separate,
            // since extras alone do not distinguish them.
            intent.addCategory(String.valueOf(timeSent) + invitedFromUid);

            String bigString;
            String smallString;

            // Invites older than three hours can only be answered with an invite back
            if (difference > 10800000L) {
                // Example: an invite 10,800,001 ms old takes this branch and sets
                // invite_back_only; exactly 10,800,000 ms still gets the tap-to-join text.
                bigString = getString(R.string.invite_back, invitedFromName);
                smallString = getString(R.string.over_three_hours_since_invite);
                bundle.putBoolean("invite_back_only", true);
            } else {
                bigString = getString(R.string.invite_from, invitedFromName);
                smallString = getString(R.string.tap_to_join);
            }

            bundle.putLong("time_sent", timeSent);

            intent.putExtras(bundle);
            PendingIntent pIntent = PendingIntent.getActivity(this, 1989, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder;

            // Pre-26 builders set lights, vibration, max priority and the invite sound directly;
            // on 26 and above these come from the high-importance invitations channel.
            if (Build.VERSION.SDK_INT < 26) {
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.basic_colour))
                        .setContentTitle(bigString)
                        .setContentText(smallString)
                        .setAutoCancel(true)
                        .setWhen(timeSent)
                        .setShowWhen(true)
                        .setGroup(invitedFromUid)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.invite))
                        .setContentIntent(pIntent);
            } else {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                        "invitations", getString(R.string.invitations_label), NotificationManager.IMPORTANCE_HIGH));
                builder = new NotificationCompat.Builder(this, "invitations")
                        .setSmallIcon(R.drawable.notification)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.basic_colour))
                        .setContentTitle(bigString)
                        .setContentText(smallString)
                        .setAutoCancel(true)
                        .setWhen(timeSent)
                        .setShowWhen(true)
                        .setGroup(invitedFromUid)
                        .setContentIntent(pIntent);
            }

            NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null){
                // Tagging with the inviter's uid makes a newer invite from the same person replace
                // the older one instead of stacking.
                mNotificationManager.notify(invitedFromUid, 0, builder.build());
            }
        }
    }

}
