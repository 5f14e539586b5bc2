/*
 * Binds a list of DataInfo records to rows with a name and a thumbnail, both taken from the
 * record's j value. A tapped record is passed to the hosting MainActivity. The list is held by
 * reference: setData swaps it without redrawing, so refresh has to follow.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.DataInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

/** The Video tab's row of recently played videos; a tap plays the video again from where it stopped. */
public class DataInfoAdapter extends RecyclerView.Adapter<DataInfoAdapter.Holder> {
    private final Fragment host;
    private ArrayList<DataInfo> data;

    public DataInfoAdapter(Fragment host, ArrayList<DataInfo> data) {
        this.host = host;
        this.data = data;
    }

    public void setData(ArrayList<DataInfo> data) {
        this.data = data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_recent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DataInfo info = data.get(position);
        // A null j leaves the title empty; otherwise only the last name segment of j shows.
        holder.title.setText(info.j == null ? null : new File(info.j).getName());
        // Because Glide is tied to the fragment, loading stops when the fragment is destroyed.
        Glide.with(host).asBitmap().load(info.j).centerCrop().into(holder.thumbnail);
        holder.itemView.setOnClickListener(v -> {
            // Nothing happens when the fragment is detached (null activity) or is hosted by
            // another activity.
            if (host.getActivity() instanceof MainActivity) {
                ((MainActivity) host.getActivity()).playDataInfo(host, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.vi_recent_thumb);
            title = itemView.findViewById(R.id.vi_recent_title);
        }
    }
}
