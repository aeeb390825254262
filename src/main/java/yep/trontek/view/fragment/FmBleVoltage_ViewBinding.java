/*
 * Connects FmBleVoltage's layout to the fragment. The constructor finds each required view by id,
 * checks it against its expected type and stores it in the fragment's fields, and gives the two
 * labels and two switches debounced click listeners that call onViewClicked. unbind can run once;
 * it nulls all thirteen fragment fields, removes the four listeners and drops its own references.
 */
package yep.trontek.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ble.lib_base.view.widget.SwitchView;

import yep.trontek.R;

public class FmBleVoltage_ViewBinding implements Unbinder {
    /**
     * Bound fragment; unbind clears it, so a second call throws.
     */
    public FmBleVoltage target;

    /**
     * Only the four clickable views are kept, because unbind must detach their listeners; the
     * other views need no such cleanup.
     */
    public View chargeView;
    public View chargeSwitchView;
    public View dischargeView;
    public View dischargeSwitchView;

    @UiThread
    public FmBleVoltage_ViewBinding(final FmBleVoltage target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step and fails with the field description
        // if the id is missing or the view has another type.
        target.mTeHi = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_hi, "field 'mTeHi'", TextView.class);
        target.mHiGroup = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_hi_group, "field 'mHiGroup'", LinearLayout.class);
        target.mTeLo = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_lo, "field 'mTeLo'", TextView.class);
        target.mLoGroup = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_lo_group, "field 'mLoGroup'", LinearLayout.class);
        target.mTeDiff = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_diff, "field 'mTeDiff'", TextView.class);
        target.mDiffGroup = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_diff_group, "field 'mDiffGroup'", LinearLayout.class);
        target.mTeTotal = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_total, "field 'mTeTotal'", TextView.class);
        target.mTotalGroup = Utils.findRequiredViewAsType(source, R.id.id_voltage_top_total_group, "field 'mTotalGroup'", LinearLayout.class);
        // The labels are bound both as fields and as click targets: the fragment sets their text
        // and counts taps on them.
        view = Utils.findRequiredView(source, R.id.id_detail_charge, "field 'mTeCharge' and method 'onViewClicked'");
        target.mTeCharge = Utils.castView(view, R.id.id_detail_charge, "field 'mTeCharge'", TextView.class);
        chargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_detail_discharge, "field 'mTeDischarge' and method 'onViewClicked'");
        target.mTeDischarge = Utils.castView(view, R.id.id_detail_discharge, "field 'mTeDischarge'", TextView.class);
        dischargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Switch clicks go through onViewClicked to toggleSwitch, which builds and sends the
        // command.
        view = Utils.findRequiredView(source, R.id.id_detail_charge_switch, "field 'mSwitchCharge' and method 'onViewClicked'");
        target.mSwitchCharge = Utils.castView(view, R.id.id_detail_charge_switch, "field 'mSwitchCharge'", SwitchView.class);
        chargeSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_detail_discharge_switch, "field 'mSwitchDischarge' and method 'onViewClicked'");
        target.mSwitchDischarge = Utils.castView(view, R.id.id_detail_discharge_switch, "field 'mSwitchDischarge'", SwitchView.class);
        dischargeSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The recycler is bound only as a field; its layout manager and adapter are set later in
        // initViews.
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.id_voltage_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FmBleVoltage target = this.target;
        // target was cleared by the first call, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor filled is nulled, leaving the fragment with no references to
        // the old layout.
        target.mTeHi = null;
        target.mHiGroup = null;
        target.mTeLo = null;
        target.mLoGroup = null;
        target.mTeDiff = null;
        target.mDiffGroup = null;
        target.mTeTotal = null;
        target.mTotalGroup = null;
        target.mTeCharge = null;
        target.mTeDischarge = null;
        target.mSwitchCharge = null;
        target.mSwitchDischarge = null;
        target.mRecycler = null;

        // Listeners are detached before the references are dropped, so the old views can no longer
        // reach the fragment.
        chargeView.setOnClickListener(null);
        chargeView = null;
        dischargeView.setOnClickListener(null);
        dischargeView = null;
        chargeSwitchView.setOnClickListener(null);
        chargeSwitchView = null;
        dischargeSwitchView.setOnClickListener(null);
        dischargeSwitchView = null;
    }
}
