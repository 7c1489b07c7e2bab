// Stand-in for androidx.fragment (FragmentTransaction): add/hide/show, run on the main looper after commit.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        ops.add(() -> manager.add(containerViewId, fragment));
        return this;
    }

    public FragmentTransaction hide(final Fragment fragment) {
        ops.add(() -> fragment.setHidden(true));
        return this;
    }

    public FragmentTransaction show(final Fragment fragment) {
        ops.add(() -> fragment.setHidden(false));
        return this;
    }

    // Like a real commit, the operations run later, on the main thread.
    public void commit() {
        new Handler(Looper.getMainLooper()).post(() -> manager.execute(ops));
    }
}
