package app.dialog;

import callback.Action;

class ItemSelectAction implements Action {
    final ItemClickListener itemClickListener;

    @Override
    public void run() throws Exception {
        // The listener is told the key before the popup is dismissed.
        itemClickListener.listener.onSelect(itemClickListener.choiceDialog.keys.get(itemClickListener.i));
        itemClickListener.choiceDialog.popupWindow.dismiss();
    }

    ItemSelectAction(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
