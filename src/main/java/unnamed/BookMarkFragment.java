/*
 * Shows the player's bookmark panel: a list of saved time marks, a circular seek bar that draws
 * them, a play/pause button, and add and clear-all buttons. The fragment keeps one marks list,
 * shares it with the list adapter and the seek bar, and passes it back to playbackController after
 * every add, delete or clear; onResume reloads it from the controller. Tapping a row, tapping a
 * mark on the bar or finishing a drag seeks the player, but only when no clip controller is set or
 * the time lies in its range. updateProgress moves the bar and refreshes both time labels.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import maxplayer.mediaplayer.videoplayer.R;
import org.videolan.vlc.content.VideoBookMark;
import org.videolan.vlc.utils.widget.BookMarkCircleSeekBar;

public class BookMarkFragment extends BasePlayerFragment implements View.OnClickListener, BookMarkCircleSeekBar.OnMarkClickListener,
        SeekBar.OnSeekBarChangeListener, VideoBookmarkAdapter.OnBookmarkClickListener {

    /**
     * One list instance is handed to the adapter in onViewCreated and to the seek bar, so it is
     * cleared and refilled in place; assigning a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<VideoBookMark> marks = new ArrayList<>();

    private final String stringValue = StringDecoder.decode("", "");
    private BookMarkCircleSeekBar bookMarkSeekBar;
    private ImageView playPauseButton;

    private RecyclerView bookMarkList;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private VideoBookmarkAdapter adapter;

    /**
     * Adding a mark is refused once the list holds this many entries.
     */
    private final int maxMarks = 50;
    private PopupWindow popupMenu;

    /**
     * Set by newInstance in a plain field, not in the arguments bundle; true picks a drawable
     * background for the history row, false a parsed color.
     */
    private boolean useDefaultBackground = true;
    /**
     * Time of the last accepted click, shared by onClick and onItemAction through isDebounced.
     */
    private long lastClickTime = 0L;
    private final long clickDelay = 600L;
    /**
     * Last known media duration in milliseconds, used as the seek bar's scale and cast to int for
     * setMax.
     */
    private long duration = 0;
    /**
     * Reset when the view is created and set after the first finished drag.
     */
    private boolean seekChanged = false;

    /**
     * Sort order for marks, ascending by time: returns 1 when o1 is later and -1 otherwise, so
     * times 5000 and 3000 give 1 and put 3000 first.
     */
    private static int compareByTime(VideoBookMark o1, VideoBookMark o2) {
        if (o1.time - o2.time > 0) {
            return 1;
        }
        return -1;
    }

    /**
     * Reuses a shared title layout with its message and checkbox hidden; confirming empties the
     * list in place and hands the empty list to the controller and the seek bar so all three
     * agree.
     */
    private void showClearAllDialog() {
        if (!isAlive()) {
            return;
        }

        View customTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.d_, null);
        TextView customTitle = customTitleView.findViewById(R.id.ab3);
        View msgTextView = customTitleView.findViewById(R.id.a_i);
        View checkBox = customTitleView.findViewById(R.id.acj);
        customTitle.setText(getString(R.string.eu));
        msgTextView.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCustomTitle(customTitleView)
                .setNegativeButton(R.string.cm, null)
                .setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog can outlive the fragment, so the click checks isAlive again
                        // before touching fields and views.
                        if (!isAlive()) {
                            return;
                        }
                        if (marks != null) {
                            marks.clear();
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (playbackController != null) {
                            playbackController.setBookmarks(marks);
                        }
                        if (bookMarkSeekBar != null) {
                            bookMarkSeekBar.setMarkList(marks);
                        }
                    }
                });

        // getButton only returns a button once the dialog is shown, which is why the color is
        // applied after show().
        AlertDialog dialog = builder.show();
        
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.hl));
    }

    /**
     * position indexes marks; renaming only overwrites that mark's title field and refreshes the
     * adapter, without calling the controller or the seek bar.
     */
    private void showRenameDialog(final int position) {
        if (!isAlive()) {
            return;
        }

        // The dialog is shown before its views are looked up, because findViewById on a dialog
        // finds nothing until its content is installed.
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(R.layout.da)
                .setNegativeButton(R.string.cm, null)
                .setPositiveButton(R.string.wi, null)
                .show();

        final AppCompatEditText editText = dialog.findViewById(R.id.iw);
        editText.setText(marks.get(position).title);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            private static void showKeyboard(AppCompatEditText editText) {
                DialogHelper.setKeyboardVisible(editText, true);
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The keyboard is opened 100 ms after the field gains focus rather than at
                    // once.
                    editText.postDelayed(() -> {
                        showKeyboard(editText);
                    }, 100L);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    marks.get(position).title = editText.getText().toString();
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        // Focus is requested after the focus listener is attached, so this call is what triggers
        // the delayed keyboard.
        editText.requestFocus();

        // The save button starts disabled even though the field is prefilled; the watcher below
        // enables it only after an edit leaves non-empty text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }

        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME go action saves like the save button, but only for non-empty text; other
                // actions return false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO && editText.length() > 0) {
                    marks.get(position).title = editText.getText().toString();
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(StringDecoder.decode("","")));
    }

    public static BookMarkFragment newInstance(boolean useBackgroundBtn) {
        BookMarkFragment fragment = new BookMarkFragment();
        fragment.useDefaultBackground = useBackgroundBtn;
        return fragment;
    }

    /**
     * Returns true and leaves lastClickTime unchanged for a click within 600 ms of the last
     * accepted one, otherwise records now and returns false; with an accepted click at 1000, a
     * click at 1500 is ignored and one at 1700 is accepted.
     */
    private boolean isDebounced() {
        if (System.currentTimeMillis() - lastClickTime < clickDelay) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }

    public void showPlayButton() {
        playPauseButton.setImageResource(R.drawable.player_bm_pause);
    }

    /**
     * Before the view exists the value is kept only in duration; afterwards the seek bar's mark
     * scale is updated too.
     */
    public void setDuration2(long timeDuration) {
        if (duration != timeDuration) {
            duration = timeDuration;
        }
        if (bookMarkSeekBar != null)
            bookMarkSeekBar.setMaxDuration(duration);
    }

    /**
     * Does nothing until the view exists. The bar's max and mark scale change only when the
     * duration differs from the cached one, while progress and both labels change on every call;
     * times are cast to int milliseconds.
     */
    public void updateProgress(long currentTime, long newDuration) {

        if (bookMarkSeekBar == null) {
            return;
        }

        if(duration != newDuration) {
            duration = newDuration;
            bookMarkSeekBar.setMaxDuration(duration);
            bookMarkSeekBar.setMax((int) duration);
        }

        bookMarkSeekBar.setProgress((int) currentTime);

        currentTimeView.setText(AppUtils2.formatTime(currentTime));
        totalTimeView.setText(AppUtils2.formatTime(newDuration));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e_, container, false);
    }

    @Override
    public void onDestroyView() {
        // A showing popup is dismissed before teardown, and any exception is caught and printed so
        // super.onDestroyView still runs.
        try {
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }  catch (Exception e) {
            e.printStackTrace();

        }
        super.onDestroyView();
        // The controller's progress listener is cleared once the view is gone.
        if (playbackController != null) {
            playbackController.clearProgressListener();
        }
    }

    @Override
    public void onMarkClick(int position, long timeInMS) {
        // The long millisecond time is narrowed to int before the range check and the seek.
        int seekTime = (int) timeInMS;
        if (playbackController != null) {
            VideoClipController clip = playbackController.clipController;
            if (clip == null || clip.isInRange(seekTime)) {
                playbackController.seekToPosition(seekTime);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        if (playbackController == null) {
            return;
        }

        // Reloaded in place so the adapter and the seek bar keep holding the same list.
        marks.clear();
        marks.addAll(playbackController.getBookmarks());
        adapter.notifyDataSetChanged();

        // State 4 shows the pause drawable and state 3 the play drawable; any other state leaves
        // the button as it was.
        int state = playbackController.getPlaybackState();
        switch (state) {
            case 4:
                playPauseButton.setImageResource(R.drawable.player_bm_pause);
                break;
            case 3:
                playPauseButton.setImageResource(R.drawable.player_bm_play);
                break;
            default:
        }
        updateProgress(playbackController.saveCurrentPosition(), playbackController.getDuration());

        // The mark list is given to the seek bar after updateProgress has set its duration.
        bookMarkSeekBar.setMarkList(marks);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bookMarkList = view.findViewById(R.id.z_);
        currentTimeView = view.findViewById(R.id.abb);
        totalTimeView = view.findViewById(R.id.abc);
        playPauseButton = view.findViewById(R.id.pz);
        View addBtn = view.findViewById(R.id.a8x);
        View deleteBtn = view.findViewById(R.id.hy);
        deleteBtn.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        bookMarkSeekBar = view.findViewById(R.id.a2f);
        bookMarkSeekBar.setOnSeekBarChangeListener(this);
        bookMarkSeekBar.setOnMarkClickListener(this);

        bookMarkList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter receives the fragment's own list, so later in-place changes only need
        // notifyDataSetChanged.
        adapter = new VideoBookmarkAdapter(requireContext(), marks);
        bookMarkList.setAdapter(adapter);
        adapter.setListener(this);

        seekChanged = false;
        View historyRow = view.findViewById(R.id.hl);
        if (useDefaultBackground) {
            historyRow.setBackgroundResource(R.drawable.hg);
        } else {
            historyRow.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
        }
    }


    /**
     * Action 1 opens a rename/delete popup anchored to the row; any other action seeks to that
     * row's mark. Both paths share the debounce used by onClick.
     */
    @Override
    public void onItemAction(View anchor, final int action, final int position) {

        if (isDebounced()) {
            return;
        }
        if (action == 1) {
            if (!isAlive()) {
                return;
            }

            View longPressView = LayoutInflater.from(getActivity()).inflate(R.layout.ce, null);
            popupMenu = new PopupWindow(longPressView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!isAlive()) {
                        return;
                    }
                    // Clearing the field stops onDestroyView from dismissing a popup that is
                    // already closed.
                    popupMenu = null;
                }
            });
            popupMenu.setBackgroundDrawable(new ColorDrawable());
            popupMenu.showAsDropDown(anchor, 0, 0);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAlive()) {
                        return;
                    }
                    // position was captured when the popup opened and the list may have changed
                    // since, so it is range-checked before use.
                    if (marks == null || marks.isEmpty() || position < 0 || position > marks.size() - 1) {
                        return;
                    }
                    if (popupMenu != null && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                    }
                    final int id = v.getId();
                    if (id == R.id.aaf) {
                        showRenameDialog(position);
                    } else if (id == R.id.a9j) {
                        //Delete

                        marks.remove(position);
                        // After removal the adapter, the controller and the seek bar all receive
                        // the updated list.
                        adapter.notifyDataSetChanged();
                        if (playbackController != null) {
                            playbackController.setBookmarks(marks);
                        }
                        bookMarkSeekBar.setMarkList(marks);
                    }
                }
            };
            View renameButton = longPressView.findViewById(R.id.aaf);
            renameButton.setOnClickListener(listener);
            View deleteButton = longPressView.findViewById(R.id.a9j);
            deleteButton.setOnClickListener(listener);
            return;
        }
        // There is nothing to seek to when the list is empty.
        if (marks.isEmpty()) {
            return;
        }
        VideoBookMark mark = marks.get(position);
        int seekTime = (int) mark.time;
        if (playbackController != null) {
            VideoClipController clip = playbackController.clipController;
            if (clip == null || clip.isInRange(seekTime)) {
                playbackController.seekToPosition(seekTime);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The debounce check comes last, so clicks rejected by the earlier checks do not reset
        // lastClickTime.
        if (!isAlive()) {
            return;
        }
        if (playbackController == null) {
            return;
        }
        if (isDebounced()) {
            return;
        }
        boolean found = false;

        int viewId = view.getId();

        if (viewId == R.id.hy) {
            showClearAllDialog();

        } else if (viewId == R.id.pz) {
            // State 5 first seeks to the start, then shares state 4's handling; state 3 pauses and
            // shows the pause drawable.
            int currentState = playbackController.getPlaybackState();
            switch(currentState) {
                case 5:
                    playbackController.seekToPosition(0);
                    // falls through to resume playback
                case 4:
                    playbackController.updateControlsVisibility();
                    playPauseButton.setImageResource(R.drawable.player_bm_play);
                    break;
                case 3:
                    playbackController.pausePlayback();
                    playPauseButton.setImageResource(R.drawable.player_bm_pause);
                    break;
                default:
            }

        } else if (viewId == R.id.a8x) {
            if(marks.size() >= maxMarks) {
                return;
            }

            // The list is refilled from the controller before the duplicate check and the insert.
            marks.clear();
            marks.addAll(playbackController.getBookmarks());

            int position = playbackController.saveCurrentPosition();
            // Duplicates are judged by whole seconds: a position of 12345 ms gives 12, so an
            // existing mark at 12900 ms blocks it while one at 13000 ms does not.
            int index = position / 1000;
            for (VideoBookMark item : marks) {
                if ((long)(item.time / 1000) == (long)index) {
                    found = true;
                    break;
                }
            }
            if (found) {
                ToastUtils.showToast(getString(R.string.ce));
                return;
            }

            // The title joins two resource strings and the formatted position with spaces.
            String titleval = getString(R.string.cd) + " " + getString(R.string.bw) + " " + AppUtils2.formatTime((long) position);
            VideoBookMark markers = new VideoBookMark(titleval, (long) position);
            marks.add(markers);

            // add marker in ascending order
            Collections.sort(marks, (o1, o2) -> compareByTime(o1, o2));
            // After sorting, the adapter, the controller and the seek bar get the list, with the
            // bar's duration set before its mark list.
            adapter.notifyDataSetChanged();
            playbackController.setBookmarks(marks);
            bookMarkSeekBar.setMaxDuration(duration);
            bookMarkSeekBar.setMarkList(marks);
            return;
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the finger lifts, not while dragging, after refreshing duration from the
     * controller; progress uses the int milliseconds set by updateProgress.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playbackController == null) {
            return;
        }
        duration = playbackController.getDuration();

        int currentProgress = seekBar.getProgress();
        VideoClipController clip = playbackController.clipController;
        if (clip == null || clip.isInRange(currentProgress)) {
            playbackController.seekToPosition(currentProgress);
        }

        if (!seekChanged) {
            seekChanged = true;
        }

    }
}
