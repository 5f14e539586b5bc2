/*
 * Shows a list of strings in an AdapterView, one TextView row per item, reusing recycled rows
 * through a ViewHolder kept as the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public StringListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // The list is kept by reference, so later changes show once the adapter is notified.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the string; callers read the text from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled view without a tag is inflated anew, so the cast below never gets null.
        if (convertView == null || convertView.getTag() == null) {
            // Inflated with no parent, so the row root's XML layout parameters are dropped.
            convertView = LayoutInflater.from(context).inflate(AppLayouts.i, null);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(AppIds.B2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(items.get(position));

        return convertView;
    }

    private class ViewHolder {

        private TextView label;


    }
}
