/*
 * Shows a battery's total voltage, voltage difference, highest and lowest cell voltage, its charge
 * and discharge states, and a four-column grid of cell voltages, and can send commands that switch
 * charging or discharging. Event-bus messages cache the latest battery detail (263) and cell
 * voltage list (264) from BleDataHolder, and each of these refreshes the screen from both caches;
 * codes 516 and 517 clear it. The ON/OFF labels are replaced by switch controls after three quick
 * taps on a label, a choice saved under the showSwitch preference and restored in initViews.
 */
package yep.trontek.view.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ble.lib_base.bean.BatteryDetailBean;
import com.ble.lib_base.bean.BatteryVoltageBean;
import com.ble.lib_base.bean.WriteBean;
import com.ble.lib_base.view.widget.SwitchView;

import ble.base.core.event.EventMessage;
import ble.base.core.util.RecyclerUtils;
import ble.base.core.util.SpUtils;
import ble.base.core.util.ble.BleCommander;
import ble.base.core.util.ble.BleDataHolder;
import ble.base.core.util.ble.BleSession;

import java.util.ArrayList;
import java.util.List;

import yep.trontek.R;
import yep.trontek.view.BaseFm;
import yep.trontek.view.adapter.AdapterVoltage;

public class FmBleVoltage extends BaseFm {

    @BindView(R.id.id_voltage_top_hi_group)
    public LinearLayout mHiGroup;
    @BindView(R.id.id_voltage_top_hi)
    public TextView mTeHi;
    @BindView(R.id.id_voltage_top_lo_group)
    public LinearLayout mLoGroup;
    @BindView(R.id.id_voltage_top_lo)
    public TextView mTeLo;
    @BindView(R.id.id_voltage_top_diff_group)
    public LinearLayout mDiffGroup;
    @BindView(R.id.id_voltage_top_diff)
    public TextView mTeDiff;
    @BindView(R.id.id_voltage_top_total_group)
    public LinearLayout mTotalGroup;
    @BindView(R.id.id_voltage_top_total)
    public TextView mTeTotal;
    @BindView(R.id.id_detail_charge)
    public TextView mTeCharge;
    @BindView(R.id.id_detail_discharge)
    public TextView mTeDischarge;
    @BindView(R.id.id_detail_charge_switch)
    public SwitchView mSwitchCharge;
    @BindView(R.id.id_detail_discharge_switch)
    public SwitchView mSwitchDischarge;
    @BindView(R.id.id_voltage_recycler)
    public RecyclerView mRecycler;
    public AdapterVoltage adapter;
    /**
     * Last detail from event 263; toggleSwitch needs it to know the current charge and discharge
     * states.
     */
    public BatteryDetailBean batteryDetail;
    public BatteryVoltageBean voltageBean;
    /**
     * List handed to the adapter in initViews; refreshVoltageInfo and clearVoltageInfo refill or
     * empty it in place and then notify the adapter.
     */
    public List<String> voltageList;

    public static Fragment newInstance() {
        return new FmBleVoltage();
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_ble_voltage;
    }

    @Override
    public void initViews() {
        voltageList = new ArrayList<>();
        adapter = new AdapterVoltage(voltageList);
        // Cell voltages are laid out four per row.
        mRecycler.setLayoutManager(RecyclerUtils.getGridManager(mContext, 4));
        mRecycler.setAdapter(adapter);
        // The unlock from countTitleTap is saved, so the switches appear at once on later visits.
        if (SpUtils.getBoolean("showSwitch", false)) {
            showSwitchControls();
        }
        // Each header group floats up and down; start delays of 0, 200, 500 and 1000 ms keep the
        // four groups out of step.
        startFloatAnimation(mTotalGroup, 0);
        startFloatAnimation(mDiffGroup, 200);
        startFloatAnimation(mLoGroup, 500);
        startFloatAnimation(mHiGroup, 1000);
    }


    /**
     * No connected device, or no state reported yet, means no command. Pending writes are cleared
     * so the switch command is the only one queued.
     */
    public final void toggleSwitch(boolean isCharge) {
        if (BleSession.getDevice() == null || batteryDetail == null) {
            return;
        }
        BleSession.clearWrites();
        // The requested state is the opposite of the last reported one: if charging is reported
        // on, the charge switch builds a command to turn it off.
        boolean chargeSwitch = (isCharge ? !batteryDetail.isCharge() : !batteryDetail.isDisCharge());
        String command = BleCommander.buildSwitchCommand(isCharge, chargeSwitch);
        WriteBean writeBean = new WriteBean(command, 0);
        // The loading indicator is shown before the queued write starts.
        showLoading();
        BleSession.addWrite(writeBean);
        BleSession.startWrite();
    }

