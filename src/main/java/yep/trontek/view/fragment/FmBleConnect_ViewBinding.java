/*
 * Fills FmBleConnect's five view fields from an inflated layout and clears them again. The
 * constructor looks up each view by id and casts it, and Butter Knife's findRequiredViewAsType
 * throws if a view is missing or of the wrong type. unbind nulls the same fields and drops the
 * fragment reference.
 */
package yep.trontek.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ble.lib_base.view.widget.PullRefreshView;
import com.ble.lib_base.view.widget.SlideRecyclerView;
import com.ble.lib_base.view.widget.TitleView;

import yep.trontek.R;

/**
 * Fragment view binding.
 */
public class FmBleConnect_ViewBinding implements Unbinder {
  public FmBleConnect target;

  @UiThread
  public FmBleConnect_ViewBinding(FmBleConnect target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.id_ble_connect_recycler, "field 'mRecycler'", SlideRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.id_ble_connect_refresh, "field 'mRefresh'", PullRefreshView.class);
    target.mEdSearch = Utils.findRequiredViewAsType(source, R.id.id_index_search, "field 'mEdSearch'", EditText.class);
    target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.id_ble_img_search, "field 'mImgSearch'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.id_ble_connect_title, "field 'mTitle'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FmBleConnect target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mRefresh = null;
    target.mEdSearch = null;
    target.mImgSearch = null;
    target.mTitle = null;
  }
}
