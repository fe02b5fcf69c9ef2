/*
 * Click handler for one row that keeps its dialog, listener and row index, and on a click runs an
 * ItemSelectAction through UiUtils.runWithErrorToast.
 */
package app.dialog;

import android.view.View;

import app.listener.SelectionListener;

import app.backup.crypto.UiUtils;

class ItemClickListener implements View.OnClickListener {
    final ChoiceDialog choiceDialog;
    final SelectionListener listener;
    final int i;

    ItemClickListener(ChoiceDialog choiceDialog, SelectionListener listener, int i) {
        this.choiceDialog = choiceDialog;
        this.listener = listener;
        this.i = i;
    }

    @Override
    public void onClick(View v) {
        UiUtils.runWithErrorToast(new ItemSelectAction(this));
    }
}
