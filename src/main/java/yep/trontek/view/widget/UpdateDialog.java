/*
 * A progress dialog for an update that cannot be dismissed by back or outside touch, only by its
 * button. `onCreate` finds the views and resets them to 0%. `setProgress` must therefore be called
 * only after the dialog has been shown. It clamps the value to 0–100, shows it on the bar and as
 * text, and relabels the button to confirm when it reaches 100.
 */
package yep.trontek.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import yep.trontek.R;

public class UpdateDialog extends AlertDialog {

    private ProgressBar progressBar;
    private TextView numberText;
    private TextView confirmButton;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.dialogStyle);
    }

    public static UpdateDialog showDialog(Context context) {
        UpdateDialog dialog = new UpdateDialog(context);
        // Together with the next line, this leaves the button as the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * The bar takes the integer part, while the text keeps the float. For example, 42.7 gives a
     * bar at 42 and "42.7%", and 150 is clamped to 100 and shows "100.0%".
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        progressBar.setProgress((int) progress);
        numberText.setText(progress + "%");
        // After clamping, any input of 100 or more lands here.
        if (progress == 100)
            confirmButton.setText(R.string.str_confirm);
    }

    private void initViews() {
        progressBar = findViewById(R.id.id_update_pro);
        numberText = findViewById(R.id.id_update_num);
        confirmButton = findViewById(R.id.id_update_but);
        confirmButton.setOnClickListener((view) -> {
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update_dialog);
        initViews();
        // Starts from zero each time the dialog is created.
        progressBar.setProgress(0);
        numberText.setText("0%");
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.AnimBottom);
    }
}
