/*
 * Shows the heights in a VideoResolutionData as a list and switches the player to the one the user
 * picks. newInstance stores the data and a background flag in the arguments, onCreate reads them
 * back, and onViewCreated builds the list with the inner adapter only when data is present. A tap
 * on a row goes through the adapter's onClick to selectResolution, which updates the shared data's
 * selected index, passes the selected URL to videoPlayer and rewrites a label in the activity. The
 * fragment then closes itself with goBack. onResume makes the highlighted row follow the data's
 * selected index again.
 */
package org.videolan.vlc.player.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.bean.VideoResolutionData;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.ApplicationState;
import unnamed.DisplayUtils;
import unnamed.FormatUtil;
import unnamed.StringLookup;

public class ResolutionFragment extends BasePlayerFragment {
    private ResolutionAdapter adapter;
    private RecyclerView recyclerView;
    private VideoResolutionData resolutionData;
    /**
     * Picks one of two background drawables in onViewCreated. It stays true unless the arguments
     * say otherwise.
     */
    private boolean useLightBackground = true;

    /**
     * Closes through the activity's back handling, and does nothing once isAlive reports false.
     */
    private void goBack() {
        if (isAlive()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Both values travel in the arguments bundle so onCreate can read them back, including when
     * the fragment is rebuilt from saved state.
     */
    public static Fragment newInstance(VideoResolutionData resolutionData, boolean useLightBackground) {
        Fragment fragment = new ResolutionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringLookup.decode("", ""), resolutionData);
        bundle.putBoolean(StringLookup.decode("", ""), useLightBackground);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The index is stored first so that getSelectedUrl and getSelectedHeight read the new choice.
     * The label update is skipped when no activity is attached.
     */
    private void selectResolution(int index) {
        if (this.isAlive()) {
            this.resolutionData.setSelectedIndex(index);
            this.videoPlayer.setResolution(this.resolutionData.getSelectedUrl());
            if (this.getActivity() != null) {
                ((TextView) this.getActivity().findViewById(R.id.a04)).setText(this.resolutionData.getSelectedHeight() + StringLookup.decode("", ""));
            }
        }
    }

    @Override
    public int getPlaybackMode() {
        // Returns a fixed 240 converted by DisplayUtils.dpToPx, using the application context
        // rather than the fragment's.
        return DisplayUtils.dpToPx(ApplicationState.getAppContext(), 240.0f);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments resolutionData stays null, and onViewCreated then leaves the list
        // without an adapter.
        if (this.getArguments() != null) {
            this.resolutionData = this.getArguments().getParcelable(StringLookup.decode("", ""));
            this.useLightBackground = this.getArguments().getBoolean(StringLookup.decode("", ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_resolution_list, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter before the references are dropped, so the next onViewCreated starts
        // from fresh fields.
        this.recyclerView.setAdapter(null);
        this.adapter = null;
        this.recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No adapter is created when there is no resolution data
        if (this.adapter != null) {
            this.adapter.updateSelection();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.resolution);
        view.findViewById(R.id.speed_back).setOnClickListener(view2 -> this.goBack());
        // A true flag selects bg_resolution and a false flag selects bg_resolution_l.
        view.findViewById(R.id.rl_content).setBackgroundResource(this.useLightBackground ? R.drawable.bg_resolution : R.drawable.bg_resolution_l);
        this.recyclerView = view.findViewById(R.id.speed_list);
        // The layout manager is set even when there is no data, so the list is configured either
        // way.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        if (this.resolutionData == null) {
            return;
        }
        this.adapter = new ResolutionAdapter(this.getActivity());
        this.recyclerView.setAdapter(this.adapter);
        // The adapter is also kept as the root view's tag.
        view.setTag(this.adapter);
    }

    /**
     * Adapter over the height array that uses each row's TextView directly as the item view. It
     * remembers one selected position and styles that row differently.
     */
    private class ResolutionAdapter
            extends RecyclerView.Adapter
            implements View.OnClickListener {
        /**
         * Holds the array reference that was read when the adapter was built.
         */
        private final int[] resolutions = resolutionData.heights;
        /**
         * Starts at 0, not at the data's selected index, so row 0 is highlighted until
         * updateSelection runs from onResume.
         */
        private final FormatUtil.IntRef selectedIndex = new FormatUtil.IntRef(0);
        private final int selectedColor = Color.parseColor(StringLookup.decode("", ""));

        private ResolutionAdapter(Context context) {
        }

        /**
         * Rebinds all rows only when the stored position differs from the data's. For example,
         * stored 0 with data 2 stores 2 and redraws, while equal values cause no redraw.
         */
        private void updateSelection() {
            if (resolutionData != null) {
                int current = resolutionData.getSelectedIndex();
                if (((Integer) this.selectedIndex.value).intValue() != current) {
                    this.selectedIndex.value = current;
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows without data, otherwise one row per height.
            if (ResolutionFragment.this.resolutionData == null) {
                return 0;
            }
            return this.resolutions.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(this.resolutions[position] + StringLookup.decode("", ""));
            // Only the stored position gets the highlight colors. Every other row gets the normal
            // text color and its saved background back, because recycled rows may have been
            // highlighted before.
            if (position == ((Integer) this.selectedIndex.value).intValue()) {
                ((TextView) holder.itemView).setTextColor(this.selectedColor);
                holder.itemView.setBackgroundColor(-11711155);
            } else {
                ((TextView) holder.itemView).setTextColor(Color.parseColor(StringLookup.decode("", "")));
                // The item's original background is kept in its plain tag
                holder.itemView.setBackground((Drawable) holder.itemView.getTag());
            }
            // The position goes under a keyed tag so it does not overwrite the plain tag that
            // holds the background.
            holder.itemView.setTag(R.id.tagID_int, position);
        }

        @Override
        public void onClick(View view) {
            if (!ResolutionFragment.this.isAlive()) {
                return;
            }
            // Reads the position that onBindViewHolder wrote for this row.
            int position = ((Integer) view.getTag(R.id.tagID_int));
            ResolutionFragment.this.selectResolution(position);
            // The highlight is updated locally too, before the fragment closes itself.
            this.selectedIndex.value = position;
            this.notifyDataSetChanged();
            ResolutionFragment.this.goBack();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_resolution_list, viewGroup, false);
            view.setOnClickListener((View.OnClickListener) this);
            // Saves the inflated background before any binding changes it, so unselected rows can
            // restore it.
            view.setTag(view.getBackground());
            return new RecyclerView.ViewHolder(view) {};
        }
    }

}
