/*
 * A row widget that inflates its layout into itself and sets its icon and name from XML
 * attributes. The value is filled later by `setValue`, which adds a volt unit.
 */
package yep.trontek.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.StyleableAttrs;

import yep.trontek.R;

public class VoltageItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView valueView;

    public VoltageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must come before the attributes are applied, because it finds the icon and name views.
        initViews();
        TypedArray ts = context.obtainStyledAttributes(attrs, StyleableAttrs.VoltageItemView);

        // Index 0 of StyleableAttrs.VoltageItemView is the icon and index 1 is the name.
        Drawable iconDrawable = ts.getDrawable(0);
        iconView.setImageDrawable(iconDrawable);
        String nameStr = ts.getString(1);
        nameView.setText(nameStr);
        ts.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_voltage_item, this);
        iconView = findViewById(R.id.id_voltage_item_img);
        nameView = findViewById(R.id.id_voltage_item_name);
        valueView = findViewById(R.id.id_voltage_item_value);
    }

    public void setValue(String value) {
        // Appends the unit directly, for example "3.3" becomes "3.3V".
        valueView.setText(value + "V");
    }
}
