// Stand-in for the JPush Android SDK (cn.jpush.android), a push service no registry serves: the
// service an app extends and declares for JPush; here it does nothing and binds to nothing.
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
