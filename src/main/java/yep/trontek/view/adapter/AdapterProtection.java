/*
 * Shows protection status rows as a name with an icon and a name colour chosen from the item's
 * state.
 */
package yep.trontek.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ble.lib_base.bean.ProtectionItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import yep.trontek.R;

public class AdapterProtection extends BaseQuickAdapter<ProtectionItemBean, BaseViewHolder> {
    public AdapterProtection(@Nullable List<ProtectionItemBean> data) {
        super(R.layout.adapter_protection, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ProtectionItemBean item) {
        // A null or empty name falls back to getNameId(), which goes to the setText overload that
        // takes a string resource id.
        if (TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.id_adapter_protection_name, item.getNameId());
        } else {
            helper.setText(R.id.id_adapter_protection_name, item.getName());
        }
        // State 0 gets the normal icon in green, 1 the error icon and colour, 2 the warning ones;
        // any other state sets neither, so a recycled row keeps its previous image and colour.
        if (item.getState() == 0) {
            helper.setImageResource(R.id.id_adapter_protection_img, R.mipmap.img_detail_state_nomal);
            helper.setTextColor(R.id.id_adapter_protection_name, ContextCompat.getColor(mContext, R.color.color_green));
        } else if (item.getState() == 1) {
            helper.setImageResource(R.id.id_adapter_protection_img, R.mipmap.img_detail_state_err);
            helper.setTextColor(R.id.id_adapter_protection_name, ContextCompat.getColor(mContext, R.color.color_err));
        } else if (item.getState() == 2) {
            helper.setImageResource(R.id.id_adapter_protection_img, R.mipmap.img_detail_state_warn);
            helper.setTextColor(R.id.id_adapter_protection_name, ContextCompat.getColor(mContext, R.color.color_warn));
        }
    }

}
