/*
 * Shows PlaybackManager's play queue in a PeekSheetDialog, where the user can drag rows to reorder
 * the queue and tap an icon to cycle the repeat mode. The views, adapter and drag helper are built
 * once in the constructor, while show builds a new dialog each time, reads the mode and queue
 * size, and then scrolls toward the current item. Drags move entries in the manager's playlist
 * list directly; when a drag ends the whole list is redrawn and the manager recomputes its current
 * index. A mode change updates the icon and title, shows a toast, stores the mode in the default
 * SharedPreferences, has the manager reload it and posts a PlaybackBusEvent.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import maxplayer.mediaplayer.videoplayer.R;

public class PlaylistSortDialog implements QueueItemListener, View.OnClickListener {

    private Activity activity;
    private View contentView;
    private PeekSheetDialog dialog;
    private PlayQueueAdapter adapter;
    private RecyclerView recyclerView;
    private TextView songCountView;
    private TextView titleView;
    private AppCompatImageView iconView;
    /**
     * Repeat mode from 0 to 3. It is read from PlaybackManager on show and cycled by the icon;
     * updateSortLabel maps 0 to 3 onto the queue_mode_order, shuffle, repeat_one and repeat_all
     * drawables.
     */
    private int sortMode;

    public PlaylistSortDialog(Activity activity) {
        this.activity = activity;
        this.contentView = View.inflate(activity, R.layout.i2, null);

        // In landscape the content gets a minimum height equal to the shorter screen side.
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            int minSize = Math.min(DisplayUtils.getScreenHeight(activity), DisplayUtils.getScreenWidth(activity));
            contentView.setMinimumHeight(minSize);
        }

        recyclerView = contentView.findViewById(R.id.y_);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        adapter = new PlayQueueAdapter(this.activity);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.xz).setOnClickListener(this);
        songCountView = contentView.findViewById(R.id.y1);
        titleView = contentView.findViewById(R.id.sj);
        iconView = contentView.findViewById(R.id.a35);
        // iconView and the click target are the same view; onClick treats its id as the mode
        // toggle.
        contentView.findViewById(R.id.a35).setOnClickListener(this);

        // Only up and down drags are enabled and the swipe flags are 0, so ItemTouchHelper starts
        // no swipes and onSwiped has nothing to do.
        ItemTouchHelper touchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
                        super.onSelectedChanged(viewHolder, i);
                        // State 0 is the idle state reached when a drag ends. The refresh is
                        // posted so it runs after this callback returns; the manager then
                        // recomputes which index is current now that items have moved.
                        if (i == 0) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    PlaybackManager.getInstance().refreshCurrentIndex();
                                }
                            });
                        }
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // With no playlist the move is reported as handled, but nothing changes.
                        if (PlaybackManager.getInstance().getPlaylist() == null) {
                            return true;
                        }

                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        // The playlist is reordered in place by adapter position, so adapter order
                        // must mirror playlist order. The adapter is only told about the move
                        // here; the full redraw comes when the drag ends.
                        MiscUtils.moveElement(PlaybackManager.getInstance().getPlaylist(), fromPosition, toPosition);
                        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }
                });
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(touchHelper);
    }

    /**
     * An analytics event is logged only when sendEvent is true, which is the icon toggle and not
     * the first display. A mode outside 0 to 3 changes nothing.
     */
    private void updateSortLabel(boolean sendEvent) {
        switch (this.sortMode) {
            case 0:
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.queue_mode_order);
                }

                if (titleView != null) {
                    titleView.setText(R.string.wo);
                }

                if (sendEvent) {
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                break;
            case 1:
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.queue_mode_shuffle);
                }

                if (titleView != null) {
                    titleView.setText(R.string.wq);
                }

                if (sendEvent) {
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                break;
            case 2:
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.queue_mode_repeat_one);
                }

                if (titleView != null) {
                    titleView.setText(R.string.wp);
                }

                if (sendEvent) {
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                break;
            case 3:
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.queue_mode_repeat_all);
                }

                if (titleView != null) {
                    titleView.setText(R.string.wn);
                }

                if (sendEvent) {
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                break;
        }
    }

    /**
     * Targets the current index plus the number of fully visible rows, so the rows after the
     * current item come into view with it, capped at the last index. For example, with current 10
     * and rows 0 to 7 fully visible the target is 17, and with 12 items it is cut to 11.
     */
    private void scrollToCurrent() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int visibleCount = lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition;
        int targetPosition = PlaybackManager.getInstance().getCurrentIndex() + visibleCount;
        if (targetPosition > recyclerView.getAdapter().getItemCount() - 1) {
            targetPosition = recyclerView.getAdapter().getItemCount() - 1;
        }

        recyclerView.scrollToPosition(targetPosition);
    }

    /**
     * The mode is read again from PlaybackManager on each show, and the label is set without
     * logging.
     */
    private void showDialog() {
        this.sortMode = PlaybackManager.getInstance().getRepeatMode();
        updateSortLabel(false);
        if (songCountView != null && PlaybackManager.getInstance().getPlaylist() != null) {
            String count = StringDecoder.decode("", "") + PlaybackManager.getInstance().getPlaylist().size() + StringDecoder.decode("", "");
            songCountView.setText(count);
        }

        // In landscape both heights passed to the dialog are the shorter screen side minus the
        // status and navigation bars; in portrait both are 360 dp converted to pixels.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int contentHeight = Math.min(DisplayUtils.getScreenHeight(activity), DisplayUtils.getScreenWidth(activity));
            int maxDialogHeight = contentHeight - DisplayUtils.getStatusBarHeight(activity.getResources()) - DisplayUtils.getNavigationBarHeight(activity);
            dialog = new PeekSheetDialog(activity, maxDialogHeight, maxDialogHeight);
        } else {
            dialog = new PeekSheetDialog(activity, DisplayUtils.dpToPx(activity, 360.0F), DisplayUtils.dpToPx(activity, 360.0F));
        }

        dialog.setContentView(contentView);
        dialog.show();
        // Posted so that it runs after the dialog has laid out the list, since the layout manager
        // reports no visible positions before layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrent();
            }
        });
    }

    /**
     * Uses the same strings as updateSortLabel; an unknown mode leaves the text at its initial
     * value.
     */
    private void showSortToast() {
        String text = "";
        switch (sortMode) {
            case 0:
                text = activity.getString(R.string.wo);
                break;
            case 1:
                text = activity.getString(R.string.wq);
                break;
            case 2:
                text = activity.getString(R.string.wp);
                break;
            case 3:
                text = activity.getString(R.string.wn);
                break;
            default:
                break;
        }

        ToastUtils.showToast(text);
    }

    @Override
    public void onItemChanged(int position) {
        refresh();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public PlaylistSortDialog show() {
        showDialog();
        return this;
    }

    /**
     * Redraws every row and rewrites the count label, using a separate label when there is no
     * playlist.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ArrayList<?> playlist = PlaybackManager.getInstance().getPlaylist();
        if (songCountView != null) {
            if (playlist == null) {
                songCountView.setText(StringDecoder.decode("", ""));
            } else {
                String count = StringDecoder.decode("", "") + playlist.size() + StringDecoder.decode("", "");
                songCountView.setText(count);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // xz closes the dialog, and a35 advances the mode.
        int i = view.getId();
        if (i == R.id.xz) {
            dismiss();
            return;
        }

        if (i == R.id.a35) {
            // Wraps after 3 back to 0: 2, then 3, then 0.
            sortMode++;
            if (sortMode > 3) {
                sortMode = 0;
            }

            updateSortLabel(true);
            showSortToast();
            // Stores the new mode, then has PlaybackManager reload its repeat mode and posts a
            // PlaybackBusEvent on the default EventBus for subscribers.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext());
            prefs.edit().putInt(StringDecoder.decode("", ""), sortMode).apply();
            PlaybackManager.getInstance().loadRepeatMode();
            EventBus.getDefault().post(new PlaybackBusEvent());
            return;
        }

    }
}
