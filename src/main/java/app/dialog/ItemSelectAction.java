/*
 * Reports the clicked row's key to the listener and then dismisses the popup; if onSelected
 * throws, the dismiss step does not run.
 */
package app.dialog;

import app.callback.Action;

class ItemSelectAction implements Action {
    final ItemClickListener itemClickListener;

    @Override
    public void run() throws Exception {
        itemClickListener.listener.onSelected(itemClickListener.choiceDialog.keys.get(itemClickListener.i));
        itemClickListener.choiceDialog.popupWindow.dismiss();
    }

    ItemSelectAction(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
