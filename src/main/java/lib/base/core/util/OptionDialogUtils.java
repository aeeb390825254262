/*
 * Wraps an AlertDialog single-choice list; the chosen row's index goes to the listener, whose
 * second and third arguments are always 0 here.
 */
package lib.base.core.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import yep.trontek.R;

/**
 * A single-choice list with the given option checked; choosing one closes it and answers.
 */
public class OptionDialogUtils {
    public interface OnOptionSelectListener {
        void onOptionSelect(int position, int option2, int option3);
    }

    /**
     * A selected value of -1 checks no row; Cancel only closes the dialog.
     */
    public static AlertDialog show(Context context, String title, List<String> options, int selected, OnOptionSelectListener listener) {
        // toArray copies the options once, so later changes to the list do not reach an open
        // dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(options.toArray(new String[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onOptionSelect(which, 0, 0);
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }
}
