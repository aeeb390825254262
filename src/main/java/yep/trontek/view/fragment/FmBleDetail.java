/*
 * Shows a battery's live detail readings and its protection state, driven by event-bus messages
 * that onMessage dispatches by code. A detail message takes the current snapshot from
 * BleDataHolder, fills every view through refreshViews and, while CellInfo still lacks the cell or
 * NTC count, sends a query whose hex reply parseRange stores back into CellInfo. A protection
 * message stores a ProtectionBean and rebuilds the list and status panels in updateProtection, and
 * two other codes put every view back to placeholders. refreshViews also pushes new NTC readings
 * into an open TempDialog and republishes the snapshot on a subject from the app's data bus.
 * initViews creates that subject, the protection list and its adapter, so it has to run before any
 * message is handled.
 */
package yep.trontek.view.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ble.lib_base.bean.BatteryDetailBean;
import com.ble.lib_base.bean.ProtectionBean;
import com.ble.lib_base.bean.ProtectionItemBean;
import com.ble.lib_base.bean.WriteBean;
import com.ble.lib_base.view.widget.HorizontalView;
import com.ble.lib_base.view.widget.TitleView;

import ble.base.core.event.EventMessage;
import app.ble.base.event.info.CellInfo;
import app.ble.base.util.DisplayUtils;
import app.ble.base.util.HexUtils;
import ble.base.core.util.NumberUtils;
import ble.base.core.util.RecyclerUtils;
import app.ble.base.util.view.ViewUtils;
import ble.base.core.util.ble.BleDataHolder;
import ble.base.core.util.ble.BleSession;

import lib.helpers.data.BatteryIcons;

import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import yep.trontek.MyApp;
import yep.trontek.R;
import yep.trontek.view.BaseFm;
import yep.trontek.view.adapter.AdapterProtection;
import yep.trontek.view.widget.ProgressView;
import yep.trontek.view.widget.TempDialog;

public class FmBleDetail extends BaseFm {

    /**
     * Assigned directly by FmBleDetail_ViewBinding, which is why these view fields cannot be
     * private.
     */
    @BindView(R.id.id_detail_title)
    public TitleView mTitle;

    //---battery---
    @BindView(R.id.id_detail_temp_min)
    public TextView mTeTempMin;
    @BindView(R.id.id_detail_temp_max)
    public TextView mTeTempMax;
    @BindView(R.id.id_detail_temp)
    public TextView mTeTemp;
    @BindView(R.id.id_detail_temp_mos)
    public TextView mTeTempMos;
    @BindView(R.id.id_detail_temps)
    public TextView mTeTemps;

    @BindView(R.id.id_detail_residual_capacity)
    public TextView mTeResidualCapacity;
    @BindView(R.id.id_detail_soc)
    public TextView mTeSoc;

    @BindView(R.id.id_detail_current_state)
    public TextView mTeCurrentState;
    @BindView(R.id.id_detail_current_state_img)
    public ImageView mImgCurrentState;
    @BindView(R.id.id_detail_current)
    public TextView mTeCurrent;
    @BindView(R.id.id_detail_voltage)
    public TextView mTeVoltage;

    @BindView(R.id.id_detail_cycles)
    public TextView mTeCycles;
    @BindView(R.id.id_detail_soh)
    public TextView mSoh;
    @BindView(R.id.id_detail_soh_pro)
    public HorizontalView mSohPro;
    @BindView(R.id.id_detail_soh_point)
    public ImageView mSohPoint;

    /**
     * Status panels: updateProtection shows either mNomal alone or mWarn and mErr by their own
     * flags, and initViews starts with only mNomal visible.
     */
    @BindView(R.id.id_detail_nomal)
    public LinearLayout mNomal;
    @BindView(R.id.id_detail_warn)
    public LinearLayout mWarn;
    @BindView(R.id.id_detail_err)
    public LinearLayout mErr;

    @BindView(R.id.id_detail_pro_soc)
    public ProgressView mPro;
    @BindView(R.id.id_detail_pro_soc_img)
    public ImageView mImgSoc;

