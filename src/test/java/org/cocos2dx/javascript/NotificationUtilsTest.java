/*
 * Robolectric tests that launch AppActivity and use the system NotificationManager to check
 * NotificationUtils. They cover a single high-importance, non-vibrating download channel, strictly
 * increasing ids, and name, speed and clamped percentage shown in a custom content view. They also
 * check that dismissing an id removes its notification. Each test gets a fresh activity from
 * launch, whose onCreate registers the channel before any assertion runs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiniao.farm.wx.R;

import org.cocos2dx.javascript.Util.NotificationUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
    private AppActivity activity;
    private NotificationManager manager;

    @Before
    public void launch() {
        // setup() drives the activity through onCreate, so the channel exists and AppActivity.Get
        // returns this instance before each test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        manager = activity.getSystemService(NotificationManager.class);
    }

    @Test
    public void startRegistersOneDownloadChannel() {
        assertSame(activity, AppActivity.Get());
        NotificationChannel channel = manager.getNotificationChannel(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        assertEquals(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL, channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertFalse(channel.shouldVibrate());
        // Registering a second time must not add a channel; the count stays at one.
        NotificationUtils.registerNotificationChannel();
        assertEquals(1, manager.getNotificationChannels().size());
    }

    @Test
    public void idsIncrease() {
        int first = NotificationUtils.generateNotifyId();
        // Only a strict increase is required, not a step of one.
        assertTrue(NotificationUtils.generateNotifyId() > first);
    }

    @Test
    public void showsAndUpdatesProgress() {
        int id = NotificationUtils.generateNotifyId();
        NotificationUtils.showDownloadNotification(id, "农场", "1MB/s", 0.457f, null);
        View view = shown();
        assertEquals("农场", text(view, R.id.name));
        assertEquals("1MB/s", text(view, R.id.speed));
        assertEquals("已下载 45.7%", text(view, R.id.progress_text));
        // For 0.457 the text shows 45.7 but the bar gets 45, so the bar value is truncated rather
        // than rounded to 46.
        assertEquals(45, ((ProgressBar) view.findViewById(R.id.download_progress)).getProgress());
        // Only-alert-once keeps repeated progress updates on the same id from alerting again.
        assertTrue((manager.getActiveNotifications()[0].getNotification().flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);

        // Reusing the id replaces the notification, and the fraction is clamped: 1.5 shows 100.0%
        // and -0.5 shows 0.0%.
        NotificationUtils.showDownloadNotification(id, "农场", "2MB/s", 1.5f, null);
        assertEquals("已下载 100.0%", text(shown(), R.id.progress_text));
        NotificationUtils.showDownloadNotification(id, "农场", "2MB/s", -0.5f, null);
        assertEquals("已下载 0.0%", text(shown(), R.id.progress_text));
    }

    @Test
    public void dismissRemovesNotification() {
        int id = NotificationUtils.generateNotifyId();
        NotificationUtils.showDownloadNotification(id, "农场", "1MB/s", 0.5f, null);
        assertEquals(1, manager.getActiveNotifications().length);
        NotificationUtils.dismissNotification(id);
        assertEquals(0, manager.getActiveNotifications().length);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View shown() {
        assertEquals(1, manager.getActiveNotifications().length);
        // Inflates the RemoteViews into a throwaway FrameLayout so its views can be read; the
        // single-notification assertion above makes index 0 the one under test.
        return manager.getActiveNotifications()[0].getNotification().contentView.apply(activity, new FrameLayout(activity));
    }
}
