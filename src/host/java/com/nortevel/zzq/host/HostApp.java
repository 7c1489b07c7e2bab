// The host's part: the app's own BaseApp, installed as a device installs a signed package, so
// that the package has a signing certificate before the app starts, on a device whose storage
// has its camera folder.
package com.nortevel.zzq.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Environment;

import com.nortevel.zzq.app.BaseApp;

import java.io.File;

public class HostApp extends BaseApp {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113a003020102020101")};
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        super.onCreate();
    }
}
