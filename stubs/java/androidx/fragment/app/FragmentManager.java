// Stand-in for androidx.fragment (FragmentManager): holds the fragments of an activity or a parent fragment and passes them its lifecycle.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;
    private boolean destroyed;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    void execute(List<Runnable> ops) {
        if (!destroyed) {
            for (Runnable op : ops) {
                op.run();
            }
        }
    }

    // The container is looked up in the parent fragment's view, or else in the activity.
    void add(int containerViewId, Fragment fragment) {
        FragmentActivity host = parent != null ? parent.getActivity() : activity;
        // A missing container gives null here, and a NullPointerException follows at addView,
        // where androidx throws IllegalArgumentException naming the id.
        ViewGroup container = parent != null ? parent.view.findViewById(containerViewId) : host.findViewById(containerViewId);
        // Adding the same fragment twice lists and attaches it twice, where androidx throws
        // IllegalStateException.
        fragments.add(fragment);
        fragment.performAdd(host, parent, container);
        if (resumed) {
            fragment.performResume();
        }
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment fragment : getFragments()) {
            fragment.performResume();
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment fragment : getFragments()) {
            fragment.performPause();
        }
    }

    void dispatchDestroy() {
        destroyed = true;
        for (Fragment fragment : getFragments()) {
            fragment.performDestroy();
        }
        fragments.clear();
    }
}
