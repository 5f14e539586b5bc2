/*
 * Fills a list-style view with one row per ItemRecord, showing the record's icon resource and its
 * name. A row is inflated only when no recycled view is passed in, and getView rebinds both views
 * on every call. The list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The site shortcuts on the browser's home page: icon and name of each.
 */
public class ShortcutAdapter extends BaseAdapter {
    private final Context context;
    private final List<ItemRecord> items;

    public ShortcutAdapter(Context context, List<ItemRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shortcut, parent, false);
        }
        // getCode is used as the drawable resource id for the row's icon.
        ItemRecord item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.shortcut_icon)).setImageResource(item.getCode());
        ((TextView) convertView.findViewById(R.id.shortcut_name)).setText(item.getName());
        return convertView;
    }
}
