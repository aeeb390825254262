/*
 * Shows one AdvancedBean as an editable parameter: its key as the label, its result prefilled in
 * the text box and its value beside it as the unit. Confirm hands the trimmed text to the listener
 * and closes the dialog, while cancel only closes it. The views are bound in onCreate, which
 * Dialog runs on the first show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ble.app.R;
import com.ble.lib_base.bean.AdvancedBean;

public class ChangeParamDialog extends Dialog {
    public AdvancedBean bean;
    public TextView nameView;
    public TextView unitView;
    public TextView confirmView;
    public TextView cancelView;
    public EditText valueEdit;
    /**
     * Read when confirm is clicked, so it may be set before or after the dialog is shown; when
     * null, confirm just closes the dialog.
     */
    public ChangeParamListener listener;

    public void setListener(ChangeParamListener listener) {
        this.listener = listener;
    }

    public ChangeParamDialog(@NonNull Context context, AdvancedBean bean) {
        super(context, R.style.MyDialogStyle);
        this.bean=bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_change_parament);
        nameView = findViewById(R.id.id_view_change_parament_name);
        valueEdit = findViewById(R.id.id_view_change_parament_value);
        unitView = findViewById(R.id.id_view_change_parament_unit);
        cancelView = findViewById(R.id.id_view_change_parament_but_no);
        confirmView = findViewById(R.id.id_view_change_parament_but_yes);
        // bean must be non-null by now, since its three strings fill the name, value and unit
        // views.
        nameView.setText(bean.getKey());
        valueEdit.setText(bean.getResult());
        unitView.setText(bean.getValue());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent even when empty because nothing is checked here; trimming turns "  " into
                // "".
                String value = valueEdit.getText().toString().trim();
                if (listener!=null){
                    listener.onConfirm(value);
                }
                dismiss();
            }
        });
    }

    public interface ChangeParamListener {
        void onConfirm(String value);
    }
}
