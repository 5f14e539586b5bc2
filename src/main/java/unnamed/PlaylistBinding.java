/*
 * Looks up the play-queue panel's seven views once from a given root and keeps them in final
 * fields, so callers reach them without repeating findViewById.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** The play-queue panel of the background player screen (inside layout activity_background_player). */
public final class PlaylistBinding {
    public final ImageView downBtn;
    public final LinearLayout listContainer;
    public final TextView playListCount;
    public final TextView playListName;
    public final RecyclerView recyclerView;
    public final ImageView repeatMode;
    public final TextView repeatModeText;

    /**
     * Any id that is not found under root leaves its field null, since findViewById returns null
     * there.
     */
    private PlaylistBinding(View root) {
        this.downBtn = root.findViewById(R.id.down_btn);
        this.listContainer = root.findViewById(R.id.list_container);
        this.playListCount = root.findViewById(R.id.play_list_count);
        this.playListName = root.findViewById(R.id.play_list_name);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.repeatMode = root.findViewById(R.id.repeat_mode);
        this.repeatModeText = root.findViewById(R.id.repeat_mode_text);
    }

    /**
     * The constructor is private, so this is the only way to create a binding.
     */
    public static PlaylistBinding bind(View root) {
        return new PlaylistBinding(root);
    }
}
