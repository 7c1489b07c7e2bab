// Stand-in for androidx.fragment (Fragment): a fragment run by a FragmentManager of an activity or of a parent fragment.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private final FragmentManager childManager = new FragmentManager(null, this);
    private FragmentActivity activity;
    private Fragment parentFragment;
    private Bundle arguments;
    private boolean added;
    private boolean hidden;
    private boolean resumed;
    View view;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getParentFragment() {
        return parentFragment;
    }

    public final FragmentManager getChildFragmentManager() {
        return childManager;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final boolean isAdded() {
        return activity != null && added;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    // The result comes back to onActivityResult of this fragment, through the activity.
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForFragment(this, intent, requestCode);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // Attach, create and put the view into its container.
    void performAdd(FragmentActivity host, Fragment parent, ViewGroup container) {
        activity = host;
        parentFragment = parent;
        added = true;
        onAttach(host);
        // savedInstanceState is always null here, so unlike androidx a recreated fragment never
        // gets its saved state back.
        onCreate(null);
        view = onCreateView(host.getLayoutInflater(), container, null);
        if (view != null) {
            container.addView(view);
            onViewCreated(view, null);
        }
    }

    void performResume() {
        if (!resumed) {
            resumed = true;
            onResume();
            childManager.dispatchResume();
        }
    }

    void performPause() {
        if (resumed) {
            childManager.dispatchPause();
            resumed = false;
            onPause();
        }
    }

    /**
     * Unlike androidx, the view stays in its container and getActivity() still returns the host
     * afterwards; no onDestroyView or onDetach step exists.
     */
    void performDestroy() {
        performPause();
        childManager.dispatchDestroy();
        onDestroy();
        added = false;
    }

    void setHidden(boolean hide) {
        if (hidden != hide) {
            hidden = hide;
            if (view != null) {
                view.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
            onHiddenChanged(hide);
        }
    }
}
