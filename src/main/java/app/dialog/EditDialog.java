/*
 * A single-field input dialog that opens full screen with a slide animation and returns trimmed,
 * non-empty text to an EditListener. Views are bound in onCreate, which Dialog runs on the first
 * show(), so the setters that touch titleView or inputEdit only work after showDialog or show has
 * returned. With a listener set, confirm ignores empty input; otherwise it passes the text on,
 * hides the keyboard and closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ble.app.R;
import com.ble.app.util.KeyboardUtils;

public class EditDialog extends Dialog {

    public TextView titleView;
    public EditText inputEdit;
    public TextView confirmView;
    public TextView cancelView;
    public EditListener listener;
    public Context context;

    /**
     * Gives a numeric keyboard that also allows a decimal point; it needs inputEdit, so call it
     * after show.
     */
    public void setDecimalInputType() {
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * content fills the box, and hint appears only while the box is empty.
     */
    public void setContent(String hint, String content) {
        inputEdit.setText(content);
        inputEdit.setHint(hint);
    }

    public void setTitleText(String tips) {
        this.titleView.setText(tips);
    }


    public interface EditListener {
        void onConfirm(String pws);
    }

    public EditDialog(@NonNull Context context, EditListener listener) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.listener = listener;
    }

    public static EditDialog showDialog(Context context, EditListener listener) {
        EditDialog dialog = new EditDialog(context, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_dialo);
        titleView = findViewById(R.id.id_view_title);
        TextView center = findViewById(R.id.id_view_center);
        cancelView = findViewById(R.id.id_view_te_cancel);
        confirmView = findViewById(R.id.id_view_te_confirm);
        inputEdit = findViewById(R.id.id_view_ed_pwd);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String pws = inputEdit.getText().toString().trim();
                    // Returning here leaves the dialog open and the keyboard up, so the user can
                    // keep typing.
                    if (TextUtils.isEmpty(pws)) {
                        return;
                    }
                    listener.onConfirm(pws);
                }
                // Also runs when there is no listener, in which case confirm simply closes the
                // dialog.
                KeyboardUtils.hideKeyboard(context, inputEdit);
                dismiss();
            }
        });


    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void show() {
        super.show();

        // Applied after super.show() so the window already holds its content; width and height
        // MATCH_PARENT plus zero decor padding make the dialog cover the whole screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.AnimLeftInRightOut);
    }
}
