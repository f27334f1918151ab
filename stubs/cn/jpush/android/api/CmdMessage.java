// Stand-in for the JPush Android client SDK (cn.jpush.android, not served by Maven Central): a
// command result as handed to JPushMessageReceiver.onCommandResult. The app only logs it.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
