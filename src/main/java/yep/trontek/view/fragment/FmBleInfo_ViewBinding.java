/*
 * Connects FmBleInfo's layout to the fragment. The constructor finds each required view in the
 * source view, stores the four InfoView rows in the fragment's fields, and gives all seven
 * clickable views a debounced listener that forwards to onViewClicked. unbind can run once; it
 * clears the fragment's fields, detaches the listeners and drops its own view references.
 */
package yep.trontek.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import yep.trontek.R;
import yep.trontek.view.widget.InfoView;

public class FmBleInfo_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind sets it to null, which makes a second unbind throw.
     */
    public FmBleInfo target;

    /**
     * Each clicked view is kept so unbind can remove its listener; the last three are bound only
     * for clicks and have no field in the fragment.
     */
    public View languageView;
    public View serialView;
    public View versionView;
    public View hardwareVersionView;
    public View openParameterView;
    public View historyView;
    public View webItemView;

    @UiThread
    public FmBleInfo_ViewBinding(final FmBleInfo target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the layout lacks this id, so a
        // missing row shows up at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.id_info_item_language, "field 'mItemLanguage' and method 'onViewClicked'");
        // castView checks that the found view is an InfoView before it is stored in the fragment's
        // field.
        target.mItemLanguage = Utils.castView(view, R.id.id_info_item_language, "field 'mItemLanguage'", InfoView.class);
        languageView = view;
        // The debounced listener hands the clicked view to onViewClicked, which chooses the action
        // by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_info_item_serial, "field 'mItemSerial' and method 'onViewClicked'");
        target.mItemSerial = Utils.castView(view, R.id.id_info_item_serial, "field 'mItemSerial'", InfoView.class);
        serialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_info_item_version, "field 'mItemVersion' and method 'onViewClicked'");
        target.mItemVersion = Utils.castView(view, R.id.id_info_item_version, "field 'mItemVersion'", InfoView.class);
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_info_item_hardware_version, "field 'mItemHardwareVersion' and method 'onViewClicked'");
        target.mItemHardwareVersion = Utils.castView(view, R.id.id_info_item_hardware_version, "field 'mItemHardwareVersion'", InfoView.class);
        hardwareVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The parameter, history and web views are bound only for their clicks; the fragment keeps
        // no field for them.
        view = Utils.findRequiredView(source, R.id.id_info_open_parameter, "method 'onViewClicked'");
        openParameterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_info_item_history, "method 'onViewClicked'");
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_info_item_web, "method 'onViewClicked'");
        webItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FmBleInfo target = this.target;
        // target is cleared first, so a repeated unbind fails at once with IllegalStateException
        // instead of working on cleared references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields leaves the fragment holding no references to the old layout.
        target.mItemLanguage = null;
        target.mItemSerial = null;
        target.mItemVersion = null;
        target.mItemHardwareVersion = null;

        // Each listener is removed before its reference is dropped, so the old views can no longer
        // call into the fragment.
        languageView.setOnClickListener(null);
        languageView = null;
        serialView.setOnClickListener(null);
        serialView = null;
        versionView.setOnClickListener(null);
        versionView = null;
        hardwareVersionView.setOnClickListener(null);
        hardwareVersionView = null;
        openParameterView.setOnClickListener(null);
        openParameterView = null;
        historyView.setOnClickListener(null);
        historyView = null;
        webItemView.setOnClickListener(null);
        webItemView = null;
    }
}
