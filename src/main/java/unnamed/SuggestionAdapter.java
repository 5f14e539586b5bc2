/*
 * Fills the address field's drop-down through a Filter. performFiltering builds the rows on the
 * filter's worker thread: a search row first, then HistoryStore's matches. publishResults swaps
 * the rows in on the main thread and notifies the list. getView shows each row's url above its
 * title, and convertResultToString picks the text put into the field when a row is chosen.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Drop-down of the browser's address field: first a row searching for what was typed (title
 * "Search", the text below), then the visited pages matching it (address, page title below).
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<HistoryItem> rows = new ArrayList<>();

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public HistoryItem getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever filtering replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, and only its two texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false);
        }
        HistoryItem item = rows.get(position);
        ((TextView) convertView.findViewById(AppIds.suggestion_title)).setText(item.getUrl());
        ((TextView) convertView.findViewById(AppIds.suggestion_subtitle)).setText(item.getTitle());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<HistoryItem> found = new ArrayList<>();
                String text = constraint == null ? "" : constraint.toString().trim();
                // Null, empty or blank input gives no rows at all, so the drop-down empties
                // instead of offering a search for nothing.
                if (!TextUtils.isEmpty(text)) {
                    found.add(new HistoryItem(context.getString(AppStrings.suggestion_prefix), text));
                    found.addAll(HistoryStore.getInstance().searchEntries(context, text));
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // rows is changed only here, on the main thread, so getView never reads a list
                // that is only partly filled.
                rows.clear();
                if (results.values != null) {
                    rows.addAll((List<HistoryItem>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                HistoryItem item = (HistoryItem) resultValue;
                // Whenever rows is not empty, its first entry is the search row, since history
                // matches are added only after it. Matching by identity then makes choosing that
                // row fill the field with its title, while every other row gives its url.
                if (!rows.isEmpty() && rows.get(0) == item) {
                    return item.getTitle();
                }
                return item.getUrl();
            }
        };
    }
}
