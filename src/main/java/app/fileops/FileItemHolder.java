/*
 * Holds the child views of one list row so binding code can reach them without repeated lookups.
 * The two-argument constructor stores the row view and its view type, then bindViews fills the
 * view fields by id from rootView.
 */
package app.fileops;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.StorageType;
import co.caldeto.filemanager.R;

public class FileItemHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView nameText;
    public TextView sizeText;
    public ImageView iconImage;
    public ViewGroup container;
    public ImageView arrowImage;
    public FrameLayout frame;
    public TextView dateText;
    public Button actionButton;

    /**
     * Public and not assigned in this class; it stays null until outside code sets it.
     */
    public StorageType clickListener;
    public int viewType;

    /**
     * Needs rootView set first. Any id that is absent from the row's layout leaves its field null.
     */
    public void bindViews() {
        nameText = rootView.findViewById(R.id.be);
        sizeText = rootView.findViewById(R.id.b8);
        iconImage = rootView.findViewById(R.id.b9);
        dateText = rootView.findViewById(R.id.lx);
        actionButton = rootView.findViewById(R.id.b1);
        arrowImage = rootView.findViewById(R.id.k0);
        container = rootView.findViewById(R.id.b3);
        frame = rootView.findViewById(R.id.b2);
    }

    public FileItemHolder(View itemView) {
        // Without an explicit type, the holder records -1.
        this(itemView, -1);
    }

    public FileItemHolder(View itemView, int viewType) {
        super(itemView);
        this.rootView = itemView;
        this.viewType = viewType;
        bindViews();
    }

}