    @SuppressLint("WrongConstant")
    public final void startFloatAnimation(View view, int delay) {
        // translationY runs from -3 to 3 and back to -3 over 2000 ms, repeating without end after
        // the given start delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -3, 3, -3);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Time in ms of the last counted tap; 0 means no tap yet.
     */
    public long lastTapTime = 0;
    public int tapCount = 0;

    // three quick taps on the charge/discharge labels unlock the switches
    public final void countTitleTap() {
        // The first tap always counts, because lastTapTime is set equal to now. A tap within
        // 1200 ms of the previous one adds to the count; a later tap starts it again.
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        if (now - lastTapTime <= 1200) {
            tapCount++;
            lastTapTime = System.currentTimeMillis();
        } else {
            tapCount = 1;
            lastTapTime = now;
        }
        // At three taps the unlock is saved and the labels give way to switches; further quick
        // taps repeat the same steps. For example, taps at 0, 500 and 1000 ms count 1, 2, 3, but a
        // tap 2000 ms after the previous one starts again at 1.
        if (tapCount >= 3) {
            SpUtils.put("showSwitch", true);
            showSwitchControls();
        }
    }

    /**
     * Resets every value to a placeholder, unchecks both switches and empties the grid; used for
     * codes 516 and 517.
     */
    public final void clearVoltageInfo() {
        mTeTotal.setText("--V");
        mTeDiff.setText("--V");
        mTeHi.setText("--V");
        mTeLo.setText("--V");
        mTeCharge.setText("--");
        mTeDischarge.setText("--");
        mSwitchCharge.setChecked(false);
        mSwitchDischarge.setChecked(false);
        voltageList.clear();
        adapter.notifyDataSetChanged();
    }


    public final void refreshVoltageInfo() {
        // Detail and cell list are applied on their own; a part whose cache is still null keeps
        // whatever is shown. The detail's balance states go to the adapter as animation flags.
        if (batteryDetail != null) {
            mTeTotal.setText(batteryDetail.getTotalVoltage() + "V");
            mTeDiff.setText(batteryDetail.getVoltageOff() + "V");
            mTeHi.setText(batteryDetail.getMaxVoltage() + "V");
            mTeLo.setText(batteryDetail.getMinVoltage() + "V");
            adapter.setAnimFlags(batteryDetail.getBalanceStates());
            mTeCharge.setText(batteryDetail.isCharge() ? "ON" : "OFF");
            mTeDischarge.setText(batteryDetail.isDisCharge() ? "ON" : "OFF");
            // Switch positions are taken from the reported states on each refresh.
            mSwitchCharge.setChecked(batteryDetail.isCharge());
            mSwitchDischarge.setChecked(batteryDetail.isDisCharge());
        }
        if (voltageBean != null) {
            voltageList.clear();
            voltageList.addAll(voltageBean.getList());
            adapter.notifyDataSetChanged();
        }
    }

    public final void showSwitchControls() {
        // Labels and switches show the same states, so the labels are hidden as the switches are
        // shown.
        mTeCharge.setVisibility(View.GONE);
        mTeDischarge.setVisibility(View.GONE);
        mSwitchCharge.setVisibility(View.VISIBLE);
        mSwitchDischarge.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessage(final EventMessage message) {
        super.onMessage(message);
        // Only 263 and 264 break out to refreshVoltageInfo; 516 and 517 clear and return, and any
        // other code returns without touching the view.
        switch (message.getCode()) {
            // cell voltages received
            case 264: {
                voltageBean = BleDataHolder.getVoltageBean();
            }
            break;
            case 516:
            case 517: {
                clearVoltageInfo();
                return;
            }
            // battery detail received
            case 263: {
                batteryDetail = BleDataHolder.getBatteryDetail();
            }
            break;
            default:
                return;
        }
        refreshVoltageInfo();
    }

    @OnClick({R.id.id_detail_charge, R.id.id_detail_discharge, R.id.id_detail_charge_switch, R.id.id_detail_discharge_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_detail_charge:
            case R.id.id_detail_discharge:
                // Taps on either label count toward the unlock.
                countTitleTap();
                break;
            case R.id.id_detail_charge_switch: {
                // true selects the charge switch, false the discharge switch.
                toggleSwitch(true);
            }
            break;
            case R.id.id_detail_discharge_switch: {
                toggleSwitch(false);
            }
            break;
        }
    }
}
