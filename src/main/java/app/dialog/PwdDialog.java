/*
 * Collects a password and its repeat in a full-screen dialog and hands both, plus the dialog
 * itself, to a PwdListener. Confirm never closes the dialog on its own: the listener decides, for
 * example after comparing the two strings, whether to dismiss the dialog it receives. Cancel
 * closes first and then reports onCancel. Views are bound in onCreate, which runs on the first
 * show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ble.app.R;
import com.ble.app.util.KeyboardUtils;

public class PwdDialog extends Dialog {
    public PwdListener listener ;
    public TextView confirmButton;
    public TextView cancelButton ;
    public EditText pwdEdit ;
    public EditText pwdConfirmEdit;
    public Context context;

    public interface PwdListener{
        void onConfirm(Dialog dialog, String pws , String repeat);
        void onCancel(Dialog dialog);
    }
    public PwdDialog(@NonNull Context context ,    PwdListener listener ) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.listener = listener ;
    }

    public static PwdDialog showDialog(Context context,PwdListener listener){
        PwdDialog dialog = new PwdDialog(context,listener);
        dialog.show();
        return  dialog ;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pwd_dialo);
        TextView titleView = findViewById(R.id.id_view_title) ;
        cancelButton = findViewById(R.id.id_view_te_cancel) ;
        confirmButton = findViewById(R.id.id_view_te_confirm) ;
        pwdEdit = findViewById(R.id.id_view_ed_pwd) ;
        pwdConfirmEdit = findViewById(R.id.id_view_ed_pwd2) ;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so onCancel receives a dialog that is already
                // closed.
                dismiss();
                if (listener!=null){
                    listener.onCancel(PwdDialog.this);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first so the keyboard goes away even when the click is then ignored.
                KeyboardUtils.hideKeyboard(context,pwdEdit);
                // With no listener the click only hides the keyboard and the dialog stays open.
                if (listener!=null){
                    String pws = pwdEdit.getText().toString().trim() ;
                    String repeat = pwdConfirmEdit.getText().toString().trim() ;
                    // Only the first field must be non-empty; repeat is passed on trimmed,
                    // possibly empty, and in either case the dialog stays open.
                    if (TextUtils.isEmpty(pws)){
                        return;
                    }
                    listener.onConfirm(PwdDialog.this,pws,repeat);
                }

            }
        });


    }

    @Override
    public void show() {
        super.show();
        // Same full-screen window setup as EditDialog: MATCH_PARENT both ways and no decor
        // padding, applied after super.show().
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ; //设置宽度
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT ;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.AnimLeftInRightOut);


    }
}
