/*
 * A dialog that lists temperature readings, labelled "temperature 1", "temperature 2" and so on,
 * with a button that closes it. The list passed to the constructor is copied into the adapter's
 * own `items` list when `onCreate` runs during the first `show`. `updateTemps` replaces the rows
 * afterwards. `show` then centres the window and sets its animation style.
 */
package yep.trontek.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ble.base.core.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

import yep.trontek.R;

public class TempDialog extends AlertDialog {

    private RecyclerView recyclerView;
    private TextView confirmButton;
    /**
     * The list given at construction, read only once in `initViews`.
     */
    private List<Float> temps;
    /**
     * The adapter's backing list, refilled in place so `notifyDataSetChanged` picks up changes.
     */
    private List<Float> items;
    private TempAdapter adapter;

    public TempDialog(@NonNull Context context, List<Float> temps) {
        super(context, R.style.dialogStyle);
        this.temps = temps;
    }

    /**
     * `show` triggers `onCreate`, so the returned dialog already has its views and adapter.
     */
    public static TempDialog showDialog(Context context, List<Float> temps) {
        TempDialog dialog = new TempDialog(context, temps);
        dialog.show();
        return dialog;
    }

    private void initViews() {
        items = new ArrayList<>();
        recyclerView = findViewById(R.id.id_temp_recycler);
        adapter = new TempAdapter(items);
        recyclerView.setLayoutManager(RecyclerUtils.getLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // A null list leaves the dialog empty until `updateTemps` is called.
        if (temps != null) {
            items.clear();
            items.addAll(temps);
            adapter.notifyDataSetChanged();
        }

        confirmButton = findViewById(R.id.id_temp_but);
        confirmButton.setOnClickListener((view) -> {
            dismiss();
        });
    }

    /**
     * Relies on `items` and `adapter`, which exist only after `onCreate`. An empty list is
     * ignored, so the previous readings stay on screen.
     */
    public void updateTemps(List<Float> temps) {
        if (temps.size() == 0)
            return;
        items.clear();
        items.addAll(temps);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_temp_dialog);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after `super.show()`, once the window is set up.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.AnimBottom);
    }

    private class TempAdapter extends BaseQuickAdapter<Float, BaseViewHolder> {
        public TempAdapter(@Nullable List<Float> data) {
            super(R.layout.adapter_temp, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Float temp) {
            // Numbers rows from one: layout position 0 is labelled with the temperature string
            // followed by " 1".
            helper.setText(R.id.id_temp_item_index, mContext.getString(R.string.str_temperature) + " " + (helper.getLayoutPosition() + 1));
            // Appends the Celsius sign to the float's text, for example 25.5 becomes "25.5℃".
            helper.setText(R.id.id_temp_item_value, temp + "℃");
        }
    }
}
