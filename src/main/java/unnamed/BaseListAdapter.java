package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list adapter over the items it was given last; each row is made by the subclass from its item. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final ArrayList<T> items = new ArrayList<>();

    public void setItems(ArrayList<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(items, position);
    }

    /** Makes the row at position from the whole list; adapters with rows that are no item (a header row) override this. */
    protected View createItemView(ArrayList<T> items, int position) {
        return createView(items.get(position), position);
    }

    protected View createView(T item, int position) {
        return null;
    }
}
