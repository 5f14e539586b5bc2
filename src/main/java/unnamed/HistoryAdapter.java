/*
 * ListView adapter that mixes two kinds of row in one list: date headers, which are items whose
 * type is "time", and visited pages. Headers get their own layout and view type and are disabled,
 * so they can't be tapped. Page rows send their delete button to the listener. setItems fills a
 * private list, and remove keeps a date header from being left with no pages under it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Rows of the browser history screen: date headers (type "time") and visited pages (title, address
 * and a delete button that tells the listener).
 */
public class HistoryAdapter extends BaseAdapter {

    public interface OnDeleteListener {
        void onDelete(View view, HistoryItem historyItem);
    }

    private final Context context;
    private final OnDeleteListener listener;
    private final List<HistoryItem> items = new ArrayList<>();

    /**
     * The generic bound lets one object serve as both the inflation context and the delete
     * listener.
     */
    public <T extends Context & OnDeleteListener> HistoryAdapter(T context) {
        this.context = context;
        this.listener = context;
    }

    public void setItems(List<HistoryItem> items) {
        // The items are copied, so later changes to the caller's list don't reach the adapter.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /** Removes the page's row, and its date header once no page of that day is left. */
    public void remove(HistoryItem item) {
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        items.remove(index);
        // Example: the rows are [header A, page 1, header B, page 2]. Removing page 1 at index 1
        // puts header B at index 1, so header A at index 0 is dropped too. When the removed page
        // was the last row, index == size stands in for the next header.
        if (index > 0 && isHeader(items.get(index - 1)) && (index == items.size() || isHeader(items.get(index)))) {
            items.remove(index - 1);
        }
        notifyDataSetChanged();
    }

    private static boolean isHeader(HistoryItem item) {
        return TextUtils.equals("time", item.getType());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HistoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop ListView from handing a header's bare TextView to a page row, which
        // getView searches by id.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(items.get(position)) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HistoryItem item = items.get(position);
        if (isHeader(item)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_web_history_date, parent, false);
            }
            ((TextView) convertView).setText(item.getTitle());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_web_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.history_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.history_url)).setText(item.getUrl());
        // The listener is set again on every bind, so a recycled row deletes the item it now
        // shows.
        convertView.findViewById(R.id.history_delete).setOnClickListener(v -> listener.onDelete(v, item));
        return convertView;
    }
}
