/*
 * Adapter for storage and category tiles. For MainActivity it is built from FileManagerHelper's
 * visible categories; for CopyOrMoveToFolderActivity it is built from the detected volumes plus a
 * tasks entry. A tap goes to whichever activity built it. Each FileType has one cached SizeStats:
 * a bind shows the cached values, or runs a background task on FileManagerHelper's executor that
 * fills them and posts the text back to the row. resetStats clears a type's figures so its next
 * bind measures again.
 */
package app.fileops;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.FileType;
import app.config.ThemeMode;
import app.config.ViewMode;
import app.db.TaskDao;
import app.storage.BookEntity;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.CopyOrMoveToFolderActivity;
import co.caldeto.filemanager.activity.MainActivity;

import app.text.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageAdapter extends BaseListAdapter<FileType> {
    
    /**
     * Shared between the UI thread and the background tasks; null fields mean not measured yet,
     * and that is what starts a task on bind.
     */
    static class SizeStats {
        public Long usedBytes;
        public Long totalBytes;
        public Integer itemCount;
    }
    
    static class StorageViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public ImageView icon;
        public TextView nameText;
        public TextView detailText;
        public View rowView;
        
        public StorageViewHolder(View v) {
            super(v);
            rowView = v;
            icon = (ImageView) rowView.findViewById(R.id.mw);
            nameText = (TextView) rowView.findViewById(R.id.ih);
            sizeText = (TextView) rowView.findViewById(R.id.lp);
            detailText = (TextView) rowView.findViewById(R.id.j1);
        }
    }
    
    /**
     * The constructor used sets exactly one of mainActivity and copyActivity to non-null, and
     * onClick routes by that.
     */
    final MainActivity mainActivity;
    final CopyOrMoveToFolderActivity copyActivity;
    BookEntity settings;
    
    int fillColor;
    int tintColor;
    int lightColor;
    int darkColor;
    
    /**
     * Holds one SizeStats for every FileType value, so a lookup by type always finds an entry and
     * tasks write into the same instance the row reads.
     */
    Map<FileType, SizeStats> statsCache;
    
    public StorageAdapter(MainActivity ma) {
        super(FileManagerHelper.getVisibleCategories(), R.layout.bd, ma);
        this.copyActivity = null;
        this.mainActivity = ma;
        initColors();
    }

    public StorageAdapter(CopyOrMoveToFolderActivity ma) {
        super(buildStorageList(), R.layout.bd, ma);
        this.copyActivity = ma;
        this.mainActivity = null;
        initColors();
    }
    
    /**
     * Expects the row background to be a StateListDrawable whose children 0, 1 and 3 are
     * GradientDrawables. mutate() gives each child its own state, so recolouring one row does not
     * recolour others built from the same resource. Children 0 and 1 take fillColor; child 3 takes
     * the light or dark background colour per displayMode.
     */
    private void tintBackground(View v) {
        StateListDrawable bg = (StateListDrawable) v.getBackground();
        GradientDrawable gd = (GradientDrawable) FileManagerHelper.getChildDrawable(bg, 0);
        gd.mutate();
        GradientDrawable gd0 = (GradientDrawable) FileManagerHelper.getChildDrawable(bg, 1);
        gd0.mutate();
        GradientDrawable gd1 = (GradientDrawable) FileManagerHelper.getChildDrawable(bg, 3);
        gd1.mutate();
        gd.setColor(fillColor);
        gd0.setColor(fillColor);
        if(ThemeMode.LIGHT.equals(displayMode)) {
            gd1.setColor(lightColor);
        }
        else if(ThemeMode.DARK.equals(displayMode)) {
            gd1.setColor(darkColor);
        }
    }
    
    /**
     * Static because it runs as the argument to super, before the instance exists; that is why it
     * reads AppState.getContext.
     */
    private static List<FileType> buildStorageList() {
        List<FileType> results = new ArrayList<FileType>();
        
        Map<String, Boolean> volumes = UiUtils.getStorageVolumes(true, AppState.getContext());
        boolean hasRemovable = false;
        boolean hasInternal = false;
        
        for(String root : volumes.keySet()) {
            // A root mapped to true sets hasRemovable and false sets hasInternal, so several
            // volumes of one kind still give a single entry. Entries come out in the order
            // internal, external, tasks.
            if(volumes.get(root)) hasRemovable = true;
            else hasInternal = true;
        }
        
        if(hasInternal) results.add(FileType.INTERNAL_STORAGE);
        if(hasRemovable) results.add(FileType.EXTERNAL_STORAGE);
        boolean hasAnyTask = TaskDao.getInstance().hasAnyTask();
        if(hasAnyTask) results.add(FileType.TASKS);
        
        return results;
    }
    
    /**
     * Must run after super, since it reads displayMode, colorScheme and context, which the base
     * constructor sets.
     */
    void initColors() {
        settings = AppState.getSettings();
        fillColor = FileManagerHelper.getTintColorForTheme(colorScheme);
        
        // Light mode uses R.color.dj for schemes in AppState's type list and the scheme's own
        // colour otherwise; dark mode uses R.color.di.
        if(ThemeMode.LIGHT.equals(displayMode) && AppState.getTypeList().contains(colorScheme)) {
            tintColor = context.getResources().getColor(R.color.dj);
        }
        else if(ThemeMode.LIGHT.equals(displayMode)) {
            tintColor = colorScheme.getColor();
        }
        else if(ThemeMode.DARK.equals(displayMode)) {
            tintColor = context.getResources().getColor(R.color.di);
        }
        
        lightColor = context.getResources().getColor(android.R.color.background_light);
        darkColor = context.getResources().getColor(android.R.color.background_dark);
        
        statsCache = new HashMap<FileType, SizeStats>();
        for(FileType fileType : FileType.values()) {
            statsCache.put(fileType, new SizeStats());
        }
    }
    
    /**
     * Clearing all three fields makes the next bind of that row start a fresh measurement.
     */
    public void resetStats(FileType fileType) {
        SizeStats stats = statsCache.get(fileType);
        stats.usedBytes = null;
        stats.totalBytes = null;
        stats.itemCount = null;
        int position = items.indexOf(fileType);
        notifyItemChanged(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        FileType fileType = items.get(position);
        // Null entries keep the base placeholder type so super creates and binds them; every
        // FileType row gets 544693543.
        return (fileType == null) ? 345801289 : 544693543;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // super handles placeholder rows and applies the typeface to every row.
        super.onBindViewHolder(holder, position);
        
        if(getItemViewType(position) == 544693543) {
            final StorageViewHolder sHolder = (StorageViewHolder) holder;
            final View convertView = sHolder.rowView;
            final ImageView icon = sHolder.icon;
            final TextView nameText = sHolder.nameText;
            final TextView sizeText = sHolder.sizeText;
            final TextView detailText = sHolder.detailText;
            
            // Stats come from the cache, so measured values survive rebinding and recycling.
            final FileType fileType = items.get(sHolder.getAdapterPosition());
            final SizeStats stats = statsCache.get(fileType);
            
            Drawable drawable = fileType.getIcon();
            // The icon is tinted with SRC_ATOP, so tintColor replaces its colours while keeping
            // its shape from the alpha channel.
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            icon.setImageDrawable(drawable);
            
            nameText.setText(fileType.getTitle());
            
            if(FileType.INTERNAL_STORAGE.equals(fileType)) {
                if(detailText != null) detailText.setText(Strings.get(6031683008574374904L));
                // Internal storage checks totalBytes; when it is null, StorageSizeTask measures
                // the device's default storage.
                if(stats.totalBytes == null) FileManagerHelper.getExecutor().execute(new StorageSizeTask(this, stats, sizeText));
                else sizeText.setText(String.format(Strings.get(6031683004279407608L), FileManagerHelper.formatFileSize(stats.usedBytes), FileManagerHelper.formatFileSize(stats.totalBytes)));
            }
            else if(FileType.EXTERNAL_STORAGE.equals(fileType)) {
                if(detailText != null) detailText.setText(Strings.get(6031682969919669240L));
                // External storage is measured by InternalSizeTask when totalBytes is still null.
                if(stats.totalBytes == null) FileManagerHelper.getExecutor().execute(new InternalSizeTask(this, stats, sizeText));
                else sizeText.setText(String.format(Strings.get(6031682965624701944L), FileManagerHelper.formatFileSize(stats.usedBytes), FileManagerHelper.formatFileSize(stats.totalBytes)));
            }
            else {
                // Category rows check usedBytes, as ItemSizeUpdate does; the cached-value text
                // below follows the same list and grid formats, so cached and fresh values look
                // the same.
                if(stats.usedBytes == null) FileManagerHelper.getExecutor().execute(new ItemSizeTask(this, stats, fileType, sizeText, detailText));
                else {
                    if(ViewMode.LIST.value().equals(AppState.getSettings().format)) {
                        sizeText.setText(FileManagerHelper.formatFileSize(stats.usedBytes));
                        detailText.setText(stats.itemCount + Strings.get(6031682931264963576L));
                    }
                    else if(ViewMode.GRID.value().equals(AppState.getSettings().format)) {
                        sizeText.setText(String.format(Strings.get(6031682926969996280L), FileManagerHelper.formatFileSize(stats.usedBytes), stats.itemCount));
                    }
                }
            }
            
            // Redone on every bind, using the colours fixed in initColors.
            tintBackground(sHolder.rowView);
            
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mainActivity != null) mainActivity.selectType(fileType);
                    else if(copyActivity != null) copyActivity.setLocation(fileType);
                }
            });
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder rows use the base holder with its theme colours. FileType rows use layout be
        // for list format and bd for grid, by the settings format read in initColors.
        if(viewType == 345801289) {
            return super.onCreateViewHolder(parent, viewType);
        }
        else if(viewType == 544693543) {
            View row = null;
            
            if(ViewMode.LIST.value().equals(settings.format)) {
                row = inflater.inflate(R.layout.be, parent, false);
            }
            else if(ViewMode.GRID.value().equals(settings.format)) {
                row = inflater.inflate(R.layout.bd, parent, false);
            }
            
            return new StorageViewHolder(row);
        }
        
        // Any other view type gets a plain item holder that shows the loading text.
        FileItemHolder holder = createItemHolder(parent);
        
        FileManagerHelper.setLoadingText(holder);

        return holder;
    }
}
