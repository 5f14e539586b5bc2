package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import maxplayer.mediaplayer.videoplayer.R;

/** Footer row of a video list with the deep-scan button. */
public class DeepScanHolder extends RecyclerView.ViewHolder {
    public View button;
    public View scanButton;

    public DeepScanHolder(View view) {
        super(view);
        button = view.findViewById(R.id.btn_deep_scan);
        scanButton = view.findViewById(R.id.btn_deep_scan);
    }
}
