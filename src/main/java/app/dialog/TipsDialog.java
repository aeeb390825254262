/*
 * A message dialog with a title, optional body text and confirm/cancel buttons, built through
 * three constructors or the matching static show helpers. The constructor arguments are only
 * stored; onCreate, run on the first show(), copies them into the views, so changing title or
 * content afterwards does not update what is shown. Confirm calls the TipsListener if there is one
 * and then closes; cancel only closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ble.app.R;

public class TipsDialog extends Dialog {
    public TextView titleView;
    public TextView contentView;
    public String content ;
    public String title ;
    public TipsListener listener;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * Leaves content null, so the body view keeps the visibility its layout declares.
     */
    public TipsDialog(@NonNull Context context, String title, TipsListener listener) {
        super(context, R.style.dialogStyle);
        this.listener = listener;
        this.title = title;
    }

    /**
     * Leaves listener null, so onCreate forces the cancel button visible and confirm just closes.
     */
    public TipsDialog(@NonNull Context context, String title, String content) {
        super(context, R.style.dialogStyle);
        this.content = content;
        this.title = title ;
    }

    public TipsDialog(@NonNull Context context, String title, String content, TipsListener listener) {
        super(context, R.style.dialogStyle);
        this.content = content;
        this.title = title;
        this.listener = listener;
    }

    public static TipsDialog showWithListener(Context context,   String title,   TipsListener listener){
        TipsDialog dialog = new TipsDialog(context, title, listener) ;
        dialog.show();
        return dialog;
    }
    public static TipsDialog showTips(Context context,   String title, String content){
        TipsDialog dialog = new TipsDialog(context, title, content) ;
        dialog.show();
        return dialog;
    }


    public static TipsDialog showWithListenerAndContent(Context context, String title, String content, TipsListener listener){
        TipsDialog dialog = new TipsDialog(context,  title,  content,  listener) ;
        dialog.show();
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_dialo);
        titleView = findViewById(R.id.id_view_title) ;
        contentView = findViewById(R.id.id_view_context) ;
        LinearLayout viewButGroup = findViewById(R.id.id_view_but_group) ;
        cancelButton = findViewById(R.id.id_view_te_cancel) ;
        confirmButton = findViewById(R.id.id_view_te_confirm) ;
        // Only the no-listener case sets visibility; with a listener the cancel button keeps
        // whatever the layout declares.
        if (listener==null){
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        // The body view is shown and filled only for non-empty content; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(content)){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

    }


    @Override
    public void show() {
        super.show();
        // Unlike the other dialogs, only the width is set to MATCH_PARENT and gravity to CENTER,
        // so the height stays as the window had it and the dialog sits in the middle of the
        // screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT ; //设置宽度
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.AnimLeftInRightOut);
    }

    public interface TipsListener{
        void onConfirm();
    }
}
