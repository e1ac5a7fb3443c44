/*
 * Activity that stores itself in a static field when created, so other code can reach it through
 * Get, then registers the notification channel.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.javascript.Util.NotificationUtils;

public class AppActivity extends Activity {
    private static AppActivity sInstance;

    /**
     * Returns null until onCreate has run once.
     */
    public static AppActivity Get() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        NotificationUtils.registerNotificationChannel();
    }
}
