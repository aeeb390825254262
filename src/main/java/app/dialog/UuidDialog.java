/*
 * Edits the three BLE UUID strings held in static UuidSettings fields: onCreate prefills each box
 * from the current value, and confirm writes all three back and calls UuidSettings.save(). Nothing
 * is stored unless every box is non-empty.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ble.app.R;
import ble.base.core.util.ToastUtils;
import ble.base.core.util.ble.UuidSettings;

public class UuidDialog extends Dialog {

    public EditText serviceEdit;
    public EditText notifyEdit;
    public EditText writeEdit;

    public UuidDialog(@NonNull Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_uuid);
        serviceEdit = findViewById(R.id.id_uuid_service);
        notifyEdit = findViewById(R.id.id_uuid_notify);
        writeEdit = findViewById(R.id.id_uuid_write);
        // Each box is filled only when its setting is non-empty, so a null or empty setting leaves
        // the layout's default text or hint.
        if (!TextUtils.isEmpty(UuidSettings.serviceUuid)) {
            serviceEdit.setText(UuidSettings.serviceUuid);
        }
        if (!TextUtils.isEmpty(UuidSettings.notifyUuid)) {
            notifyEdit.setText(UuidSettings.notifyUuid);
        }
        if (!TextUtils.isEmpty(UuidSettings.writeUuid)) {
            writeEdit.setText(UuidSettings.writeUuid);
        }


        findViewById(R.id.id_uuid_cancel).setOnClickListener(view -> {
            dismiss();
        });

        findViewById(R.id.id_uuid_confirm).setOnClickListener(view -> {
            String service = serviceEdit.getText().toString().trim();
            String nofity = notifyEdit.getText().toString().trim();
            String write = writeEdit.getText().toString().trim();
            // One empty box is enough to reject the whole set: a toast is shown and the dialog
            // stays open with the input kept.
            if (TextUtils.isEmpty(service) || TextUtils.isEmpty(nofity) || TextUtils.isEmpty(write)) {
                ToastUtils.show(getContext(), "please input uuid");
                return;
            }
            // All three fields are assigned before save() is called, so it runs with the new
            // values; they are stored trimmed but otherwise as typed.
            UuidSettings.serviceUuid = service;
            UuidSettings.notifyUuid = nofity;
            UuidSettings.writeUuid = write ;
            UuidSettings.save();
            dismiss();
        });
    }
}
