// Stand-in for androidx.appcompat (AppCompatActivity): a FragmentActivity whose support action bar is the framework one.
package androidx.appcompat.app;

import android.app.ActionBar;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
