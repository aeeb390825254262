/*
 * Binds FmBleDetail to its inflated layout in the Butter Knife style: the constructor finds each
 * view by id, checks its type, assigns it to the matching fragment field and attaches click
 * listeners to four views that all forward to onViewClicked. unbind detaches those listeners and
 * nulls every field, and it can run only once.
 */
package yep.trontek.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ble.lib_base.view.widget.HorizontalView;
import com.ble.lib_base.view.widget.TitleView;

import yep.trontek.R;
import yep.trontek.view.widget.ProgressView;

public class FmBleDetail_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second call is detected.
   */
  public FmBleDetail target;

  /**
   * Clickable views are kept here as well so unbind can still remove their listeners after the
   * fragment's fields are nulled.
   */
  public View nomalView;

  public View warnView;

  public View errView;

  public View tempGroupView;

  /**
   * source is the inflated root view; each required lookup throws if the id is missing or the view
   * has the wrong type, and the quoted text names the field in that error.
   */
  @UiThread
  public FmBleDetail_ViewBinding(final FmBleDetail target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.id_detail_title, "field 'mTitle'", TitleView.class);
    target.mTeResidualCapacity = Utils.findRequiredViewAsType(source, R.id.id_detail_residual_capacity, "field 'mTeResidualCapacity'", TextView.class);
    target.mTeSoc = Utils.findRequiredViewAsType(source, R.id.id_detail_soc, "field 'mTeSoc'", TextView.class);
    target.mTeCurrentState = Utils.findRequiredViewAsType(source, R.id.id_detail_current_state, "field 'mTeCurrentState'", TextView.class);
    target.mImgCurrentState = Utils.findRequiredViewAsType(source, R.id.id_detail_current_state_img, "field 'mImgCurrentState'", ImageView.class);
    target.mTeCurrent = Utils.findRequiredViewAsType(source, R.id.id_detail_current, "field 'mTeCurrent'", TextView.class);
    target.mTeVoltage = Utils.findRequiredViewAsType(source, R.id.id_detail_voltage, "field 'mTeVoltage'", TextView.class);
    target.mTeCycles = Utils.findRequiredViewAsType(source, R.id.id_detail_cycles, "field 'mTeCycles'", TextView.class);
    target.mSoh = Utils.findRequiredViewAsType(source, R.id.id_detail_soh, "field 'mSoh'", TextView.class);
    target.mSohPro = Utils.findRequiredViewAsType(source, R.id.id_detail_soh_pro, "field 'mSohPro'", HorizontalView.class);
    target.mSohPoint = Utils.findRequiredViewAsType(source, R.id.id_detail_soh_point, "field 'mSohPoint'", ImageView.class);
    target.mTeTempMin = Utils.findRequiredViewAsType(source, R.id.id_detail_temp_min, "field 'mTeTempMin'", TextView.class);
    target.mTeTempMax = Utils.findRequiredViewAsType(source, R.id.id_detail_temp_max, "field 'mTeTempMax'", TextView.class);
    target.mTeTemp = Utils.findRequiredViewAsType(source, R.id.id_detail_temp, "field 'mTeTemp'", TextView.class);
    target.mTeTempMos = Utils.findRequiredViewAsType(source, R.id.id_detail_temp_mos, "field 'mTeTempMos'", TextView.class);
    target.mTeTemps = Utils.findRequiredViewAsType(source, R.id.id_detail_temps, "field 'mTeTemps'", TextView.class);
    View view;
    // Clickable views are looked up as plain Views first so the same instance can be cast into the
    // field and also receive the listener.
    view = Utils.findRequiredView(source, R.id.id_detail_nomal, "field 'mNomal' and method 'onViewClicked'");
    target.mNomal = Utils.castView(view, R.id.id_detail_nomal, "field 'mNomal'", LinearLayout.class);
    nomalView = view;
    // The debouncing listener drops rapid repeated clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_detail_warn, "field 'mWarn' and method 'onViewClicked'");
    target.mWarn = Utils.castView(view, R.id.id_detail_warn, "field 'mWarn'", LinearLayout.class);
    warnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_detail_err, "field 'mErr' and method 'onViewClicked'");
    target.mErr = Utils.castView(view, R.id.id_detail_err, "field 'mErr'", LinearLayout.class);
    errView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mPro = Utils.findRequiredViewAsType(source, R.id.id_detail_pro_soc, "field 'mPro'", ProgressView.class);
    target.mImgSoc = Utils.findRequiredViewAsType(source, R.id.id_detail_pro_soc_img, "field 'mImgSoc'", ImageView.class);
    target.mRecyclerGroup = Utils.findRequiredViewAsType(source, R.id.id_detail_protection_group, "field 'mRecyclerGroup'", LinearLayout.class);
    target.mRecyclerProtection = Utils.findRequiredViewAsType(source, R.id.id_detail_protection, "field 'mRecyclerProtection'", RecyclerView.class);
    target.mChargeIntervalNow = Utils.findRequiredViewAsType(source, R.id.id_voltage_charge_interval_now, "field 'mChargeIntervalNow'", TextView.class);
    target.mChargeIntervalMore = Utils.findRequiredViewAsType(source, R.id.id_voltage_charge_interval_more, "field 'mChargeIntervalMore'", TextView.class);
    target.mChargeTime = Utils.findRequiredViewAsType(source, R.id.id_voltage_charge_time, "field 'mChargeTime'", TextView.class);
    target.mDischargeTime = Utils.findRequiredViewAsType(source, R.id.id_voltage_discharge_time, "field 'mDischargeTime'", TextView.class);
    // The temperature group has no field in the fragment, only a click binding, so it is kept
    // solely in tempGroupView.
    view = Utils.findRequiredView(source, R.id.id_detail_temp_group, "method 'onViewClicked'");
    tempGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FmBleDetail target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the fragment; the delayed task in
    // updateProtection checks mRecyclerGroup for null because of this.
    target.mTitle = null;
    target.mTeResidualCapacity = null;
    target.mTeSoc = null;
    target.mTeCurrentState = null;
    target.mImgCurrentState = null;
    target.mTeCurrent = null;
    target.mTeVoltage = null;
    target.mTeCycles = null;
    target.mSoh = null;
    target.mSohPro = null;
    target.mSohPoint = null;
    target.mTeTempMin = null;
    target.mTeTempMax = null;
    target.mTeTemp = null;
    target.mTeTempMos = null;
    target.mTeTemps = null;
    target.mNomal = null;
    target.mWarn = null;
    target.mErr = null;
    target.mPro = null;
    target.mImgSoc = null;
    target.mRecyclerGroup = null;
    target.mRecyclerProtection = null;
    target.mChargeIntervalNow = null;
    target.mChargeIntervalMore = null;
    target.mChargeTime = null;
    target.mDischargeTime = null;

    // Listeners are removed so the views no longer call back into the fragment.
    nomalView.setOnClickListener(null);
    nomalView = null;
    warnView.setOnClickListener(null);
    warnView = null;
    errView.setOnClickListener(null);
    errView = null;
    tempGroupView.setOnClickListener(null);
    tempGroupView = null;
  }
}
