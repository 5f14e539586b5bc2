package unnamed;

import android.view.View;

/** Told when a row of a list adapter (VideoAdapter, FolderAdapter) is tapped. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
