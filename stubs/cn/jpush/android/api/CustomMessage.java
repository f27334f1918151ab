// Stand-in for the JPush Android client SDK (cn.jpush.android, not served by Maven Central): a
// custom (pass-through) message as handed to JPushMessageReceiver.onMessage. The app reads title,
// message and extra (its JSON payload).
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
