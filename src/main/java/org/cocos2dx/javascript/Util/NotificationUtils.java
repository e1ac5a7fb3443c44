/*
 * Shows and updates download-progress notifications built from a custom progress layout, using
 * AppActivity.Get() as the context. On API 26 and above, registerNotificationChannel should run
 * first, because showDownloadNotification posts to the download channel there. A caller takes an
 * ID from generateNotifyId and calls showDownloadNotification with that ID on each progress
 * change, so one entry is updated in place, then ends it with dismissNotification. The show and
 * dismiss paths share one notification manager, which is fetched lazily.
 */
package org.cocos2dx.javascript.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.xiniao.farm.wx.R;

import java.util.Formatter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;

public class NotificationUtils {
    /**
     * Last notification built for each ID; a new call for the same ID overwrites the entry.
     */
    private static ConcurrentMap<Integer, Notification> mNotificationHashMap = new ConcurrentHashMap<>();
    private static NotificationManager mNotificationManager;

    /**
     * The counter starts at 233333, so the first generated ID is 233334; atomic increments give
     * concurrent callers distinct IDs.
     */
    private final static AtomicInteger sGeneratedId = new AtomicInteger(233333);

    public static int generateNotifyId() {
        return sGeneratedId.incrementAndGet();
    }

    public static void showDownloadNotification(int notifyId, String title, String speed, float progress, PendingIntent contentIntent) {
        try {
            initNotificationManager();

            // Progress is a fraction from 0 to 1; values outside that range are clamped, so 1.5
            // shows as 100 percent.
            if (progress < 0f) {
                progress = 0f;
            } else if (progress > 1f) {
                progress = 1f;
            }

            RemoteViews notificationLayout = new RemoteViews(AppActivity.Get().getPackageName(), R.layout.notification_progress_layout);
            notificationLayout.setTextViewText(R.id.name, title);
            notificationLayout.setTextViewText(R.id.speed, speed);
            // For progress 0.456 the percent is 45.6: the bar gets 45 by truncation, while the
            // text formats the float through the has_download_process string.
            float progressPercent = progress * 100;
            notificationLayout.setProgressBar(R.id.download_progress, 100, (int) progressPercent, false);
            notificationLayout.setTextViewText(R.id.progress_text, new Formatter().format(AppActivity.Get().getString(R.string.has_download_process), progressPercent).toString());

            Notification.Builder builder;
            // From API 26 a notification must name a channel, so the download channel ID is
            // passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(AppActivity.Get(), MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(AppActivity.Get());
            }

            builder.setTicker(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setAutoCancel(true);
            builder.setContent(notificationLayout);
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build();
            // This replaces every flag the builder set and keeps the ongoing one, so the entry stays
            // until dismissNotification cancels this ID, and alert-once, so updates stay silent.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
            mNotificationHashMap.put(notifyId, notification);
            // Posting again with the same ID replaces the shown notification instead of adding
            // another.
            mNotificationManager.notify(notifyId, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void registerNotificationChannel() {
        try {
            NotificationManager manager = (NotificationManager) AppActivity.Get().getSystemService(Context.NOTIFICATION_SERVICE);
            registerDownloadChannel(manager);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the channel only when none exists under that ID; an existing channel is not
     * re-created, so its importance and light color stay as first set.
     */
    private static void registerDownloadChannel(NotificationManager manager) {
        if (manager == null) {
            return;
        }

        NotificationChannel channel = manager.getNotificationChannel(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        if (channel == null) {
            channel = new NotificationChannel(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID, MIConst.DOWNLOAD_NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.setLightColor(Color.BLUE);
            manager.createNotificationChannel(channel);
        } else {
            channel.enableVibration(false);
        }
    }

    public static void dismissNotification(int notifyId) {
        initNotificationManager();
        // Unlike showDownloadNotification, this has no catch, so errors reach the caller.
        mNotificationManager.cancel(notifyId);
    }

    private static void initNotificationManager() {
        // Checked and set without locking; the first caller to get here fetches the manager.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) AppActivity.Get().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
