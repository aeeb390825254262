/*
 * A row widget that inflates its layout into itself, then fills the icon, name, value text and
 * visibility of the trailing arrow from XML attributes. After construction, `setValue` replaces
 * only the value text.
 */
package yep.trontek.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.StyleableAttrs;

import yep.trontek.R;

public class InfoView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView valueView;
    private ImageView moreView;

    public InfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before the attributes are read, because it looks up the child views they are
        // applied to.
        initViews();
        TypedArray ts = context.obtainStyledAttributes(attrs, StyleableAttrs.InfoView);

        // The indexes follow the StyleableAttrs.InfoView array: 0 is the icon, 1 the name, 2 the
        // show-more flag and 3 the value.
        Drawable iconDrawable = ts.getDrawable(0);
        iconView.setImageDrawable(iconDrawable);
        String nameStr = ts.getString(1);
        nameView.setText(nameStr);
        String valueStr = ts.getString(3);
        valueView.setText(valueStr);

        // When the attribute is absent it defaults to false, and GONE then removes the arrow from
        // the layout entirely.
        boolean showMore = ts.getBoolean(2, false);
        moreView.setVisibility(showMore ? VISIBLE : GONE);
        // The TypedArray is returned to the system once all four reads are done.
        ts.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_info, this);
        iconView = findViewById(R.id.id_info_item_img);
        moreView = findViewById(R.id.id_info_item_more);
        nameView = findViewById(R.id.id_info_item_name);
        valueView = findViewById(R.id.id_info_item_right);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
