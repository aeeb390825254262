/*
 * Renders parameter rows as a name plus either a text value with its unit or an on/off switch,
 * chosen by item type, on alternating background colours. Taps on the value and on the switch are
 * both forwarded to the adapter's item-child click listener.
 */
package yep.trontek.view.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ble.lib_base.bean.super_power.SuperPowerParameterItem;
import com.ble.lib_base.view.widget.SwitchView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import yep.trontek.R;

public class AdapterParameter extends BaseQuickAdapter<SuperPowerParameterItem, BaseViewHolder> {
    public AdapterParameter(@Nullable List<SuperPowerParameterItem> data) {
        super(R.layout.adapter_parameter, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SuperPowerParameterItem item) {
        helper.setText(R.id.id_adapter_parameter_key, item.getName());
        // setGone(id, true) shows a view and false removes it: types 0 and 1 show the
        // value-plus-unit text, type 2 shows the switch, and any other type leaves both as a
        // recycled row had them.
        if (item.getType() == 0 || item.getType() == 1) {
            helper.setGone(R.id.id_adapter_parameter_value, true);
            helper.setGone(R.id.id_adapter_parameter_switch, false);
            helper.setText(R.id.id_adapter_parameter_value, item.getValue() + item.getUnit());
        } else if (item.getType() == 2) {
            // The switch is checked only when the value is exactly "1"; null or any other string
            // leaves it unchecked.
            helper.setGone(R.id.id_adapter_parameter_value, false);
            helper.setGone(R.id.id_adapter_parameter_switch, true);
            ((SwitchView) helper.getView(R.id.id_adapter_parameter_switch)).setChecked("1".equals(item.getValue()));
        }
        // Rows are striped by layout position: even positions use color_parameter_0 and odd ones
        // color_bg.
        if(helper.getLayoutPosition() % 2 == 0){
            helper.setBackgroundColor(R.id.id_adapter_parameter_group, ContextCompat.getColor(mContext, R.color.color_parameter_0));
        }else{
            helper.setBackgroundColor(R.id.id_adapter_parameter_group, ContextCompat.getColor(mContext, R.color.color_bg));
        }
        helper.addOnClickListener(R.id.id_adapter_parameter_value);
        helper.addOnClickListener(R.id.id_adapter_parameter_switch);
    }
}
