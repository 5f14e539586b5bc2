/*
 * Shows the current video's bookmarks as a list and as marks on a circle seek bar, and lets the
 * user add, rename, delete, clear and jump to them. The fragment keeps its own bookMarks list,
 * which onResume and the add action reload from videoPlayer. Adding, deleting or clearing pushes
 * the list back through videoPlayer.updateBookMarks and seekBar.setMarkList, while a rename only
 * refreshes the adapter. The list rows, the item menu and the seek bar marks all call back into
 * this fragment, and each jump checks videoPlayer.seekGuard, when present, before seekTo. The
 * public updateTime, setDuration and resetPlayButton let a caller keep the bar, the time labels
 * and the play icon in step with playback.
 */
package org.videolan.vlc.player.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.content.VideoBookMark;
import org.videolan.vlc.utils.widget.BookMarkCircleSeekBar;

import unnamed.BookMarkAdapter;
import unnamed.CastHelper;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.StringLookup;
import unnamed.ToastUtils;
/**
 * 播放界面，书签列表
 */
public class BookMarkFragment extends BasePlayerFragment implements View.OnClickListener, BookMarkCircleSeekBar.OnMarkClickListener, SeekBar.OnSeekBarChangeListener, BookMarkAdapter.OnItemClickListener {

    private final String tag = StringLookup.lookup("", "");
    private BookMarkCircleSeekBar seekBar; // 进度条
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, which is built on this same instance, so it is always cleared and
     * refilled in place and never replaced.
     */
    private final ArrayList<VideoBookMark> bookMarks = new ArrayList<>();
    private BookMarkAdapter adapter; // 书签适配器
    private PopupWindow moreMenu;
    private TextView currentTimeText;
    private TextView endTimeText;
    private ImageView playButton;
    /**
     * Upper bound checked before each add; once reached, the add button does nothing and shows no
     * message.
     */
    private final int maxBookMarks = 50;
    /**
     * Set only by newInstance and read once in onViewCreated to pick the background.
     */
    private boolean useBottomBackground = true;
    /**
     * Kept in the same units as videoPlayer.getLength(); it is the scale the seek bar uses to
     * place marks.
     */
    private long duration = 0L; // 视频时长
    /**
     * Set after a drag is released and cleared whenever the view is created again.
     */
    private boolean userSeeking = false; // 用户是否拖动进度条

    /**
     * @param fromVideoPlayer 为 true 时使用底部弹窗背景，否则使用纯色背景
     */
    public static BookMarkFragment newInstance(boolean fromVideoPlayer) {
        // The flag is written straight to the field, not to an arguments bundle, and is read in
        // onViewCreated.
        BookMarkFragment fragment = new BookMarkFragment();
        fragment.useBottomBackground = fromVideoPlayer;
        return fragment;
    }

