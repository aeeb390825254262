/*
 * Binds FmParameter's recycler view from the inflated layout and clears it again on unbind. Each
 * binding can be cleared once, and a second `unbind` throws IllegalStateException.
 */
package yep.trontek.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yep.trontek.R;

public class FmParameter_ViewBinding implements Unbinder {
    private FmParameter target;

    @UiThread
    public FmParameter_ViewBinding(FmParameter target, View source) {
        this.target = target;

        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.id_parameter_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FmParameter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the field is cleared, so any repeated call reaches the check
        // above.
        this.target = null;

        target.mRecycler = null;
    }
}
