/*
 * A progress dialog whose content is inflated in the constructor rather than in onCreate, so
 * messageView exists as soon as the object does and setMessage can be called before or after
 * show(). Whether back or an outside touch cancels it comes from the two constructor flags.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ble.app.R;

public class LoadingDialog extends Dialog {

    /**
     * Field initialisers run before the constructor body, so initView always sees true and fills
     * the message; changing this later has no effect unless initView runs again.
     */
    public boolean showMessage = true;
    public boolean cancelable = false;
    public boolean canceledOnTouchOutside = false;

    public TextView messageView;
    public String message ;
    public Context context ;
    public LoadingDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.message = message ;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_loading, null);
        messageView = view.findViewById(R.id.tipTextView);

        if (showMessage) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

    }

    public void setMessage(String message) {
        this.message = message ;
        // A null or empty message hides the text view; any other text makes it visible again and
        // shows it.
        if (TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }


    @Override
    public void show() {
        super.show();
    }
}
