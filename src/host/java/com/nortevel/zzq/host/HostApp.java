// The host's part: the app's own BaseApp, installed as a device installs a signed package, so
// that the package has a signing certificate before the app starts.
package com.nortevel.zzq.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.nortevel.zzq.app.BaseApp;

public class HostApp extends BaseApp {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113a003020102020101")};
        super.onCreate();
    }
}
