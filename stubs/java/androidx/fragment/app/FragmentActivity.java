// Stand-in for androidx.fragment (FragmentActivity): an Activity that runs androidx fragments.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this, null);
    // Fragments that started an activity for a result; index + 1 goes in the request code's high bits.
    private final List<Fragment> resultFragments = new ArrayList<>();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    void startActivityForFragment(Fragment fragment, Intent intent, int requestCode) {
        int index = resultFragments.indexOf(fragment);
        if (index < 0) {
            resultFragments.add(fragment);
            index = resultFragments.size() - 1;
        }
        // Request codes wider than 16 bits are silently masked here, where androidx throws
        // IllegalArgumentException.
        startActivityForResult(intent, ((index + 1) << 16) | (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0 && index < resultFragments.size()) {
            resultFragments.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every top-level fragment gets every result here, while androidx forwards a result only
        // to the fragment that asked.
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.dispatchDestroy();
        super.onDestroy();
    }
}
