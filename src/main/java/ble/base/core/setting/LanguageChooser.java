/*
 * Shows a single-choice dialog of language names with the entry whose value matches the saved
 * language preselected, and reports the picked value to the listener only when confirm is pressed.
 * The returned wrapper lets the caller recolour the shown dialog's buttons.
 */
package ble.base.core.setting;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

import ble.base.core.util.SpUtils;
import yep.trontek.R;

/**
 * The language choice: a single-choice list of {name, value} pairs, the saved one checked.
 */
public class LanguageChooser {
    public interface OnChosenListener {
        void onChosen(String value);
    }

    public static ChooseDialog showChooseDialog(Context context, List<String[]> items, OnChosenListener listener) {
        String[] names = new String[items.size()];
        // Falls back to the first entry when no value matches the saved one, including when
        // nothing is saved.
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i)[0];
            if (items.get(i)[1].equals(SpUtils.getString(SpKeys.SP_LANGUAGE, ""))) {
                checked = i;
            }
        }
        // A one-element array so the click lambda can change the choice; tapping an item only
        // moves this index, and cancel discards it.
        int[] chosen = {checked};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, (d, which) -> chosen[0] = which)
                .setPositiveButton(R.string.str_confirm, (d, which) -> listener.onChosen(items.get(chosen[0])[1]))
                .setNegativeButton(R.string.str_cancel, null)
                .show();
        return new ChooseDialog(dialog);
    }

    public static class ChooseDialog {
        public final AlertDialog dialog;

        ChooseDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Both arguments are colour resource ids, resolved against the dialog's context.
         */
        public void setButtonColors(int confirmColor, int cancelColor) {
            Context context = dialog.getContext();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, confirmColor));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, cancelColor));
        }
    }
}
