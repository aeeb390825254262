/*
 * Lists cell voltages as rows labelled with a 1-based cell number and the value plus "V". Each row
 * has a fixed 60 percent bar and a marker image raised to match it. Rows whose position is flagged
 * in animFlags replay an alpha animation on each bind.
 */
package yep.trontek.view.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.ble.base.util.DisplayUtils;

import java.util.List;

import yep.trontek.R;

public class AdapterVoltage extends BaseQuickAdapter<String, BaseViewHolder> {
    public AdapterVoltage(@Nullable List<String> data) {
        super(R.layout.adapter_voltage_item, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // The label is the cell string plus the position plus one, so position 0 reads as cell 1.
        helper.setText(R.id.id_voltage_item_index, mContext.getString(R.string.str_cell) + " " + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.id_voltage_item_num, item + "V");
        ((ProgressBar) helper.getView(R.id.id_voltage_item_pro)).setProgress((int) (100f * 0.6f));
        //顶部偏移位移
        ImageView imgTop = helper.getView(R.id.id_voltage_item_top);
        float progressH = DisplayUtils.dpToPx(mContext, 166f);
        float whiteH = DisplayUtils.dpToPx(mContext, 18f);
        // Raises the marker by 60 percent of the 166 dp bar less half its own 18 dp height: -(99.6
        // - 9) = -90.6 dp, converted to pixels.
        imgTop.setTranslationY(-(progressH * 0.6f - whiteH /2));
        try {
            // Positions past the end of the flag array, or with a false flag, skip the animation;
            // any exception here is printed and the row still binds.
            if (animEnabled && animFlags.length > helper.getLayoutPosition() && animFlags[helper.getLayoutPosition()]) {
                //播放渐变动画
                startAlphaAnimation(helper.getView(R.id.id_voltage_item_group));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启指定控件的渐变动画
     * @param target    需要执行动画的view对象
     */
    public final void startAlphaAnimation(View target) {
        Animation ani = AnimationUtils.loadAnimation(target.getContext(), R.anim.alpha);
        target.startAnimation(ani);
    }


    public boolean animEnabled = false;
    public boolean[] animFlags;

    /**
     * Null turns the animation off; a non-null array turns it on and is kept by reference, so
     * later edits to it affect the next binds.
     */
    public void setAnimFlags(boolean[] flags) {
        animFlags = flags;
        animEnabled = flags != null;
    }
}
