// Stand-in for the JPush Android client SDK (cn.jpush.android, not served by Maven Central): a
// notification as handed to JPushMessageReceiver.onNotifyMessageArrived/Opened/Dismiss. The app only
// logs it.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
