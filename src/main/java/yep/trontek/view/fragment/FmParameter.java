/*
 * Shows one group of device parameters as a list and turns taps on a row into write commands. The
 * list stays empty behind a loading view until an event with code 0x0220 delivers a
 * SuperPowerParameterBean. The `type` argument then chooses the bean's base list (0) or its
 * extension list (any other value). The `items` list is shared with the adapter, so it is cleared
 * and refilled in place rather than replaced. Every edit path builds a command string with
 * `item.getWrite` and hands it to `onValueWritten`, which sends it through BleSession.
 */
package yep.trontek.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ble.lib_base.bean.WriteBean;
import com.ble.lib_base.bean.super_power.SuperPowerParameterBean;
import com.ble.lib_base.bean.super_power.SuperPowerParameterItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import ble.base.core.event.EventMessage;
import ble.base.core.log.LogUtils;
import ble.base.core.util.NumberUtils;
import lib.base.core.util.OptionDialogUtils;
import ble.base.core.util.RecyclerUtils;
import ble.base.core.util.ToastUtils;
import ble.base.core.util.ble.BleSession;
import app.dialog.EditDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yep.trontek.R;
import yep.trontek.view.BaseFm;
import yep.trontek.view.adapter.AdapterParameter;

public class FmParameter extends BaseFm{

    @BindView(R.id.id_parameter_recycler)
    RecyclerView mRecycler;
    /**
     * Built over the same `items` instance, so `notifyDataSetChanged` is enough to show changes to
     * that list.
     */
    private AdapterParameter adapter;
    private List<SuperPowerParameterItem> items;
    private int type;
    /**
     * Holds the most recent bean from a 0x0220 event and stays null until the first one arrives.
     */
    private SuperPowerParameterBean parameterBean;

    /**
     * The overridden `setArguments` copies "type" into the field, so `type` is set as soon as this
     * factory attaches the bundle.
     */
    public static Fragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FmParameter fragment = new FmParameter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_parameter;
    }

    @Override
    public void initViews() {
        items = new ArrayList<>();
        adapter = new AdapterParameter(items);
        mRecycler.setLayoutManager(RecyclerUtils.getLinearLayoutManager(mContext));
        mRecycler.setAdapter(adapter);
        // Stays visible until the first 0x0220 event calls `hideLoading`.
        showLoading();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // `position` indexes `items`, the same list the adapter renders.
                SuperPowerParameterItem item = items.get(position);
                LogUtils.log("SuperPowerParameterItem-->" + item.toString());
                if (view.getId() == R.id.id_adapter_parameter_value
                        || view.getId() == R.id.id_adapter_parameter_switch) {
                    // Type 0 opens a text dialog and type 1 opens a choice list. Type 2 flips a
                    // switch at once: a current value of "1" writes "0", and any other value
                    // writes "1".
                    if (item.getType() == 0) {
                        // 输入
                        showInputDialog(item);
                    } else if (item.getType() == 1) {
                        // 选项
                        showOptionDialog(item);
                    } else if (item.getType() == 2) {
                        // 开关
                        String cmd = item.getWrite("1".equals(item.getValue()) ? "0" : "1");
                        onValueWritten(cmd);
                    }
                }
            }
        });
    }

    // 显示输入框进行参数设置
    private void showInputDialog(SuperPowerParameterItem item) {
        EditDialog dialog = EditDialog.showDialog(mContext, new EditDialog.EditListener() {
            @Override
            public void onConfirm(String value) {
                // Only items with index -1 are range-checked. Values below 0 are refused, and 0
                // itself passes. Commands "0068" and "0069" allow up to 65.535, and all others
                // allow up to 655.35. For example, 70 on "0068" is refused, while 600 on any other
                // command is accepted.
                if (item.getIndex() == -1) {
                    if (NumberUtils.toDouble(value) < 0) {
                        ToastUtils.show(mContext, "必须大于0");
                        return;
                    } else {
                        if (item.getCmd().equals("0068") || item.getCmd().equals("0069")) {
                            if (NumberUtils.toDouble(value) > 65.535) {
                                ToastUtils.show(mContext, "不能大于65.535");
                                return;
                            }
                        } else {
                            if (NumberUtils.toDouble(value) > 655.35) {
                                ToastUtils.show(mContext, "不能大于655.35");
                                return;
                            }
                        }
                    }
                }
                // The typed text goes to `getWrite` unchanged, so any unit scaling happens there.
                String cmd = item.getWrite(value + "");
                onValueWritten(cmd);
            }
        });
        // These settings are applied after `showDialog` returns, so the dialog is already created
        // when the title and content are set.
        dialog.setDecimalInputType();
        dialog.setTitleText(item.getName());
        dialog.setContent(item.getValue(), item.getValue());
    }

    // 选项框进行参数设置
    private void showOptionDialog(SuperPowerParameterItem item) {
        // The preselected row comes from `indexOfValue`, which falls back to the first option.
        List<String> options = Arrays.asList(item.getValues());
        OptionDialogUtils.show(mContext, item.getName(), options, indexOfValue(options, item
                .getValue()), new OptionDialogUtils.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(int position, int option2, int option3) {
                // The chosen index is written, not the option's text.
                String cmd = item.getWrite(String.valueOf(position));
                onValueWritten(cmd);
            }
        });
    }

    /**
     * This sends the command to the pack, logs it and redraws the rows.
     */
    private void onValueWritten(String cmd) {
        BleSession.sendCommand(new WriteBean(cmd, 0));
        LogUtils.log("SuperPowerParameterItem-->" + cmd);
        // `items` is not changed here, so rows keep their old values until the next 0x0220 event
        // refills the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(EventMessage m) {
        super.onMessage(m);
        switch (m.getCode()) {
            // Codes other than 0x0220 are ignored here after the base class handles them.
            case 0x0220:
                // 参数刷新
                this.parameterBean = (SuperPowerParameterBean) m.getData();
                refreshItems();
                hideLoading();
                break;
        }
    }

    /**
     * Clears first so repeated events never stack rows. A null bean leaves the list empty.
     */
    private void refreshItems() {
        items.clear();
        if (parameterBean != null) {
            if (type == 0) {
                items.addAll(this.parameterBean.getBaseList());
            } else {
                items.addAll(this.parameterBean.getExtensionList());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares numerically, so "1.0" matches "1". If nothing matches, it returns 0 and the first
     * option is preselected.
     */
    private int indexOfValue(List<String> values, String value) {
        for (int i = 0; i < values.size(); i++) {
            if (NumberUtils.toDouble(values.get(i)) == NumberUtils.toDouble(value)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Keeps `type` in sync with whatever bundle is attached.
        type = args.getInt("type");
    }
}
