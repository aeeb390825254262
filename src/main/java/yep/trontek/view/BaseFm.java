/*
 * Gives fragments a fixed setup order: inflate the subclass's layout, bind views with ButterKnife,
 * call initViews, then register with EventBus if asked. onDestroyView undoes this in reverse and
 * closes any open loading dialog. A single static loading dialog is shared by all fragments and
 * rebuilt when a fragment with another context shows it.
 */
package yep.trontek.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.core.event.ListMessage;
import app.dialog.LoadingDialog;
import ble.base.core.event.EventMessage;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates getLayoutId(), binds the views, calls initViews() and,
 * while registerEventBus() is true, receives the app's events on the main thread.
 */
public abstract class BaseFm extends Fragment {
    public Context mContext;
    private Unbinder unbinder;
    /**
     * One loading dialog a screen: any fragment may close what another opened.
     */
    private static LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initViews();

    public boolean registerEventBus() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding before initViews lets initViews use the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        hideLoading();
        unbinder.unbind();
        super.onDestroyView();
    }

    public void showLoading() {
        // The dialog is reused only for the same context; a fragment of another activity builds a
        // new dialog over its own window.
        if (loadingDialog == null || loadingDialog.context != mContext) {
            loadingDialog = new LoadingDialog(mContext, null, true, false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListMessage(ListMessage message) {
    }
}
