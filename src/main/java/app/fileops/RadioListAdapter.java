/*
 * Single-choice list that shows each item's toString beside a radio button and reports taps to a
 * SelectionListener. selectedItem holds the current choice. A tap replaces it, tells the listener
 * and rebinds every row; each bind then checks only the row whose item equals selectedItem.
 * Holders are created and bound here without calling the base bind, so the base placeholder
 * handling and typeface walk do not run.
 */
package app.fileops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;

import app.listener.SelectionListener;
import app.text.Strings;

import java.util.Collection;

public class RadioListAdapter<T> extends BaseListAdapter<T> {
    
    ThemeMode colorMode;
    Typeface labelTypeface = AppState.getTypeface();
    /**
     * An accent colour, when set, wins over the fixed light and dark colours.
     */
    Integer labelColor = FileManagerHelper.getSelectedThemeColor();
    SelectionListener<T> selectionListener;
    LayoutInflater inflater2;
    T selectedItem;
    RadioButton selectedButton;
    
    public RadioListAdapter(Collection<T> items, SelectionListener<T> listener, T selectedItem,
            ThemeMode colorMode, Context ctx) {
        // The base gets no saved order, so no placeholders are added to items.
        super(items, R.layout.b5, ctx);
        selectionListener = listener;
        this.selectedItem = selectedItem;
        inflater2 = (LayoutInflater) ctx.getSystemService(Strings.get(6031685396576191480L));
        this.colorMode = colorMode;
    }
    
    static class RadioViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public View rowView;
        
        RadioViewHolder(View v) {
            super(v);
            rowView = v;
            radioButton = (RadioButton) v.findViewById(R.id.fr);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same radio row.
        View convertView = inflater2.inflate(R.layout.b5, parent, false);
        
        return new RadioViewHolder(convertView);
    }
    
    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RadioViewHolder vHolder = (RadioViewHolder) holder;
        
        RadioButton radioButton = vHolder.radioButton;
        
        if(labelTypeface != null) radioButton.setTypeface(labelTypeface);
        // Accent first; otherwise a fixed colour per ThemeMode. Any other mode leaves the button's
        // own colour.
        if(labelColor != null) radioButton.setTextColor(labelColor);
        else if(ThemeMode.LIGHT.equals(colorMode)) {
            radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), R.color.f8));
        }
        else if(ThemeMode.DARK.equals(colorMode)) {
            radioButton.setTextColor(ContextCompat.getColor(radioButton.getContext(), R.color.f7));
        }
        
        radioButton.setText(items.get(position).toString());
        // Matching uses T.equals, so selectedItem may be a different instance; it is replaced by
        // the list's own entry, and the button is kept in selectedButton.
        if(selectedItem != null && selectedItem.equals(items.get(position))) {
            radioButton.setChecked(true);
            selectedButton = radioButton;
            selectedItem = items.get(position);
        }
        else radioButton.setChecked(false);
        
        vHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = items.get(position);
                selectionListener.onSelected(items.get(position));
                // The full refresh is what unchecks the previous choice, because only a rebind
                // compares rows against selectedItem.
                notifyDataSetChanged();
            }
        });
    }
}