    //---recycler---
    @BindView(R.id.id_detail_protection_group)
    public LinearLayout mRecyclerGroup;
    @BindView(R.id.id_detail_protection)
    public RecyclerView mRecyclerProtection;

    @BindView(R.id.id_voltage_charge_interval_now)
    public TextView mChargeIntervalNow;
    @BindView(R.id.id_voltage_charge_interval_more)
    public TextView mChargeIntervalMore;
    @BindView(R.id.id_voltage_charge_time)
    public TextView mChargeTime;
    @BindView(R.id.id_voltage_discharge_time)
    public TextView mDischargeTime;

    public static Fragment newInstance() {
        return new FmBleDetail();
    }

    /**
     * Returning true opts this fragment in to event delivery, which onMessage relies on for all of
     * its updates.
     */
    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_ble_detail;
    }

    @Override
    public void initViews() {
        // Fetched once and reused by every refreshViews call to republish the snapshot.
        batteryDetailSubject = MyApp.getDataBus().getSubject(BatteryDetailBean.class);

        ViewUtils.hide(mWarn);
        ViewUtils.hide(mErr);

        // Backing list of the adapter; updateProtection clears and refills it in place before
        // notifyDataSetChanged.
        protectionItems = new ArrayList<>();
        adapter = new AdapterProtection(protectionItems);
        mRecyclerProtection.setLayoutManager(RecyclerUtils.getLinearLayoutManager(mContext));
        mRecyclerProtection.setAdapter(adapter);

    }

    /**
     * Places the SOH marker at soh percent of a 390dp track, as a left margin in pixels; with a
     * density of 2, soh 50 gives 780 / 100 * 50 = 390px. The cast needs the marker's parent to be
     * a RelativeLayout.
     */
    public final void updateSohPoint(int soh) {
        // the SOH bar spans 390dp; the point is offset by the percentage of it
        int left = (int) (DisplayUtils.dpToPx(mContext, 390.0F) / 100.0F * soh);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSohPoint.getLayoutParams();
        params.setMargins(left, 0, 0, 0);
        mSohPoint.setLayoutParams(params);
    }

    /**
     * Sends the query only while either count is still zero, so once parseRange has stored two
     * non-zero counts, later detail updates send nothing.
     */
    public final void requestCellCounts() {
        if (CellInfo.cellCount == 0 || CellInfo.ntcCount == 0) {
            BleSession.sendCommand(new WriteBean("010300000002C40B", 0));
        }
    }

    /**
     * Parses as float and truncates toward zero: "25.7" becomes "25" and "-3.9" becomes "-3".
     */
    public final String toIntString(String s) {
        return String.valueOf((int) NumberUtils.parseFloat(s));
    }

    /**
     * Puts every field back to its placeholder and hides the protection group, so the next
     * updateProtection call brings it back after its delay.
     */
    public final void resetViews() {
        mTitle.setTitle("--");

        mTeTempMax.setText("--");
        mTeTempMin.setText("--");
        mTeTemp.setText("--");
        mTeTempMos.setText("--");
        mTeTemps.setText("--");

        mTeResidualCapacity.setText("-/-Ah");
        mTeSoc.setText("--%");
        mImgSoc.setImageResource(BatteryIcons.getBatteryIcon(0));

        mTeCurrentState.setText(R.string.str_current);
        mTeCurrent.setText("--A");
        mImgCurrentState.setVisibility(View.GONE);

        mTeVoltage.setText("--V");

        mTeCycles.setText("--");
        mSoh.setText("(--%)");
        mSohPro.setPercent(0.0F);
        // Moves the SOH marker back to the start of the track.
        updateSohPoint(0);

        mChargeIntervalNow.setText("--h");
        mChargeIntervalMore.setText("--h");
        mDischargeTime.setText("--min");
        mChargeTime.setText("--min");

        mRecyclerGroup.setVisibility(View.GONE);
    }

    public final void refreshViews() {
        // Nothing is drawn until the first detail message has set batteryDetail.
        if (batteryDetail == null) return;

        mTeTempMin.setText(toIntString(batteryDetail.getTemperatureMin()));
        mTeTempMax.setText(toIntString(batteryDetail.getTemperatureMax()));
        mTeTemp.setText(toIntString(batteryDetail.getTemperature()));
        mTeTempMos.setText(toIntString(batteryDetail.getTemperatureMOS()));
        updateTemps();

        mTeResidualCapacity.setText(batteryDetail.getResidualCapacity() + "/" + batteryDetail.getFullCapacity() + "Ah");
        mTeSoc.setText(batteryDetail.getResidualCapacityPercentage() + "%");
        // The icon takes the SOC percentage truncated to an int, so "87.5" selects the icon for
        // 87.
        mImgSoc.setImageResource(BatteryIcons.getBatteryIcon((int) NumberUtils.parseFloat(batteryDetail.getResidualCapacityPercentage())));

        mTeCurrent.setText(batteryDetail.getCurrent() + "A");
        mTeVoltage.setText(batteryDetail.getTotalVoltage() + "V");

        mTeCycles.setText(batteryDetail.getCycles());
        mSoh.setText("(" + batteryDetail.getSOH() + "%)");
        // The SOH text is parsed as an int both for the bar and for the marker offset.
        mSohPro.setProgress(NumberUtils.parseInt(batteryDetail.getSOH()), false);
        updateSohPoint(NumberUtils.parseInt(batteryDetail.getSOH()));

        // The sign of the current picks the label: zero hides the arrow and keeps the plain label,
        // positive shows the charge icon and negative the discharge icon.
        float f = NumberUtils.parseFloat(batteryDetail.getCurrent());
        if (f == 0) {
            mImgCurrentState.setVisibility(View.GONE);
            mTeCurrentState.setText(R.string.str_current);
        } else {
            mImgCurrentState.setVisibility(View.VISIBLE);
            if (f > 0) {//充电
                mImgCurrentState.setImageResource(R.mipmap.img_detail_charge);
                mTeCurrentState.setText(R.string.str_charge_current);
            } else {//放电
                mImgCurrentState.setImageResource(R.mipmap.img_detail_discharge);
                mTeCurrentState.setText(R.string.str_discharge_current);
            }
        }

        mChargeIntervalNow.setText(batteryDetail.getChargeIntervalNow() + "h");
        mChargeIntervalMore.setText(batteryDetail.getChargeIntervalMore() + "h");
        mDischargeTime.setText(batteryDetail.getDischargeTime() + "min");
        mChargeTime.setText(batteryDetail.getChargeTime() + "min");

        // Pushes readings only into a dialog that is still on screen and only when there is at
        // least one NTC value.
        if (tempDialog != null && tempDialog.isShowing() && batteryDetail != null && batteryDetail.getListNTC().size() > 0) {
            tempDialog.updateTemps(batteryDetail.getListNTC());
        }

        // Published after the views are filled, so subscribers receive the same snapshot that is
        // on screen.
        BleDataHolder.publish(batteryDetailSubject, batteryDetail);
    }

    /**
     * Drops the first 6 hex characters, then reads the next 4 as the cell count and the 4 after
     * that as the NTC count; for example "0010" then "0004" gives 16 cells and 4 sensors. The
     * input needs at least 14 characters or substring throws.
     */
    public final void parseRange(String hex) {
        hex = hex.substring(6);
        CellInfo.cellCount = (int) HexUtils.parseHex(hex.substring(0, 4));
        CellInfo.ntcCount = (int) HexUtils.parseHex(hex.substring(4).substring(0, 4));
    }

    public final void updateProtection() {
        if (protection == null) return;

        // The group becomes visible only 3 seconds after it was found hidden; the runnable checks
        // for null because unbind may have cleared the view by then.
        if (mRecyclerGroup.getVisibility() == View.GONE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerGroup == null) return;
                    mRecyclerGroup.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }

        // The list is rebuilt from scratch on every call, so stale entries never remain.
        protectionItems.clear();
        // Any warning or protection hides the normal panel, shows each of the other two by its own
        // flag and lists the error items.
        if (protection.hasProtection() || protection.hasWarn()) {
            mNomal.setVisibility(View.GONE);
            mWarn.setVisibility(protection.hasWarn() ? View.VISIBLE : View.GONE);
            mErr.setVisibility(protection.hasProtection() ? View.VISIBLE : View.GONE);

            protectionItems.addAll(protection.getListErr());
        } else {
            mNomal.setVisibility(View.VISIBLE);
            mWarn.setVisibility(View.GONE);
            mErr.setVisibility(View.GONE);

            // A single entry with state 0 marks the normal case, which the width check below looks
            // for.
            protectionItems.add(new ProtectionItemBean(0, R.string.str_normal));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerGroup.getLayoutParams();
        // The height is 24dp plus 60dp per item, capped at 320dp: 3 items give 204dp, while 5
        // items would give 324dp and are cut to 320dp.
        float height = DisplayUtils.dpToPx(mContext, 24) + DisplayUtils.dpToPx(mContext, protectionItems.size() * 60);
        layoutParams.height = (int) (height >= DisplayUtils.dpToPx(mContext, 320) ? DisplayUtils.dpToPx(mContext, 320) : height);
        // Only the lone normal entry gets the narrower 140dp width; any other content gets 220dp.
        if (protectionItems.size() == 1 && protectionItems.get(0).getState() == 0) {
            layoutParams.width = (int) DisplayUtils.dpToPx(mContext, 140);
        } else {
            layoutParams.width = (int) DisplayUtils.dpToPx(mContext, 220);
        }
        mRecyclerGroup.setLayoutParams(layoutParams);

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one line such as "T1:25℃  T2:26℃  ", with two spaces after each reading; an empty NTC
     * list gives empty text.
     */
    public final void updateTemps() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < batteryDetail.getListNTC().size(); i++) {
            builder.append("T" + (i + 1) + ":" + batteryDetail.getListNTC().get(i) + "℃  ");
        }
        mTeTemps.setText(builder.toString());
    }

    /**
     * Latest snapshot taken from BleDataHolder; it stays null until the first detail message,
     * which refreshViews and showTempDialog check.
     */
    public BatteryDetailBean batteryDetail;
    public Subject<BatteryDetailBean> batteryDetailSubject;
    /**
     * Last protection state received; updateProtection does nothing while it is null.
     */
    public ProtectionBean protection;

    public List<ProtectionItemBean> protectionItems;
    public AdapterProtection adapter;

    @Override
    public void onMessage(EventMessage message) {
        super.onMessage(message);
        switch (message.getCode()) {
            case 263:
                // Hides the loading indicator before redrawing, then checks whether the cell and
                // NTC counts still need asking for.
                batteryDetail = BleDataHolder.getBatteryDetail();
                hideLoading();
                refreshViews();

                requestCellCounts();
                break;
            case 264:
                BleDataHolder.clear();
                refreshViews();
                break;
            case 531:
                protection = (ProtectionBean) message.getData();
                updateProtection();
                break;
            // Both codes return every view to its placeholder.
            case 516:
            case 517:
                resetViews();
                break;
            case 537:
                // The payload is the raw hex reply to the count query.
                parseRange((String) message.getData());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the "--" title set by resetViews with the connected device's name whenever one
        // is present.
        if (BleSession.getDevice() != null) {
            mTitle.setTitle(BleSession.getDevice().getName());
        }
    }

    /**
     * Four views are bound to this handler, but only the temperature group acts; taps on the
     * status panels match no case and do nothing.
     */
    @OnClick({R.id.id_detail_temp_group, R.id.id_detail_nomal, R.id.id_detail_warn, R.id.id_detail_err})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_detail_temp_group:
                showTempDialog();
                break;
        }
    }

    /**
     * Last dialog opened; refreshViews updates it while it is showing.
     */
    public TempDialog tempDialog;

    /**
     * Opens only when at least one NTC reading exists, and each tap creates a new dialog that
     * replaces this reference.
     */
    public final void showTempDialog() {
        if (batteryDetail != null && batteryDetail.getListNTC().size() > 0) {
            tempDialog = TempDialog.showDialog(mContext, batteryDetail.getListNTC());
        }
    }

}
