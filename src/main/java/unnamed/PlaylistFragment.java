package unnamed;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.activities.MusicPlayListSelectActivity;
import org.videolan.vlc.application.BaseActivity;
import org.videolan.vlc.content.PlayListManager;

public class PlaylistFragment extends MediaPage implements SwipeRefreshLayout.OnRefreshListener {
    private static final String sourceTag = StringDecoder.decode("", "");
    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSheetDialog bottomSheetDialog;
    private ActionBar actionBar;

    // Handle the result when the Add Playlist dialog returns
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025 // Request code for adding playlist
                && resultCode == 0x1001) // Result code from the playlist selection
        {
            if (data != null){
                // Retrieve the result object from the intent
                PlayListManager.AddPlayListResult result = data.getParcelableExtra(StringDecoder.decode("", ""));
                // Add the new playlist
                PlayListManager.getInstance().addPlayList(result, ((BaseActivity) getActivity()).getToolbar());
                //Refresh the RecyclerView data
                adapter.notifyDataSetChanged();
            }
        }
    }


    // Called when the fragment is attached to an activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Register this fragment as an EventBus subscriber
        EventBus.getDefault().register(this);
    }


    // Create the options menu for this fragment
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // If the check fails, do not show menu options
        if (!ConnectivityChecker.isConnected(getContext())) {
            return;
        }
        inflater.inflate(R.menu.x, menu);
    }

    // Create and return the view hierarchy for the fragment
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflate the layout for the playlist fragment
        View view = layoutInflater.inflate(R.layout.e4, viewGroup, false);
        // Get the RecyclerView by id
        recyclerView = view.findViewById(R.id.ze);
        swipeRefreshLayout = view.findViewById(R.id.k);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.ic, R.color.id, R.color.ie);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        setHasOptionsMenu(true);
        // Use a LinearLayoutManager to lay out the RecyclerView items vertically
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Create PlaylistAdapter and bind it
        adapter = new PlaylistAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        return view;  // Return inflated view
    }

    // Detach the adapter and release the RecyclerView
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 取消EventBus订阅
        EventBus.getDefault().unregister(this);
    }

    // Handle selections from the options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (!isAlive()) {
            return false;
        }

        // Get the related fragment
        Fragment fragment = getParentFragment();
        // If it is a MediaTabsFragment, pass the item on to it
        if (fragment instanceof MediaTabsFragment) {
            ((MediaTabsFragment)fragment).onMenuItemSelected(menuItem.getItemId());
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // If hosted activity is BaseActivity
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            baseActivity.setOnBackPressListener(null); // Remove back press listener
        }
    }

    @Override
    public void onResume() {
        MainActivity.lastPlayedPath = sourceTag;

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Empty implementation for media list loaded callback
    @Override
    void setMediaList(ArrayList<MediaInfo> mediaInfos) {
    }

    // Set the refresh state of swipe layout
    @Override
    void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(PlaylistChangedEvent event) {
        if (event != null && isAlive()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //Header type ViewHolder for displaying the playlist section title and count
    class PlaylistHeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public PlaylistHeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.a8k);
        }
    }

    //Regular item ViewHolder for displaying an individual playlist entry
    class PlaylistItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private ImageView thumbnailView;
        private AppCompatImageView menuButton;

        public PlaylistItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.a7w);
            subtitleText = itemView.findViewById(R.id.a5l);
            thumbnailView = itemView.findViewById(R.id.iu);
            menuButton = itemView.findViewById(R.id.tw);
        }
    }

    class PlaylistAdapter extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            return 1 + PlayListManager.getInstance().getPlayLists().size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onClick(View view) {
            // If the view is the menu button (triple-dot button)
            if (view.getId() == R.id.tw) {
                Object tag = view.getTag();
                if (tag == null) return;
                int index = (int) tag;
                if (index == 0) return;
                int badgeIndex = index - 1;
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                PlayListManager.PlayListBean playList = PlayListManager.getInstance().getPlayLists().get(badgeIndex);

                // Inflate bottom sheet layout and show it as dialog
                View dialogView = View.inflate(getActivity(), R.layout.i4, null);
                bottomSheetDialog = DialogHelper.showBottomSheet(getActivity(), dialogView, null);

                TextView titleView = dialogView.findViewById(R.id.a7w);
                View topContainer = dialogView.findViewById(R.id.adr);

                // Set title, and for the fixed playlist also the header height
                if(playList.isDefault()){
                    titleView.setText(R.string.rc);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
                    if (params == null)
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.height = DisplayUtils.dpToPx(getContext(), 78.0f);
                    topContainer.setLayoutParams(params);
                }else{
                    titleView.setText(playList.getName());
                }

                View deleteButton = dialogView.findViewById(R.id.jd);
                // For the fixed playlist, hide delete button
                if(playList.isDefault())
                    deleteButton.setVisibility(View.GONE);
                deleteButton.setTag(badgeIndex);
                deleteButton.setOnClickListener(itemClickListener);

                View renameButton = dialogView.findViewById(R.id.zw);
                // For the fixed playlist, hide rename button
                if(playList.isDefault())
                    renameButton.setVisibility(View.GONE);
                renameButton.setTag(badgeIndex);
                renameButton.setOnClickListener(itemClickListener);


                View playButton = dialogView.findViewById(R.id.xv);
                playButton.setTag(badgeIndex);
                playButton.setOnClickListener(itemClickListener);
            } else if (view.getId() == R.id.yg) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // If "Add" button clicked, create a dialog to input the playlist name
                AlertDialog addDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.gj)
                        .setView(R.layout.ga)
                        .setNegativeButton(R.string.cm, null)
                        .setPositiveButton(R.string.gh, null)
                        .show();
                // Find the input EditText in the dialog
                AppCompatEditText editText = addDialog.findViewById(R.id.iw);

                // Automatically show keyboard when the EditText gains focus
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private static void showKeyboard(AppCompatEditText text) {
                        DialogHelper.setKeyboardVisible(text, true);
                    }

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            AppCompatEditText editText1 = editText;

                            //Show keyboard after 100 milliseconds
                            editText1.postDelayed(() -> showKeyboard(editText1), 100L);
                        }
                    }
                });

                // Handle positive button click (Add logic)
                addDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isAlive()) {
                            return;
                        }
                        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        Intent intent = new Intent(getActivity(),MusicPlayListSelectActivity.class);
                        intent.putExtra(StringDecoder.decode("", ""),
                                editText.getText().toString() // Pass playlist name to next activity
                        );
                        startActivityForResult(intent,1025);
                        addDialog.dismiss(); // Close dialog
                    }
                });
                // Handle negative button click (Cancel)
                addDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Hide keyboard when dialog is dismissed
                        DialogHelper.setKeyboardVisible(editText, false);
                        addDialog.dismiss();
                    }
                });

                editText.requestFocus();
                // Disable OK button when input is empty
                addDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                // Listen to text input changes to enable/disable OK button dynamically
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        addDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                                !TextUtils.isEmpty(editable)
                        );
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }
                });
            } else {
                // Otherwise, user clicked on an item — open PlaylistDetailFragment
                Object tag = view.getTag();
                if (tag == null) return;
                int index = (int) tag;
                int adjustedIndex = index - 1;
                PlayListManager.PlayListBean playList = PlayListManager.getInstance().getPlayLists().get(adjustedIndex);
                PlaylistDetailFragment detailFragment = PlaylistDetailFragment.newInstance(playList);
                BaseActivity.showFragment(
                        getActivity().getSupportFragmentManager(),
                        detailFragment,
                        true
                );
            }
        }

        // Bind data to ViewHolder based on position and type
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerView.ViewHolder itemHolder = holder;
            if (itemHolder instanceof PlaylistFragment.PlaylistHeaderHolder) {
                int playlistCount = PlayListManager.getInstance().getPlayLists().size();
                PlaylistFragment.PlaylistHeaderHolder headerHolder = (PlaylistFragment.PlaylistHeaderHolder) itemHolder;
                headerHolder.titleText.setText(StringDecoder.decode("", "") + playlistCount + StringDecoder.decode("", ""));
            } else {
                PlaylistItemHolder playItemHolder = (PlaylistItemHolder) itemHolder;
                PlayListManager.PlayListBean playList = PlayListManager.getInstance().getPlayLists().get(position - 1);
                // The fixed playlist uses a fixed title and icon
                if(playList.isDefault()) {
                    playItemHolder.titleText.setText(R.string.rc);
                    playItemHolder.thumbnailView.setImageResource(R.drawable.playlist_favourite_cover);
                }
                else {
                    playItemHolder.titleText.setText(playList.getName());
                    MediaFileUtils.loadPlaylistCover(getContext(), playList, playItemHolder.thumbnailView);
                }

                playItemHolder.subtitleText.setText(MediaFileUtils.formatDetails(getContext(), playList.getCount(), playList.getDuration()));

                playItemHolder.menuButton.setTag(position);
                playItemHolder.menuButton.setOnClickListener(this);

                itemHolder.itemView.setTag(position);
            }
            itemHolder.itemView.setOnClickListener(this);
        }


        //Create new ViewHolder based on viewType
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                View showView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.i3,
                        viewGroup,
                        false
                );
                return new PlaylistFragment.PlaylistHeaderHolder(showView);
            } else {
                View showView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.i1,
                        viewGroup,
                        false
                );
                return new PlaylistItemHolder(showView);
            }
        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Dismiss the bottom sheet dialog when any action is clicked
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
                // Get the position tag from the clicked view
                Object tag = view.getTag();
                int position = (int) tag;
                if (position == -1) return;
                // Get the list of playlists
                List<PlayListManager.PlayListBean> list = PlayListManager.getInstance().getPlayLists();
                if (list.isEmpty()) return;
                PlayListManager.PlayListBean currentPlaylist = list.get(position);
                // Handle the click event based on the button ID
                int id = view.getId();
                if(id == R.id.jd){  // Delete button clicked
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    // Create and show confirmation dialog for deletion
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.h1)
                            .setPositiveButton(R.string.gv, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirm deletion
                                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                    PlayListManager.getInstance().deletePlayList(currentPlaylist);
                                    PlaylistAdapter.this.notifyDataSetChanged();  // Refresh RecyclerView to update UI
                                }
                            })
                            .setNegativeButton(R.string.cm, null)
                            .show();  // Show the dialog
                }
                else if (id == R.id.zw) {
                    // Handle "Rename Playlist" item click
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    // Create the dialog for renaming the playlist
                    AlertDialog renameDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.wi)
                            .setView(R.layout.ga)
                            .setNegativeButton(R.string.cm, null)
                            .setPositiveButton(R.string.wi, null)
                            .show();
                    // Set current playlist name in the EditText
                    AppCompatEditText editText = renameDialog.findViewById(R.id.iw);
                    editText.setText(currentPlaylist.getName());

                    // Automatically show keyboard when the EditText gains focus
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        private static void showKeyboard(AppCompatEditText text) {
                            DialogHelper.setKeyboardVisible(text, true);
                        }

                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                AppCompatEditText editText1 = editText;
                                editText1.postDelayed(() -> showKeyboard(editText1), 100L);
                            }
                        }
                    });

                    // Set the "OK" button click listener
                    renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // If the new name is not empty, rename the playlist
                            if (!TextUtils.isEmpty(editText.getText().toString())) {
                                PlayListManager.getInstance().renamePlayList(currentPlaylist, editText.getText().toString());
                                adapter.notifyDataSetChanged();  // Refresh the RecyclerView
                            }
                            renameDialog.dismiss();
                        }
                    });

                    // Focus on the EditText and disable the "OK" button initially
                    editText.requestFocus();
                    renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                    // Set a TextWatcher to enable/disable the "OK" button based on input
                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void afterTextChanged(Editable editable) {
                            renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(editable));
                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        }
                    });

                    // Handle the "Go" action on the keyboard
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            // Check if the action is "Go" and EditText is not empty
                            if (actionId == EditorInfo.IME_ACTION_GO && editText.length() > 0) {
                                // Rename the playlist
                                PlayListManager.getInstance().renamePlayList(currentPlaylist, editText.getText().toString());
                                adapter.notifyDataSetChanged();  // Refresh the RecyclerView
                                renameDialog.dismiss();  // Close the dialog
                                return true;
                            }
                            return false;  // Don't consume other actions
                        }
                    });
                }
                else if (id == R.id.xv){
                    Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    // Get the list of MediaDataItem for the playlist
                    ArrayList<MediaDataItem> medias = PlayListManager.getInstance().getMediaItems(currentPlaylist);
                    if(medias == null) return;
                    PlayListManager.getInstance().prepareMediaItems(medias);
                    // Start playback
                    PlaybackManager.getInstance().play(getActivity(),medias,currentPlaylist.getName(),currentPlaylist.getId());
                }
            }
        };
    }
}
