// Stand-in for androidx.multidex (MultiDexApplication): a plain Application, as one dex file needs nothing more.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
