/*
 * Binds each theme of the latest submitted list to a grid cell. submit swaps in a copy of the list
 * plus the thumb states and the applied id and version, then redraws every cell. onBindViewHolder
 * uses the theme's state for the progress bar and marks the cell in use. It wires the click to
 * onClick with a ThemeCard, then loads the preview with Glide, reporting each outcome to
 * onThumbLoaded as the theme id and a boolean.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import maxplayer.mediaplayer.videoplayer.R;

/**
 * The theme grid: each theme's preview picture, a progress bar while its pack downloads, and a mark
 * on the applied theme. A click hands the theme's card on; each preview reports whether it loaded.
 */
public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.Holder> {
    private final Context context;
    private final Function1<Object, ?> onClick;
    private final Function2<Object, Object, ?> onThumbLoaded;
    private List<ThemeItem> themes = new ArrayList<>();
    /**
     * Keyed by theme id; a theme with no entry here shows no progress bar.
     */
    private Map<String, ? extends ThumbState> states = Collections.emptyMap();
    private String appliedId;
    private int appliedVer;

    public ThemesAdapter(Context context, Function1<Object, ?> onClick, Function2<Object, Object, ?> onThumbLoaded) {
        this.context = context;
        this.onClick = onClick;
        this.onThumbLoaded = onThumbLoaded;
    }

    public void submit(List<ThemeItem> themes, Map<String, ? extends ThumbState> states, String applyBgPath, String appliedId, int appliedVer) {
        // The list is copied, so changes the caller later makes to its own list don't reach the
        // adapter until the next submit; the states map is kept as given.
        this.themes = new ArrayList<>(themes);
        this.states = states;
        this.appliedId = appliedId;
        this.appliedVer = appliedVer;
        // Every cell is rebound, so the progress, in-use mark and preview of each theme follow the
        // new values.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ThemeItem theme = themes.get(position);
        ThumbState state = states.get(theme.getId());
        holder.progress.setVisibility(state instanceof ThumbState.Downloading ? View.VISIBLE : View.GONE);
        if (state instanceof ThumbState.Downloading) {
            holder.progress.setProgress(((ThumbState.Downloading) state).getPercent());
        }
        // Both id and version must match. With theme a version 2 applied, a cell for theme a
        // version 3 shows no mark.
        holder.inUse.setVisibility(theme.getId().equals(appliedId) && theme.getVer() == appliedVer ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> onClick.invoke(new ThemeCard(theme.getId())));
        String preview = theme.getPreviewUrl();
        // Without a preview address, the cell's image is cleared and the theme is reported as not
        // loaded, with no Glide request.
        if (preview == null || preview.isEmpty()) {
            holder.preview.setImageDrawable(null);
            onThumbLoaded.invoke(theme.getId(), false);
            return;
        }
        // Both callbacks return false, so Glide still handles the view itself; the listener only
        // reports the result, and it does so again on each bind.
        Glide.with(context).load(preview).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                onThumbLoaded.invoke(theme.getId(), false);
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                onThumbLoaded.invoke(theme.getId(), true);
                return false;
            }
        }).into(holder.preview);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final ProgressBar progress;
        final View inUse;

        Holder(View itemView) {
            super(itemView);
            // The views are found once per holder and reused for every theme later bound to it.
            preview = itemView.findViewById(R.id.iv_preview);
            progress = itemView.findViewById(R.id.pb_download);
            inUse = itemView.findViewById(R.id.in_use);
        }
    }
}
