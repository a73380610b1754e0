/*
 * Posts system notifications for pushes and reports whether the app's process is in the foreground
 * and which activity is on top. Each send method picks a target Intent, Chat with the room extras
 * or LoadingActivity for every other kind, and passes it to showNotification, which creates the
 * channel, derives the id from TID and posts.
 */
package com.Raldevia.dating.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.Raldevia.dating.Chat;
import com.Raldevia.dating.LoadingActivity;
import com.Raldevia.dating.R;

import java.util.List;

/**
 * System notifications for pushes that arrive while the app is in the background, and the
 * foreground checks the messaging service makes.
 */
public class NotificationUtils {

    /**
     * Used both to create the channel and to build each notification; on Android 8 and later the
     * two must match.
     */
    private static final String CHANNEL_ID = "Dating";

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * False only when the app's own process runs with foreground importance.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list is treated as background; on recent Android versions the list holds only the
        // caller's own processes.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Only a foreground process that lists this package returns false; every other
                    // case falls through to true.
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Short class name of the top activity, e.g. ".Chat"; "" when no task is known.
     */
    public static String CurrentActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions getRunningTasks reports only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getShortClassName();
    }

    public static void sendNotificationMessage(Context context, String Title, String msg, String imageUrl, String ChatRoomID, String ChatRoomName, String UserID, String TID) {
        Intent intent = new Intent(context, Chat.class);
        intent.putExtra("ChatRoomID", ChatRoomID);
        intent.putExtra("ChatName", ChatRoomName);
        intent.putExtra("ChatRoomUserID", UserID);
        intent.putExtra("ChatPicture", imageUrl);
        showNotification(context, Title, msg, intent, TID);
    }

    public static void sendNotificationVisitor(Context context, String Title, String msg, String imageUrl, String TID) {
        // This method and the four below it each open LoadingActivity with no extras.
        showNotification(context, Title, msg, new Intent(context, LoadingActivity.class), TID);
    }

    public static void sendNotificationPendingFriend(Context context, String Title, String msg, String imageUrl, String TID) {
        showNotification(context, Title, msg, new Intent(context, LoadingActivity.class), TID);
    }

    public static void sendNotificationSuccessFriend(Context context, String Title, String msg, String imageUrl, String TID) {
        showNotification(context, Title, msg, new Intent(context, LoadingActivity.class), TID);
    }

    public static void sendNotificationPhotoLiked(Context context, String Title, String msg, String imageUrl, String TID) {
        showNotification(context, Title, msg, new Intent(context, LoadingActivity.class), TID);
    }

    public static void sendNotificationCallin(Context context, String Title, String msg, String imageUrl, String UserID, String TID) {
        showNotification(context, Title, msg, new Intent(context, LoadingActivity.class), TID);
    }

    /**
     * Posts on the app's channel; the id is TID when it is a number, so a newer push with the same
     * TID replaces the older one.
     */
    private static void showNotification(Context context, String Title, String msg, Intent intent, String TID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every post; creating a channel that already exists keeps the user's settings
            // for it.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Bildirimler", NotificationManager.IMPORTANCE_HIGH));
        }

        int id;
        try {
            // TID "42" gives id 42, so a later push with "42" replaces it; null or "abc" falls
            // into the catch.
            id = Integer.parseInt(TID);
        } catch (NumberFormatException e) {
            // A clock-based id in the range 0 to Integer.MAX_VALUE-1; pushes in the same
            // millisecond share it, so the later one replaces the earlier.
            id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        }

        // NEW_TASK lets the activity start from a context that is not an activity; CLEAR_TOP
        // finishes any activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the id as the request code keeps one PendingIntent per notification; without it,
        // intents that differ only in extras would match, and UPDATE_CURRENT would overwrite
        // another chat's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // PRIORITY_HIGH only takes effect below Android 8; from Android 8 on, the channel's
        // importance decides.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_bottommenu_notif)
                .setContentTitle(Title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        notificationManager.notify(id, builder.build());
    }
}
