// Stand-in for the JPush Android client SDK (cn.jpush.android, not served by Maven Central): the
// user service the SDK binds to keep its connection. The app's PushService only subclasses it;
// with no push connection to keep, it does nothing and cannot be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
