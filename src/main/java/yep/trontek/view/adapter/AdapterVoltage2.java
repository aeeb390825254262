/*
 * Binds cell voltage strings to rows with a 1-based cell label and a balance icon. The icon is
 * hidden unless balanceFlags marks that position, in which case it spins. The running animator is
 * stored as a tag on the icon view, so the next bind of the same view can cancel it before
 * deciding again.
 */
package yep.trontek.view.adapter;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import yep.trontek.R;

public class AdapterVoltage2 extends BaseQuickAdapter<String, BaseViewHolder> {

    protected AdapterVoltage2() {
        super(0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.id_voltage_item_index, mContext.getString(R.string.str_cell) + " " + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.id_voltage_item_num, item + "V");
        //是否均衡
        helper.setGone(R.id.id_voltage_item_balance, false);
        // Each bind stops the turn that an earlier bind started on this row.
        Object spin = helper.getView(R.id.id_voltage_item_balance).getTag(R.id.id_voltage_item_balance);
        if (spin != null) {
            ((ObjectAnimator) spin).cancel();
        }
        try {
            // balanceEnabled is checked first, so balanceFlags may stay null while it is false; an
            // out-of-range or false flag leaves the icon hidden, and exceptions are printed so the
            // bind still finishes.
            if (balanceEnabled && balanceFlags.length > helper.getLayoutPosition() && balanceFlags[helper.getLayoutPosition()]) {
                helper.setGone(R.id.id_voltage_item_balance, true);
                //旋转动画
                startSpinAnimation(helper.getView(R.id.id_voltage_item_balance));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开始旋转动画
     */
    public final void startSpinAnimation(View targetView) {
        // 创建旋转动画
        ObjectAnimator rotation = ObjectAnimator.ofFloat(targetView, "rotation", 0f, 359f);
        // One turn per second, repeating forever, until the row is bound again.
        rotation.setDuration(1000); // 设置动画的时间，单位为毫秒
        rotation.setRepeatCount(ObjectAnimator.INFINITE); // 设置动画的循环次数，无限循环
        rotation.setInterpolator(new LinearInterpolator()); // 设置动画的插值器，线性匀速变换
        rotation.start(); // 开始动画
        // Keying the tag by the icon's own id is what lets convert find and cancel this animator
        // when the row is bound again.
        targetView.setTag(R.id.id_voltage_item_balance, rotation);
    }

    /**
     * Both are public with no setter and are read directly on each bind; balanceEnabled starts
     * false.
     */
    public boolean balanceEnabled;
    public boolean[] balanceFlags;
}
