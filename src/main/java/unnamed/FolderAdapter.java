/*
 * Each entry is a plain TextView built in code. All entries share one click listener, the adapter
 * itself, and each view's tag carries its position. The last entry is the open folder: it has no "
 * >" after its title and uses the normal text colour, while the earlier entries are dimmed. A null
 * folder list shows no entries.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The path bar of the folder browser (VideoChildFolderListFragment): one entry per folder opened so far, the last
 * one being the folder shown; a tap goes to the click listener with the entry's position.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<MediaGroup> folders;
    private OnItemClickListener clickListener;

    public FolderAdapter(Context context, List<MediaGroup> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = DisplayUtils.dpToPx(context, 8.0F);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMaxLines(1);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        MediaGroup folder = folders.get(position);
        // With three folders, positions 0 and 1 read "Title >", and position 2 shows just its
        // title in the brighter colour.
        boolean last = position == getItemCount() - 1;
        view.setText(last ? folder.title : folder.title + " >");
        view.setTextColor(ContextCompat.getColor(context, last ? R.color.video_text : R.color.video_text_dim));
        // The tag is set on every bind because a reused view may now stand at a different
        // position.
        view.setTag(position);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view tagged with an Integer is reported, so the listener always gets the position
        // the view was last bound to.
        if (clickListener != null && v.getTag() instanceof Integer) {
            clickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
