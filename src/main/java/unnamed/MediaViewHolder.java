/*
 * Holds one list row's view and caches its children by id, so repeated getView calls for the same
 * id skip findViewById.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A list row and its child views, each looked up once by id. */
public class MediaViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public MediaViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A miss is looked up and stored. An id absent from the row stores null, so it is searched
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }
}
