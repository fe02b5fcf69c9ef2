/*
 * Lists stored ImageEntry records from ReminderDao in random order, leaving out those whose source
 * package is installed. Each row shows the entry's name, label and thumbnail. A tap starts an
 * Intent built from the entry's path. Rows use the c9 layout and plain FileItemHolders, while the
 * base bind still applies the typeface.
 */
package app.fileops;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.crypto.UiUtils;
import app.db.ReminderDao;
import app.storage.ImageEntry;

import co.caldeto.filemanager.R;

import query.ReminderFilter;

import app.text.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendAdapter extends BaseListAdapter<ImageEntry> {
    
    private static List<ImageEntry> loadRecommendations() {
        List<ImageEntry> results = new ArrayList<ImageEntry>(ReminderDao.getInstance().find(new ReminderFilter()));
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List<ImageEntry> removeList = new ArrayList<ImageEntry>();
        for(ImageEntry entry : results) {
            if(UiUtils.isPackageInstalled(entry.source)) {
                removeList.add(entry);
            }
        }
        results.removeAll(removeList);
        // The shuffle runs each time an adapter is built, so order differs between adapter
        // instances.
        Collections.shuffle(results);
        return results;
    }
    
    public RecommendAdapter(Context ctx) {
        // The three-argument base constructor turns saved order off, so no placeholders are
        // inserted.
        super(loadRecommendations(), R.layout.c9, ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(itemLayout, parent, false);
        
        return new FileItemHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FileItemHolder empty = (FileItemHolder) holder;
        
        final ImageEntry item = items.get(position);
        
        empty.nameText.setText(item.name);
        empty.sizeText.setText(item.label);
        
        // The thumbnail is decoded from the entry's bytes on first bind and kept on the entry, so
        // later binds reuse it.
        if(item.thumbnail == null) item.thumbnail = UiUtils.decodeBitmapBytes(item.data);
        empty.iconImage.setImageBitmap(item.thumbnail);
        
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Strings.get(6031682884020323320L), Uri.parse(item.path));
                v.getContext().startActivity(intent);
            }
        };
        
        empty.rootView.setOnClickListener(listener);
    }
}
