/*
 * Binds each StatusItem of the activity's list to a grid cell. Glide loads the thumbnail from the
 * Uri, or from the file path when there is none. A play mark shows for videos, and a check mark
 * shows while selectMode is on. The list is stored as given, so the activity's later changes to it
 * show after a notify call. A tap either toggles selection and reports the change back to the
 * activity, or opens the preview activity that the activity chooses.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Grid of the found statuses. A tap opens the image or video preview; in select mode it marks the
 * status for saving instead.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {
    /**
     * Read at bind time and inside each click, so flipping it changes nothing on screen until the
     * adapter is notified again.
     */
    public boolean selectMode = false;

    private final BaseSaverActivity activity;
    private final ArrayList<StatusItem> statuses;

    public StatusAdapter(BaseSaverActivity activity, ArrayList<StatusItem> statuses) {
        this.activity = activity;
        this.statuses = statuses;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final StatusItem status = statuses.get(position);
        // A status from the granted folder has a Uri. A legacy one has only a path, so Glide is
        // given a File instead.
        if (status.getUri() != null) {
            Glide.with(activity).load(status.getUri()).centerCrop().into(holder.thumb);
        } else {
            Glide.with(activity).load(new File(status.getFilePath())).centerCrop().into(holder.thumb);
        }
        holder.play.setVisibility(status.isVideo() ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.check.setImageResource(status.isSelected() ? R.drawable.status_check_on : R.drawable.status_check_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    status.setSelected(!status.isSelected());
                    // Redraws every cell so the tapped cell's check mark matches the flag just
                    // flipped.
                    notifyDataSetChanged();
                    // The activity is told after the flag has changed, so when it counts selected
                    // items it already sees the new state.
                    if (status.isSelected()) {
                        activity.onStatusSelected();
                    } else {
                        activity.onStatusDeselected();
                    }
                } else {
                    openPreview(status);
                }
            }
        });
    }

    /** The preview screens read the status from the "uri" and "fileName" extras. */
    private void openPreview(StatusItem status) {
        Uri uri = status.getUri();
        if (uri == null) {
            // A legacy status has only a path, so a Uri is built from the file here to go in the
            // "uri" extra.
            uri = AppUtils.getFileUri(activity, new File(status.getFilePath()), activity.getPackageName());
        }
        Class<?> previewClass = status.isVideo() ? activity.getVideoPreviewActivityClass() : activity.getImagePreviewActivityClass();
        Intent intent = new Intent(activity, previewClass);
        intent.putExtra("uri", uri);
        intent.putExtra("fileName", status.getFileName());
        // Lets the preview screen read the content Uri through the grant carried by this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView play;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.status_thumb);
            play = itemView.findViewById(R.id.status_play);
            check = itemView.findViewById(R.id.status_check);
        }
    }
}
