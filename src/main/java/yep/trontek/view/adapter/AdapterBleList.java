/*
 * Binds each scanned Bluetooth device to one list row. A row shows a signal icon, the name and
 * MAC, a distance estimated from RSSI, the connection state and an auto-connect button. Connection
 * and auto-connect states are read from BleSession and AutoConnectSettings on every bind, so after
 * either changes the owner only needs notifyDataSetChanged. Taps on the auto-connect button go to
 * the adapter's item-child click listener.
 */
package yep.trontek.view.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ble.lib_base.bean.BleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.common.core.utils.AutoConnectSettings;
import ble.base.core.util.NumberUtils;
import ble.base.core.util.ble.BleSession;

import java.util.List;

import yep.trontek.R;

/**
 * 类描述：蓝牙adapter
 */
public class AdapterBleList extends BaseQuickAdapter<BleBean, BaseViewHolder> {
    /**
     * Indexed by BleBean.getRssiImgIndex(), which must return 0 to 4; the last two slots hold the
     * same image, so the top two indexes look alike.
     */
    public int[] rssiIcons = new int[] {
            R.mipmap.img_rssi_1,
            R.mipmap.img_rssi_2,
            R.mipmap.img_rssi_3,
            R.mipmap.img_rssi_4,
            R.mipmap.img_rssi_4
    };


    /**
     * The list is kept by reference; FmBleConnect passes its filteredBeans here and later clears
     * and refills that same list.
     */
    public AdapterBleList(@Nullable List<BleBean> data) {
        super(R.layout.adapter_ble_item, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BleBean item) {
        helper.setImageResource(R.id.id_adapter_ble_rssi, rssiIcons[item.getRssiImgIndex()]);
        helper.setText(R.id.id_adapter_ble_name, item.getName());
        helper.setText(R.id.id_adapter_ble_mac, "MAC:" + item.getMac());
        helper.setText(R.id.id_adapter_ble_jl, formatDistance(item.getRssi()));
        //已连接
        if (BleSession.isConnected(item.getMac())) {
            // A connected device gets the on icon and background, any other gets the off ones, so
            // a recycled row never keeps a stale state.
            helper.setImageResource(R.id.id_adapter_ble_state, R.mipmap.img_on);
            helper.setBackgroundRes(R.id.id_adapter_ble_group, R.drawable.draw_ble_on);
        }
        //未连接
        else {
            helper.setImageResource(R.id.id_adapter_ble_state, R.mipmap.img_off);
            helper.setBackgroundRes(R.id.id_adapter_ble_group, R.drawable.draw_ble_off);
        }
        //自动连接
        if (AutoConnectSettings.isEnabled(item.getMac())) {
            // When auto-connect is on, the button offers to turn it off, with the close colours;
            // when off, it offers to turn it on.
            helper.setText(R.id.id_ble_item_auto_connect, R.string.str_close_auto);
            helper.setTextColor(R.id.id_ble_item_auto_connect, ContextCompat.getColor(mContext, R.color.color_close_auto));
            helper.setBackgroundRes(R.id.id_ble_item_auto_connect, R.drawable.draw_close_auto);
        } else {
            helper.setText(R.id.id_ble_item_auto_connect, R.string.str_auto_connect);
            helper.setTextColor(R.id.id_ble_item_auto_connect, ContextCompat.getColor(mContext, R.color.color_navigation_on));
            helper.setBackgroundRes(R.id.id_ble_item_auto_connect, R.drawable.draw_open_auto);
        }
        // Registering the child click is what sends taps on this button to
        // OnItemChildClickListener instead of the row's item click.
        helper.addOnClickListener(R.id.id_ble_item_auto_connect);
    }

    /**
     * Formats distance.
     *
     * @param rssi the rssi
     * @return the string
     */
    public String formatDistance(int rssi) {
        // Computes 10^((|rssi| - 75) / 20) and passes it to NumberUtils.format with 1 as the
        // digits argument, adding "m": rssi -75 gives 10^0 = 1 and rssi -95 gives 10^1 = 10.
        // Because of Math.abs, +95 and -95 give the same distance.
        return NumberUtils.format(Math.pow(10.0, (Math.abs(rssi) - 75) / 20.0F), 1) + "m";
    }
}