    private void showClearAllDialog() {
        if (!isAlive()) {
            return;
        }

        DialogHelper.showConfirmDialog(getActivity(), getString(R.string.clear_all_bookmark), R.string.cancel, R.string.delete, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked again because the confirm callback can run after the fragment has
                // stopped being alive.
                if (!isAlive()) {
                    return;
                }

                if (bookMarks != null) {
                    bookMarks.clear();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The now-empty list is pushed so the player and the seek bar drop every mark.
                if (videoPlayer != null) {
                    videoPlayer.updateBookMarks(bookMarks);
                }
                if (seekBar != null) {
                    seekBar.setMarkList(bookMarks);
                }
            }
        });
    }

    /**
     * position indexes bookMarks; the item menu checks its bounds before calling here. The dialog
     * uses a custom layout with its own title, field, error text and two buttons.
     */
    private void showRenameDialog(final int position) {
        if (!isAlive()) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(R.layout.dialog_rename_edittext).create();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        Point pointSize = DisplayUtils.getScreenSize(getActivity());
        int dialogWidth = DisplayUtils.dpToPx(getActivity(), 312.0F);
        // Tablets get 86% of the shorter screen side, e.g. a 1200 x 1920 screen gives 1032 px;
        // phones get a fixed 312 dp.
        attributes.width = (DisplayUtils.isTablet(getActivity())) ? (int) (Math.min(pointSize.x, pointSize.y) * 0.86) : dialogWidth;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_normal);
        // The dialog is shown before findViewById so its content view is installed and the lookups
        // do not return null.
        dialog.show();

        final AppCompatTextView titleTV = dialog.findViewById(R.id.tv_title);
        final AppCompatEditText contentET = dialog.findViewById(R.id.et_content);
        final AppCompatTextView errorTV = dialog.findViewById(R.id.tv_error);
        final AppCompatTextView button1TV = dialog.findViewById(R.id.tv_button1);
        final AppCompatTextView button2TV = dialog.findViewById(R.id.tv_button2);

        titleTV.setText(R.string.rename);
        button1TV.setText(R.string.cancel);
        button2TV.setText(R.string.rename);

        contentET.setText(((VideoBookMark) bookMarks.get(position)).title);
        contentET.setBackgroundResource(R.drawable.bg_dialog_edittext);

        // 获取焦点后弹出键盘
        contentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The 100 ms delay lets the keyboard request run after the dialog window has
                    // taken focus.
                    contentET.postDelayed(() -> DialogHelper.setKeyboardVisible(contentET, true), 100);
                }
            }
        });

        // 取消
        button1TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.setKeyboardVisible(contentET, false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // 重命名
        button2TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentET.getText().toString();
                // An empty name closes the dialog and leaves the title unchanged.
                if (TextUtils.isEmpty(content)) {
                    dialog.dismiss();
                    return;
                }
                // 检查同名
                if (bookMarks != null && !bookMarks.isEmpty()) {
                    for (VideoBookMark m : bookMarks) {
                        if (TextUtils.equals(content, m.title)) {
                            Logger.log(StringLookup.lookup("", ""));
                            errorTV.setVisibility(View.VISIBLE);
                            button2TV.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
                            button2TV.setEnabled(false);
                            return;
                        }
                    }
                }

                ((VideoBookMark) bookMarks.get(position)).title = contentET.getText().toString();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        contentET.requestFocus();

        // 设置重命名按钮可点状态
        button2TV.setEnabled(false);
        button2TV.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dialog == null) {
                    return;
                }
                // Every edit hides the duplicate error; empty text disables renaming and switches
                // to the empty-field background.
                errorTV.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s)) {
                    button2TV.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
                    button2TV.setEnabled(false);
                    contentET.setBackgroundResource(R.drawable.bg_dialog_edittext_empty);
                } else {
                    button2TV.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
                    button2TV.setEnabled(true);
                    contentET.setBackgroundResource(R.drawable.bg_dialog_edittext);
                }
            }
        });

        // 键盘确定回调
        contentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Go action repeats the rename button's checks and returns true
                // only after a successful rename.
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    String content = contentET.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    if (bookMarks != null && !bookMarks.isEmpty()) {
                        for (VideoBookMark m : bookMarks) {
                            if (TextUtils.equals(content, m.title)) {
                                Logger.log(StringLookup.lookup("", ""));
                                errorTV.setVisibility(View.VISIBLE);
                                button2TV.setTextColor(Color.parseColor(StringLookup.lookup("", "")));
                                button2TV.setEnabled(false);
                                return false;
                            }
                        }
                    }

                    ((VideoBookMark) bookMarks.get(position)).title = contentET.getText().toString();
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the play icon.
     */
    public void resetPlayButton() {
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Before the view exists only the field is stored; onResume's updateTime and the add action
     * later pass it to the seek bar.
     */
    public void setDuration(long duration) {
        if (this.duration != duration) {
            this.duration = duration;
        }
        if (seekBar != null) {
            seekBar.setMaxDuration(this.duration);
        }
    }

    /**
     * Does nothing until the view is created. A changed duration updates both the mark scale and
     * the SeekBar maximum; progress is cast to int, e.g. 90000 moves the thumb to 90000 of that
     * maximum.
     */
    public void updateTime(long progress, long duration) {
        if (seekBar == null) {
            return;
        }

        if (this.duration != duration) {
            this.duration = duration;
            seekBar.setMaxDuration(duration);
            seekBar.setMax((int) this.duration);
        }
        seekBar.setProgress((int) progress);
        currentTimeText.setText(CastHelper.formatTime(progress));
        endTimeText.setText(CastHelper.formatTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The player is seeked only when the drag is released, not on each progress change. The
     * duration is refreshed from the player first, and a null seekGuard means no seek is blocked.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (videoPlayer == null) {
            return;
        }
        duration = videoPlayer.getLength();
        int time = seekBar.getProgress();

        if (videoPlayer.seekGuard == null || videoPlayer.seekGuard.canSeekTo(time)) {
            videoPlayer.seekTo(time);
        }

        if (!userSeeking) {
            userSeeking = true;
        }
    }

    /**
     * Tapping a mark on the bar seeks to its timestamp, subject to the same seekGuard check.
     */
    @Override
    public void onMarkClick(int position, long timeStamp) {
        if (videoPlayer == null) {
            return;
        }

        int time = (int) timeStamp;
        if (videoPlayer.seekGuard != null && !videoPlayer.seekGuard.canSeekTo(time)) {
            return;
        }

        videoPlayer.seekTo(time);
    }

    /**
     * Taps are debounced by isDoubleClick. Action 1 opens the rename/delete menu under the row;
     * any other action jumps to the bookmark.
     */
    @Override
    public void onItemClick(View view, int action, final int position) {
        if (isDoubleClick()) {
            return;
        }
        switch (action) {

            case 1: // 更多菜单
                if (!isAlive()) {
                    return;
                }

                View popView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bookmark_item_more, null);
                // A focusable popup with a background drawable closes when the user touches
                // outside it.
                moreMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                moreMenu.setOnDismissListener(new PopUpDismiss());
                moreMenu.setBackgroundDrawable(new ColorDrawable());
                moreMenu.showAsDropDown(view, 0, 0);

                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isAlive()) {
                            return;
                        }

                        // position was captured when the menu opened, so it is checked again in
                        // case the list changed meanwhile.
                        if (bookMarks == null || bookMarks.isEmpty() || position < 0 || position > bookMarks.size() - 1) {
                            return;
                        }
                        if (moreMenu != null && moreMenu.isShowing()) {
                            moreMenu.dismiss();
                        }
                        switch (v.getId()) {
                            case R.id.tv_rename: // 重命名
                                showRenameDialog(position);
                                break;

                            case R.id.tv_delete:
                                // Deleting pushes the shorter list to the player and to the seek
                                // bar marks.
                                bookMarks.remove(position);
                                adapter.notifyDataSetChanged();

                                if (videoPlayer != null) {
                                    videoPlayer.updateBookMarks(bookMarks);
                                }
                                seekBar.setMarkList(bookMarks);
                                break;

                            default:
                                break;
                        }
                    }
                };

                popView.findViewById(R.id.tv_rename).setOnClickListener(l);
                popView.findViewById(R.id.tv_delete).setOnClickListener(l);
                break;

            default: // 秒跳
                // The jump uses the bookmark's stored time cast to int and is dropped if seekGuard
                // refuses it.
                if (!bookMarks.isEmpty()) {
                    int time = (int) ((VideoBookMark) bookMarks.get(position)).time;
                    if (videoPlayer == null) {
                        return;
                    }
                    if (videoPlayer.seekGuard != null && !videoPlayer.seekGuard.canSeekTo(time)) {
                        return;
                    }
                    videoPlayer.seekTo(time);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_bookmark, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wires buttons and seek bar listeners to this fragment and builds the adapter on the
        // shared bookMarks list.
        recyclerView = view.findViewById(R.id.rcv_list);

        currentTimeText = view.findViewById(R.id.tv_video_currentTime);
        endTimeText = view.findViewById(R.id.tv_video_endTime);
        playButton = view.findViewById(R.id.iv_video_play);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.tv_add_mark).setOnClickListener(this);
        view.findViewById(R.id.clear_all).setOnClickListener(this);

        seekBar = view.findViewById(R.id.seekBar_video);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnMarkClickListener(this);
        seekBar.init();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new BookMarkAdapter(requireContext(), bookMarks);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        userSeeking = false;

        final View bottomV = view.findViewById(R.id.cl_bg);
        if (useBottomBackground) {
            bottomV.setBackgroundResource(R.drawable.bg_player_bottom_fragment);
        } else {
            bottomV.setBackgroundColor(Color.parseColor(StringLookup.lookup("", "")));
        }
    }

    /**
     * Each resume reloads the bookmarks from the player, so the list and marks reflect its current
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (videoPlayer == null) {
            return;
        }

        bookMarks.clear();
        bookMarks.addAll(videoPlayer.getBookMarks());
        adapter.notifyDataSetChanged();

        int playerState = videoPlayer.getPlayerState();
        // State 304 shows the play icon and 303 the pause icon; any other state leaves the icon as
        // it is.
        if (playerState == 304) {
            playButton.setImageResource(R.drawable.ic_play);
        } else if (playerState == 303) {
            playButton.setImageResource(R.drawable.ic_pause);
        }

        updateTime(videoPlayer.getTime(), videoPlayer.getLength());

        // Marks are set after updateTime has applied the current duration.
        seekBar.setMarkList(bookMarks);
    }

    @Override
    public void onDestroyView() {
        // The menu is dismissed before the view goes away; any exception from that is caught and
        // printed so teardown continues.
        try {
            if (moreMenu != null && moreMenu.isShowing()) {
                moreMenu.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();

        // The player is released after the view is destroyed.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        // All buttons are ignored while the fragment is not alive, has no player, or on a repeated
        // tap.
        if (!isAlive() || videoPlayer == null) {
            return;
        }
        if (isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.clear_all:
                showClearAllDialog();
                break;

            case R.id.iv_video_play: // 播放或暂停
                int playerState = videoPlayer.getPlayerState();
                // State 304 starts playback, 303 pauses and 305 seeks to 0 then plays; any other
                // state does nothing.
                if (playerState == 304) { // 播放
                    videoPlayer.play();
                    playButton.setImageResource(R.drawable.ic_pause);
                } else if (playerState == 303) { // 暂停
                    videoPlayer.pause();
                    playButton.setImageResource(R.drawable.ic_play);
                } else if (playerState == 305) { // 从头播放
                    videoPlayer.seekTo(0);
                    videoPlayer.play();
                    playButton.setImageResource(R.drawable.ic_pause);
                }
                break;

            case R.id.tv_add_mark: // 添加书签

                if (bookMarks.size() >= maxBookMarks) { // 限制数量
                    break;
                }

                // Reloaded from the player so the duplicate check and the cap of the saved list
                // run against its latest bookmarks.
                bookMarks.clear();
                bookMarks.addAll(videoPlayer.getBookMarks());

                final int currentPosition = videoPlayer.getTime();
                // Duplicates are detected by whole second after integer division, e.g. an existing
                // mark at 12400 and a current time of 12900 both give 12, so a toast is shown and
                // nothing is added.
                final int currentSecond = currentPosition / 1000;

                for (VideoBookMark m : bookMarks) {
                    if (m.time / 1000 == currentSecond) {
                        ToastUtils.showToast(getString(R.string.bookmark_has_same));
                        return;
                    }
                }

                String name = getString(R.string.bookmark) + " " + getString(R.string.at) + " " + CastHelper.formatTime(currentPosition);
                VideoBookMark mark = new VideoBookMark(name, currentPosition);
                bookMarks.add(mark);
                // Keeps the list ordered by time, ascending, so the rows and the marks run in
                // playback order.
                Collections.sort(bookMarks, new Comparator<VideoBookMark>() {

                    @Override
                    public int compare(VideoBookMark o1, VideoBookMark o2) {
                        if (o1.time - o2.time > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });

                adapter.notifyDataSetChanged();

                if (videoPlayer != null) {
                    videoPlayer.updateBookMarks(bookMarks);
                }

                // The stored duration is applied before the marks so they are placed on the same
                // scale.
                seekBar.setMaxDuration(duration);
                seekBar.setMarkList(bookMarks);
                break;

            default:
                break;
        }
    }

    /**
     * Clears moreMenu when the popup closes so onDestroyView does not dismiss a popup already
     * gone; skipped when the fragment is no longer alive.
     */
    private class PopUpDismiss implements PopupWindow.OnDismissListener {

        public PopUpDismiss() {
        }

        @Override
        public void onDismiss() {
            if (!isAlive()) {
                return;
            }
            moreMenu = null;
        }
    }
}
