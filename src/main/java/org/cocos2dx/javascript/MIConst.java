/*
 * Holds app-wide string constants: platform IDs, a log tag, and the download notification
 * channel's ID and name used by NotificationUtils.
 */
package org.cocos2dx.javascript;

public class MIConst {
    public static String compositeTag = "com.fengling.hongbao.wx";
    //日志平台
    public static String BuglyAppId = "YOUR_BUGLY_APP_ID";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String DDZTag = "TTAd 广告日志：";

    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_notification_id";
    public static final String DOWNLOAD_NOTIFICATION_CHANNEL = "下载通知";
}
