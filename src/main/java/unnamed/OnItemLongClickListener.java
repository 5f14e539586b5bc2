package unnamed;

import android.view.View;

/** Told when a row of a list adapter (VideoAdapter) is long-pressed. */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
