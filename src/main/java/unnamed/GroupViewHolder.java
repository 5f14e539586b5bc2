package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** One folder row of the Video tab's folder list. */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    public final View contentView;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView countView;
    public final View newBadge;
    public final View menuButton;
    public final CheckBox checkBox;
    /** Shown when the folder's files are reached only through content URIs (absent in some layouts). */
    public final View pathMark;

    public GroupViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.vi_group_content);
        icon = itemView.findViewById(R.id.vi_group_icon);
        titleView = itemView.findViewById(R.id.vi_group_title);
        countView = itemView.findViewById(R.id.vi_group_count);
        newBadge = itemView.findViewById(R.id.vi_group_new);
        menuButton = itemView.findViewById(R.id.tw);
        checkBox = itemView.findViewById(R.id.vi_group_check);
        pathMark = itemView.findViewById(R.id.vi_group_path_mark);
    }
}
