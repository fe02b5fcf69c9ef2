/*
 * Generic RecyclerView adapter that keeps a private copy of the items and is the base for the list
 * adapters in this package. When the caller and a shared preference both switch on saved ordering,
 * the constructor inserts placeholder entries into that copy through FileManagerHelper and records
 * their indices in positionMap. A null item selects the placeholder view type. Binding such a row
 * fills it from the queue for queueKey when that queue has content; otherwise the row is
 * remembered as pending until clearPending rebinds it. Theme, accent and typeface values are read
 * once at construction and used when rows are created and bound.
 */
package app.fileops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.AppTheme;
import app.config.ListLayout;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.BaseActivity;

import app.text.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Shared logger; StorageSizeTask also reports its failures through it.
     */
    static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(Strings.get(6031684129560839160L));
    
    public LayoutInflater inflater;
    
    /**
     * A new ArrayList built from the constructor's collection, so placeholder insertion and
     * removeItem never change the caller's collection; null entries take the 345801289 view type.
     */
    protected List<T> items;
    Context context;
    
    ListLayout queueKey;
    /**
     * Set to the position of the last placeholder row bound while highlightMode is non-zero, and
     * reset to null when a placeholder binds with highlightMode 0.
     */
    Integer highlightPosition;
    int highlightMode = 0;
    /**
     * When true, placeholder rows are bound without FileManagerHelper.bindNativeAd even if their
     * queue has content.
     */
    boolean skipAnim = false;
    ThemeMode displayMode;
    AppTheme colorScheme;
    Integer accentColor;
    int itemLayout;
    int innerLayout;
    
    /**
     * True only when both the constructor flag and the shared preference are true; gates
     * placeholder insertion and positionMap upkeep.
     */
    boolean savedOrderEnabled;
    
    boolean sortAlphabetically;
    int sortMode;
    
    /**
     * The first placeholder row bound before its queue had content. It stays set until
     * clearPending, so later unfilled rows do not replace it.
     */
    Integer pendingPosition;
    FileItemHolder pendingHolder;
    
    /**
     * Built by mapPlaceholderIndices after placeholders are inserted and again after each
     * removeItem; stays null when savedOrderEnabled is false.
     */
    Map<Integer, Integer> positionMap;
    
    Typeface typeface = AppState.getTypeface();
    
    List<View> extraViews = new ArrayList<View>();
    
    /**
     * Plain list: innerLayout -1, no saved order, no sorting and no queue key.
     */
    public BaseListAdapter(Collection<T> items, int itemLayout, Context ctx) {
        this(items, itemLayout, -1, false, false, 0, null, ctx);
    }
    
    public BaseListAdapter(Collection<T> items, int itemLayout, int innerLayout,
            boolean savedOrder, ListLayout queueKey, Context ctx) {
        this(items, itemLayout, innerLayout, savedOrder, false, 0, queueKey, ctx);
    }
    
    /**
     * The two shorter constructors delegate here.
     */
    public BaseListAdapter(Collection<T> items, int itemLayout, int innerLayout,
            boolean savedOrder, boolean sortAlphabetically, int sortMode, ListLayout queueKey,
            Context ctx) {
        this.items = new ArrayList<T>(items);
        this.itemLayout = itemLayout;
        this.innerLayout = innerLayout;
        context = ctx;
        // The preference defaults to false, so saved order stays off until that preference is set,
        // whatever savedOrder says.
        savedOrderEnabled = savedOrder && PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(Strings.get(6031684215460185080L), false);
        this.sortAlphabetically = sortAlphabetically;
        this.sortMode = sortMode;
        
        if(savedOrderEnabled) {
            // Alphabetical lists get placeholders from insertAdEvery9 and other lists from
            // insertAdPlaceholders by sortMode. The indices are mapped afterwards so the map sees
            // the final list.
            if(sortAlphabetically) FileManagerHelper.insertAdEvery9(this.items);
            else FileManagerHelper.insertAdPlaceholders(this.items, sortMode, ctx);
            positionMap = FileManagerHelper.mapPlaceholderIndices(this.items);
        }
        
        // Kept public so subclasses inflate their own row layouts through it.
        inflater = (LayoutInflater) ctx.getSystemService(Strings.get(6031684198280315896L));
        // These theme fields are set only here; StorageAdapter.initColors reads them after super
        // returns.
        displayMode = AppState.getSession();
        colorScheme = AppState.getDefaultType();
        accentColor = FileManagerHelper.getSelectedThemeColor();
        
        this.queueKey = queueKey;
    }
    
    public void setHighlightMode(int highlightMode) {
        this.highlightMode = highlightMode;
    }
    
    public void setSkipAnim(boolean skipAnim) {
        this.skipAnim = skipAnim;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }
    
    /**
     * Nests innerLayout inside the R.layout.b9 row. Both are inflated against parent for layout
     * params without attaching, then the inner view is added as the row's child. FileItemHolder
     * also receives innerLayout.
     */
    FileItemHolder createItemHolder(ViewGroup parent) {
        View row = inflater.inflate(R.layout.b9, parent, false);
        View inner = inflater.inflate(innerLayout, parent, false);
        ((ViewGroup) row).addView(inner);
        
        return new FileItemHolder(row, innerLayout);
    }
    
    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        // Subclasses compare against 345801289 to send placeholder rows back to this class.
        return (item == null) ? 345801289 : 23789294;
    }
    
    /**
     * Rebinds the remembered row so it can pick up content that has since arrived, then forgets
     * it. If the queue is still empty, that rebind may record it as pending again.
     */
    public void clearPending() {
        if(pendingPosition == null) return;
        
        notifyItemChanged(pendingPosition);
        pendingPosition = null;
        pendingHolder = null;
    }
    
    public void removeItem(T item) {
        // The index is read before removal so pendingPosition can follow its row. With pending 5,
        // removing the item at 2 gives pending 4; removing at or after the pending row, or an
        // absent item (index -1), leaves it unchanged.
        int index = items.indexOf(item);
        items.remove(item);
        if(pendingPosition != null && index >= 0 && index < pendingPosition) pendingPosition--;
        if(savedOrderEnabled) positionMap = FileManagerHelper.mapPlaceholderIndices(items);
        // Full refresh, because every position after the removed item has shifted.
        notifyDataSetChanged();
    }
    
    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        
        if(viewType == 345801289) {
            FileItemHolder fHolder = (FileItemHolder) holder;
            
            // Fill only when loading has started, the queue for queueKey holds something and
            // skipAnim is off.
            if(BaseActivity.isAdsStarted() && !AppState.getQueues().get(queueKey).isEmpty() && !skipAnim) {
                FileManagerHelper.bindNativeAd((FileItemHolder) holder, queueKey, highlightMode);
            }
            
            if(highlightMode != 0) highlightPosition = position;
            else highlightPosition = null;
            
            // The negation of the first two conditions: with skipAnim on and content queued, the
            // row is neither filled nor made pending.
            if(!BaseActivity.isAdsStarted() || AppState.getQueues().get(queueKey).isEmpty()) {
                // mark as pending if ad is not yet ready
                if(pendingPosition == null) {
                    pendingPosition = position;
                    pendingHolder = fHolder;
                }
            }
        }
        
        // Runs for every view type, so subclass rows that call super also get the app typeface.
        if(typeface != null && (holder.itemView instanceof ViewGroup)) {
            BaseActivity.applyTypeface(((ViewGroup) holder.itemView), typeface);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 345801289) {
            FileItemHolder holder = createItemHolder(parent);
        
            // The theme colour is set first so the action button keeps it when no accent is
            // chosen; an accent then overrides it.
            int selectedColor = FileManagerHelper.getColorForTheme(colorScheme, holder.rootView.getContext());
            
            holder.actionButton.setTextColor(selectedColor);
            
            if(accentColor != null) {
                TextView nameText = holder.nameText;
                TextView sizeText = holder.sizeText;
                TextView dateText = holder.dateText;

                nameText.setTextColor(accentColor.intValue());
                sizeText.setTextColor(accentColor.intValue());

                float[] hsv = UiUtils.colorToHsv(accentColor);
                // The date text uses a paler accent: saturation is scaled by 0.618, so saturation
                // 0.8 becomes about 0.494 with the same hue and brightness.
                hsv[1] *= 0.618f;
                dateText.setTextColor(Color.HSVToColor(hsv));
                
                holder.actionButton.setTextColor(accentColor.intValue());
            }
            
            // The holder shows the loading text until a bind fills it.
            FileManagerHelper.setLoadingText(holder);
            
            return holder;
        }
        else return null;
    }
}
