/*
 * Shows one playlist's items in a list under a collapsing header, and lets the user select items
 * to remove, queue, play next, copy to another playlist, share or inspect. newInstance stores the
 * playlist as a parcelable argument, onCreate loads it through setPlaylist, and onCreateView binds
 * it to a MediaListAdapter. enterSelectionMode and exitSelectionMode swap the toolbar menu and
 * navigation action. onMenuItemClick copies the selected items into selectedItems before it
 * dispatches to the action helpers. EventBus events (registered from onAttach to onDetach) and
 * playback callbacks (registered from onCreate to onDestroy) refresh the list and the header.
 */
package unnamed;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaDataItem;
import com.google.android.material.appbar.AppBarLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.PlayListManager;
import org.videolan.vlc.content.PlayListManager.PlayListBean;
import org.videolan.vlc.utils.widget.RoundImageView;

public class PlaylistDetailFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.BackPressListener, Toolbar.OnMenuItemClickListener, View.OnLongClickListener, MediaListAdapter.DataChangeListener, MediaListAdapter.SelectionListener {
   public static final String SCREEN_NAME;
   private static final String TAG;
   /**
    * The list handed to adapter.setItems; removals change it in place and then call
    * notifyDataSetChanged, and updateHeader always uses its first entry.
    */
   private ArrayList<MediaDataItem> mediaItems;
   private PlayListManager.PlayListBean playListBean;
   private View emptyView;
   private MediaListAdapter adapter;
   private TextView titleView;
   private RecyclerView recyclerView;
   private Toolbar toolbar;
   private com.google.android.material.bottomsheet.BottomSheetDialog playlistSheet;
   /**
    * Collapse fraction from 0 to 1, written by offsetListener and read again by onSelectionChanged
    * to restore the toolbar alpha after selection mode ends.
    */
   private float scrollFraction;
   /**
    * Set to true in onResume; onActivityResult shows the add-result message only while it is true.
    */
   private boolean isShown;
   private int toolbarColor;
   private ImageView thumbnailView;
   private RoundImageView coverImage;
   private PlaybackManager.PlaybackListener mediaListener;
   /**
    * Copy of the selected items built by onMenuItemClick; the playlist chooser handlers add them
    * to a playlist and then clear it and set it to null, while showInfoDialog and shareSelected
    * only read it.
    */
   private ArrayList<MediaDataItem> selectedItems;
   private int scrollOffset;
   /**
    * Zero means not yet computed; the first offset callback fills it in once and later callbacks
    * reuse it.
    */
   private int maxScrollOffset;
   private AppBarLayout.OnOffsetChangedListener offsetListener;
   private View.OnClickListener itemClickListener;

   public PlaylistDetailFragment() {
      // Play, pause and stop all end in a full list redraw so each row can show the current
      // playback state; position updates are ignored and wantsProgress returns false.
      this.mediaListener = new PlaybackManager.PlaybackListener() {
         @Override
         public void onPositionChanged(long position) {
         }

         @Override
         public boolean wantsProgress() {
            return false;
         }

         @Override
         public void onPlay() {
            // Guards against callbacks arriving before onCreateView has built the adapter or after
            // the fragment is no longer alive.
            if (PlaylistDetailFragment.this.isAlive() && PlaylistDetailFragment.this.adapter != null) {
               PlaylistDetailFragment.this.adapter.notifyDataSetChanged();
            }

         }

         @Override
         public void onPlaybackPaused() {
            // Pause and stop chain down to onPlay, so all three events share one redraw path.
            this.onPlay();
         }

         @Override
         public void onPlaybackStopped() {
            this.onPlaybackPaused();
         }
      };
      this.maxScrollOffset = 0;
      // Fades the toolbar in as the header collapses.
      this.offsetListener = new AppBarLayout.OnOffsetChangedListener() {
         @Override
         public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (PlaylistDetailFragment.this.maxScrollOffset == 0) {
               // The scroll range is 178dp minus the status bar height, for example 534px minus
               // 72px gives 462px at a density of 3.
               PlaylistDetailFragment.this.maxScrollOffset = (int)(DisplayUtils.dpToPx(PlaylistDetailFragment.this.getActivity(), 178.0F) - DisplayUtils.getStatusBarHeight(PlaylistDetailFragment.this.getContext()));
            }

            PlaylistDetailFragment.this.scrollOffset = Math.abs(verticalOffset);
            // Clamps the collapsed share to 0..1, for example an offset of 231 out of 462 gives
            // 0.5, and 462 or more gives 1.
            float fraction = PlaylistDetailFragment.this.scrollOffset >= PlaylistDetailFragment.this.maxScrollOffset ? 1.0F : (PlaylistDetailFragment.this.scrollOffset >= 0 ? (float)PlaylistDetailFragment.this.scrollOffset * 1.0F / (float)PlaylistDetailFragment.this.maxScrollOffset : 0.0F);
            PlaylistDetailFragment.this.scrollFraction = fraction;
            // While items are being selected, the toolbar keeps the opaque selection look set by
            // onSelectionChanged, so scrolling must not change it.
            if (PlaylistDetailFragment.this.adapter == null || !PlaylistDetailFragment.this.adapter.isSelecting()) {
               // Keeps the RGB of toolbarColor and replaces only the alpha byte, so a fraction of
               // 0.5 gives alpha (int)127.5 = 127, or 0x7F.
               PlaylistDetailFragment.this.toolbar.setBackgroundColor(PlaylistDetailFragment.this.toolbarColor & 16777215 | (int)(fraction * 255.0F) << 24);
               if (PlaylistDetailFragment.this.playListBean != null && !PlaylistDetailFragment.this.adapter.isSelecting()) {
                  // The title only appears once the header is at least 80% collapsed; the default
                  // playlist shows a string resource instead of its stored name, in white with the
                  // same alpha as the background.
                  if ((double)fraction >= 0.8) {
                     PlaylistDetailFragment.this.toolbar.setTitle(PlaylistDetailFragment.this.playListBean.isDefault() ? PlaylistDetailFragment.this.getString(R.string.rc) : PlaylistDetailFragment.this.playListBean.getName());
                     PlaylistDetailFragment.this.toolbar.setTitleTextColor(16777215 | (int)(fraction * 255.0F) << 24);
                  } else {
                     PlaylistDetailFragment.this.toolbar.setTitle("");
                  }
               }

            }
         }
      };
      this.itemClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (PlaylistDetailFragment.this.playlistSheet != null && PlaylistDetailFragment.this.playlistSheet.isShowing()) {
               PlaylistDetailFragment.this.playlistSheet.dismiss();
            }
            if (v.getTag() == null) {
               return;
            }

            // Tag 1 creates a new playlist; higher tags map to existing playlists offset by 2.
            int index = (Integer)v.getTag();
            // Tag 1 opens a text input; on confirm a new playlist named after the input is
            // created, and the items in selectedItems are moved into it.
            if (index == 1) {
               DialogHelper.showTextInputDialog(PlaylistDetailFragment.this.getActivity(), new DialogHelper.OnInputConfirmListener() {
                  @Override
                  public void onConfirm(AppCompatEditText input) {
                     PlayListBean list = new PlayListBean();
                     ArrayList items = new ArrayList();
                     list.setName(input.getText().toString());
                     if (PlaylistDetailFragment.this.selectedItems != null && PlaylistDetailFragment.this.selectedItems.size() > 0) {
                        items.addAll(PlaylistDetailFragment.this.selectedItems);
                        PlaylistDetailFragment.this.selectedItems.clear();
                        // Clearing and nulling the selection copy stops a later chooser tap from
                        // adding the same items again.
                        PlaylistDetailFragment.this.selectedItems = null;
                     }

                     PlayListManager.getInstance().createPlayList(list);
                     PlayListManager.getInstance().addToPlayList(list, items, PlaylistDetailFragment.this.toolbar);
                  }
               });
            } else {
               // For example tag 2 selects index 0 of PlayListManager.getPlayLists().
               index -= 2;
               this.addToExistingPlaylist(index);
            }

         }

         private void addToExistingPlaylist(int position) {
            PlayListBean listBean = (PlayListBean)PlayListManager.getInstance().getPlayLists().get(position);
            if (listBean != null) {
               // With no selection copy left, the tap on an existing playlist adds nothing.
               if (PlaylistDetailFragment.this.selectedItems != null && PlaylistDetailFragment.this.selectedItems.size() > 0) {
                  PlayListManager.getInstance().addToPlayList(listBean, PlaylistDetailFragment.this.selectedItems, PlaylistDetailFragment.this.toolbar);
                  PlaylistDetailFragment.this.selectedItems.clear();
                  PlaylistDetailFragment.this.selectedItems = null;
               }

            }
         }
      };
   }

   /**
    * Needs a player and a non-empty selection; it gathers items in playlist order, not selection
    * order, by checking each item's i against the selected ids, appends them, shows the added
    * count on the activity toolbar and leaves selection mode.
    */
   private void addSelectedToQueue() {
      if (this.adapter.getSelectedIds() != null && this.adapter.getSelectedIds().size() != 0) {
         if (PlaybackManager.getInstance() != null && PlaybackManager.getInstance().hasPlayer()) {
            int count = this.adapter.getSelectedIds().size();
            HashSet<String> selected = this.adapter.getSelectedIds();
            ArrayList<MediaDataItem> mediaDataItems = new ArrayList(selected.size());
            Iterator<MediaDataItem> iterator = this.mediaItems.iterator();

            while(iterator.hasNext()) {
               MediaDataItem item = (MediaDataItem)iterator.next();
               if (this.adapter.getSelectedIds().contains(item.i)) {
                  mediaDataItems.add(item);
               }
            }

            MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity)this.getActivity()).getToolbar(), PlaybackManager.getInstance().appendAll(mediaDataItems));
            this.exitSelectionMode();
         }
      }
   }

   /**
    * Shows every playlist in a bottom sheet that itemClickListener handles; selection mode ends at
    * once, but the selectedItems copy made by onMenuItemClick stays for the tap that follows.
    */
   private void showPlaylistChooser() {
      RecyclerView recyclerView = new RecyclerView(this.getActivity());
      recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), 1, false));
      PlaylistAdapter playlistAdapter = new PlaylistAdapter(this.getActivity());
      playlistAdapter.setOnItemClickListener(this.itemClickListener);
      recyclerView.setAdapter(playlistAdapter);
      this.playlistSheet = DialogHelper.showBottomSheet(this.getActivity(), recyclerView, null);
      this.exitSelectionMode();
   }

   /**
    * Same collection as addSelectedToQueue, but the items are inserted after the current track
    * through addAllAfterCurrent instead of being appended.
    */
   private void playSelectedItems() {
      if (PlaybackManager.getInstance() != null && PlaybackManager.getInstance().hasPlayer()) {
         if (this.adapter.getSelectedIds() != null && this.adapter.getSelectedIds().size() != 0) {
            ArrayList<MediaDataItem> items = new ArrayList();

            for(int i = 0; i < this.mediaItems.size(); ++i) {
               MediaDataItem item = (MediaDataItem)this.mediaItems.get(i);
               if (this.adapter.getSelectedIds().contains(item.i)) {
                  items.add(item);
               }
            }

            MediaFileUtils.showCounts(((org.videolan.vlc.application.BaseActivity)this.getActivity()).getToolbar(), PlaybackManager.getInstance().addAllAfterCurrent(items));
            this.exitSelectionMode();
         }
      }
   }

   /**
    * The playlist is stored under the key that onCreate decodes with the same call, so both sides
    * must keep using it.
    */
   public static PlaylistDetailFragment newInstance(PlayListBean playlist) {
      PlaylistDetailFragment playlistDetailFragment = new PlaylistDetailFragment();
      Bundle b = new Bundle();
      String s = StringDecoder.decode("", "");
      b.putParcelable(s, playlist);
      playlistDetailFragment.setArguments(b);
      return playlistDetailFragment;
   }

   /**
    * Switches to the close icon and the selection menu; a tap on the navigation icon leaves
    * selection mode instead of going back.
    */
   private void enterSelectionMode() {
      if (this.adapter != null) {
         this.adapter.setSelecting(true);
      }

      if (this.toolbar != null) {
         this.toolbar.setNavigationIcon(R.drawable.ic_close_selection);
         this.toolbar.getMenu().clear();
         this.toolbar.inflateMenu(R.menu.s);
         this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PlaylistDetailFragment.this.exitSelectionMode();
            }
         });
         this.toolbar.setOnMenuItemClickListener(this);
      }

   }

   /**
    * Clears the selection before turning selecting off, then restores the back arrow, the normal
    * menu and back navigation.
    */
   private void exitSelectionMode() {
      if (this.adapter != null) {
         this.adapter.clearSelection();
         this.adapter.setSelecting(false);
      }

      if (this.toolbar != null) {
         this.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
         this.toolbar.getMenu().clear();
         this.toolbar.inflateMenu(R.menu.o);
         this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PlaylistDetailFragment.this.getActivity().onBackPressed();
            }
         });
         this.toolbar.setOnMenuItemClickListener(this);
      }

   }

   /**
    * Removes only the first item whose i equals the given string, then refreshes the header from
    * the new first item; a null string or list changes nothing, but the header is still refreshed.
    */
   private void removeItem(String path) {
      if (this.mediaItems != null && path != null) {
         Iterator<MediaDataItem> iterator = this.mediaItems.iterator();

         while(iterator.hasNext()) {
            MediaDataItem item = (MediaDataItem)iterator.next();
            if (path.equals(item.i)) {
               iterator.remove();
               if (this.adapter != null) {
                  this.adapter.notifyDataSetChanged();
               }
               break;
            }
         }
      }

      this.updateHeader(this.mediaItems != null && !this.mediaItems.isEmpty() ? (MediaDataItem)this.mediaItems.get(0) : null);
   }

   /**
    * thumbnailView always gets a blurred image through BlurTransformation with radius 80, while
    * coverImage gets the cover. A null track uses the default drawables; a track with q set loads
    * art that ArtUrlResolver finds for u, with the placeholder chosen by whether j reaches
    * MediaLibrary.MIN_DURATION; any other track loads from i.
    */
   private void updateHeader(MediaDataItem firstTrack) {
      if (firstTrack == null) {
         Glide.with(this).load(R.drawable.f4).placeholder(R.drawable.f4).centerCrop().transform(new BlurTransformation(this.getActivity(), 80)).into(this.thumbnailView);
         Glide.with(this).load(R.drawable.playlist_cover_default).placeholder(R.drawable.playlist_cover_default).centerCrop().into(this.coverImage);
      } else if (firstTrack.q) {
         Glide.with(this).load(ArtUrlResolver.resolve(firstTrack.u)).placeholder(R.drawable.f4).centerCrop().transform(new BlurTransformation(this.getActivity(), 80)).into(this.thumbnailView);
         Glide.with(this).load(ArtUrlResolver.resolve(firstTrack.u)).placeholder(firstTrack.j >= MediaLibrary.MIN_DURATION ? R.drawable.cover_long_audio : R.drawable.playlist_cover_default).centerCrop().into(this.coverImage);
         this.emptyView.setVisibility(View.VISIBLE);
         return;
      } else {
         Glide.with(this).load(R.drawable.f4).placeholder(R.drawable.f4).centerCrop().transform(new BlurTransformation(this.getActivity(), 80)).into(this.thumbnailView);
         // The Glide signature built from i, the activity and j becomes part of the cache key, so
         // a change in j leads to a new load instead of a cached image.
         Glide.with(this).load(firstTrack.i).dontAnimate().centerCrop().signature(new ThumbnailKey(firstTrack.i, this.getActivity(), firstTrack.j)).error(R.drawable.lm).into(this.coverImage);
      }

      this.emptyView.setVisibility(View.GONE);
   }

   /**
    * One selected item opens the single-item info dialog. Several items are summed up: items with
    * q set count toward videos and the rest toward audios, and their w values are summed; the
    * total is shown both through formatFileSize and with US digit grouping, for example 1234567 as
    * 1,234,567.
    */
   private void showInfoDialog() {
      if (this.isAlive()) {
         if (this.selectedItems != null && this.selectedItems.size() != 0) {
            if (this.selectedItems.size() == 1) {
               MediaDataItem item = (MediaDataItem)this.selectedItems.get(0);
               DialogHelper.showMediaInfo(this.getActivity(), item);
            } else {
               long totalDuration = 0L;
               int videos = 0;
               int audios = 0;
               if (this.selectedItems != null) {
                  Iterator<MediaDataItem> iterator = this.selectedItems.iterator();

                  while(iterator.hasNext()) {
                     MediaDataItem item = (MediaDataItem)iterator.next();
                     if (item.q) {
                        ++videos;
                     } else {
                        ++audios;
                     }

                     totalDuration += item.w;
                  }
               }

               View dialogView = LayoutInflater.from(this.getActivity()).inflate(R.layout.gd, (ViewGroup)null, false);
               ((TextView)dialogView.findViewById(R.id.abx)).setText(MediaFileUtils.buildCountLabel(this.getContext(), videos, audios));
               ((TextView)dialogView.findViewById(R.id.ac4)).setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), MiscUtils.formatFileSize(totalDuration), NumberFormat.getNumberInstance(Locale.US).format(totalDuration)));
               (new androidx.appcompat.app.AlertDialog.Builder(this.getActivity())).setView(dialogView).setPositiveButton(R.string.t6, null).show();
            }

         }
      }
   }

   /**
    * Removes the chosen items from the local list and redraws before PlayListManager gets both the
    * removed items and the remaining list, then leaves selection mode.
    */
   private void removeSelectedFromPlaylist() {
      if (this.adapter.getSelectedIds() != null || this.adapter.getSelectedIds().size() != 0) {
         ArrayList<MediaDataItem> selectItems = new ArrayList();

         for(int i = 0; i < this.mediaItems.size(); ++i) {
            MediaDataItem item = (MediaDataItem)this.mediaItems.get(i);
            if (this.adapter.getSelectedIds().contains(item.i)) {
               selectItems.add(item);
            }
         }

         if (selectItems.size() > 0) {
            this.mediaItems.removeAll(selectItems);
            this.adapter.notifyDataSetChanged();
            PlayListManager.getInstance().removeFromPlayList(this.playListBean, selectItems, this.mediaItems, this.toolbar);
         }

         this.exitSelectionMode();
      }
   }

   /**
    * A null argument keeps the previous playlist; a null item list is replaced with an empty one,
    * so mediaItems is non-null once a playlist has been set.
    */
   private void setPlaylist(PlayListBean playlist) {
      if (playlist != null) {
         this.playListBean = playlist;
         this.mediaItems = PlayListManager.getInstance().getItems(this.playListBean);
         if (this.mediaItems == null) {
            this.mediaItems = new ArrayList();
         }

         PlayListManager.getInstance().updateItems(this.mediaItems);
      }
   }

   /**
    * Shares the i value of each item in the selection copy, with a title taken from a decoded
    * string.
    */
   private void shareSelected() {
      if (this.selectedItems != null && this.selectedItems.size() != 0) {
         ArrayList<String> paths = new ArrayList();
         Iterator<MediaDataItem> iterator = this.selectedItems.iterator();

         while(iterator.hasNext()) {
            MediaDataItem item = (MediaDataItem)iterator.next();
            paths.add(item.i);
         }

         String shareTitle = StringDecoder.decode("", "");
         ShareHelper.share(this.getActivity(), paths, null, shareTitle);
      }
   }

   /**
    * Request 4369 with result 4097 and data present reads an AddPlayListResult. It shows the
    * result only while the fragment is shown. It then posts a PlaylistChangedEvent for this
    * playlist, which onItemAdd handles by reloading. Request 4370 only asks PlayListManager to
    * update the current items.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 4369 && resultCode == 4097 && data != null) {
         PlayListManager.AddPlayListResult result = (PlayListManager.AddPlayListResult)data.getParcelableExtra(StringDecoder.decode("", ""));
         if (this.isShown) {
            PlayListManager.getInstance().showAddResult(result, ((org.videolan.vlc.application.BaseActivity)this.getActivity()).getToolbar());
         }

         EventBus.getDefault().post(new PlaylistChangedEvent(this.playListBean.getId()));
      } else if (requestCode == 4370) {
         PlayListManager.getInstance().updateItems(this.mediaItems);
      }

   }

   /**
    * EventBus registration here is paired with the unregister call in onDetach, so the subscribers
    * below get events for the whole attached lifetime.
    */
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      EventBus.getDefault().register(this);
   }

   public Toolbar getToolbar2() {
      return this.toolbar;
   }

   /**
    * The playback listener added here is removed in onDestroy; the playlist must be loaded here
    * because onCreateView binds mediaItems right after.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      PlaybackManager.getInstance().addListener(this.mediaListener);
      this.toolbarColor = ThemeUtils.getAttrColor(this.getActivity(), R.attr.g2);
      this.setPlaylist((PlayListBean)this.getArguments().getParcelable(StringDecoder.decode("", "")));
   }

   public void refreshPlaylist() {
      PlayListManager.getInstance().updateItems(this.mediaItems);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Builds the toolbar in its non-selection state, the same state that exitSelectionMode
      // restores later.
      View v = inflater.inflate(R.layout.eb, container, false);
      this.toolbar = (Toolbar)v.findViewById(R.id.a8_);
      this.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
      this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            PlaylistDetailFragment.this.getActivity().onBackPressed();
         }
      });
      this.toolbar.inflateMenu(R.menu.o);
      this.toolbar.setOnMenuItemClickListener(this);
      this.recyclerView = (RecyclerView)v.findViewById(R.id.ze);
      this.emptyView = v.findViewById(R.id.ae1);
      this.titleView = (TextView)v.findViewById(R.id.ab3);
      this.thumbnailView = (ImageView)v.findViewById(R.id.n0);
      this.coverImage = (RoundImageView)v.findViewById(R.id.n1);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), 1, false));
      this.adapter = new MediaListAdapter(this);
      this.adapter.setLongClickListener(this);
      this.recyclerView.setAdapter(this.adapter);
      this.adapter.setSelectionListener(this);
      // With no items loaded, the adapter gets no data, and the header below falls back to its
      // defaults.
      if (this.mediaItems != null) {
         this.adapter.setPlaylist(this.playListBean);
         this.adapter.setItems(this.mediaItems);
      }

      MediaDataItem firstTrack = null;
      if (this.mediaItems != null && !this.mediaItems.isEmpty()) {
         firstTrack = (MediaDataItem)this.mediaItems.get(0);
      }

      this.updateHeader(firstTrack);
      this.adapter.setDataChangeListener(this);
      ((AppBarLayout)v.findViewById(R.id.ds)).addOnOffsetChangedListener(this.offsetListener);
      // Only a MainActivity host forwards back presses here, where they first leave selection
      // mode.
      if (this.getActivity() instanceof MainActivity) {
         ((MainActivity)this.getActivity()).setOnBackPressListener(this);
      }

      if (this.playListBean != null) {
         this.titleView.setText(this.playListBean.isDefault() ? this.getString(R.string.rc) : this.playListBean.getName());
      }

      return v;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      PlaybackManager.getInstance().removeListener(this.mediaListener);
   }

   /**
    * Clears the adapter from the RecyclerView and drops the view reference; the adapter field
    * stays and is rebuilt in the next onCreateView.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if (this.recyclerView != null) {
         this.recyclerView.setAdapter(null);
         this.recyclerView = null;
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      EventBus.getDefault().unregister(this);
   }

   @Override
   public void onPause() {
      super.onPause();
      // Selection mode never lasts past a pause, so the toolbar is back in its normal state on
      // return.
      if (this.adapter.isSelecting()) {
         this.exitSelectionMode();
      }

   }

   /**
    * Leaving selection mode restores the scroll-based alpha, with the name shown only at a
    * fraction of exactly 1.0, unlike the 0.8 used while scrolling. Entering it gives an opaque
    * toolbar with white text showing the selected count.
    */
   @Override
   public void onSelectionChanged(boolean isInSelectionMode, int selectedCount) {
      if (!isInSelectionMode) {
         this.toolbar.setBackgroundColor(this.toolbarColor & 16777215 | (int)(this.scrollFraction * 255.0F) << 24);
         this.toolbar.setTitle(this.scrollFraction == 1.0F ? (this.playListBean != null ? this.playListBean.getName() : "") : "");
      } else {
         this.toolbar.setBackgroundColor(this.toolbarColor);
         this.toolbar.setTitleTextColor(Color.WHITE);
         this.toolbar.setTitle(this.getResources().getString(R.string.re, selectedCount));
      }

   }

   @Override
   public void onResume() {
      // MainActivity.lastPlayedPath is set to this screen's name on each resume.
      this.isShown = true;
      MainActivity.lastPlayedPath = SCREEN_NAME;
      super.onResume();
      // Hides the host's action bar and container while this screen is shown; onStop shows them
      // again.
      if (this.isAlive() && this.getActivity() instanceof MainActivity) {
         ((MainActivity)this.getActivity()).getSupportActionBar().hide();
         ((MainActivity)this.getActivity()).setContainerHidden(true);
      }

      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      Analytics.logScreen(SCREEN_NAME);
   }

   @Override
   public void onStop() {
      super.onStop();
      if (this.isAlive() && this.getActivity() instanceof MainActivity) {
         ((MainActivity)this.getActivity()).getSupportActionBar().show();
         ((MainActivity)this.getActivity()).setContainerHidden(false);
      }

   }

   /**
    * The adapter calls this after its data changes; the list is redrawn and the header is rebuilt
    * from the current first item.
    */
   @Override
   public void onDataChanged() {
      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

      MediaDataItem firstTrack = null;
      if (this.mediaItems != null && !this.mediaItems.isEmpty()) {
         firstTrack = (MediaDataItem)this.mediaItems.get(0);
      }

      this.updateHeader(firstTrack);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Only a null or empty list is redrawn on a configuration change.
      if (this.mediaItems == null || this.mediaItems.isEmpty()) {
         if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
         }
      }

   }

   /**
    * Reacts only to events for this playlist's id: it reloads the items through setPlaylist with
    * the same bean, rebinds them and refreshes the header.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onItemAdd(PlaylistChangedEvent event) {
      if (event != null && this.isAlive() && this.adapter != null && this.playListBean != null && this.playListBean.getId() == event.playlistId) {
         this.setPlaylist(this.playListBean);
         this.adapter.setItems(this.mediaItems);
         MediaDataItem firstTrack = null;
         if (this.mediaItems != null && !this.mediaItems.isEmpty()) {
            firstTrack = (MediaDataItem)this.mediaItems.get(0);
         }

         this.updateHeader(firstTrack);
         this.adapter.notifyDataSetChanged();
      }

   }

   /**
    * The view tag holds a position one higher than the adapter index, for example tag 3 selects
    * index 2; the return value consumes the long press while selecting.
    */
   @Override
   public boolean onLongClick(View v) {
      this.enterSelectionMode();
      int position = (Integer)v.getTag();
      this.adapter.selectItemAt(position - 1);
      return this.adapter.isSelecting();
   }

   /**
    * Item a2k enters selection mode unless the playlist is locked. Every other item needs a
    * non-empty selection: the matching items are first copied into selectedItems in playlist
    * order, then the action runs, and false is returned when nothing is selected.
    */
   @Override
   public boolean onMenuItemClick(MenuItem item) {
      if (item.getItemId() == R.id.a2k) {
         Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
         if (this.playListBean != null && !this.playListBean.isLocked()) {
            this.enterSelectionMode();
         }

         return true;
      } else {
         HashSet<String> selected = this.adapter.getSelectedIds();
         if (selected != null && this.adapter.getSelectedIds().size() != 0) {
            this.selectedItems = new ArrayList();

            for(int i = 0; i < this.mediaItems.size(); ++i) {
               MediaDataItem fileItem = (MediaDataItem)this.mediaItems.get(i);
               if (this.adapter.getSelectedIds().contains(fileItem.i)) {
                  this.selectedItems.add(fileItem);
               }
            }

            if (item.getItemId() == R.id.zu) {
               Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
               this.removeSelectedFromPlaylist();
            } else if (item.getItemId() == R.id.xu) {
               Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
               this.addSelectedToQueue();
            } else if (item.getItemId() == R.id.cd) {
               Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
               this.playSelectedItems();
            } else if (item.getItemId() == R.id.cc) {
               Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
               this.showPlaylistChooser();
            } else if (item.getItemId() == R.id.a2t) {
               Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
               this.shareSelected();
            } else if (item.getItemId() == R.id.yx) {
               Analytics.logEvent(SCREEN_NAME, StringDecoder.decode("", ""));
               this.showInfoDialog();
            }

            return true;
         } else {
            return false;
         }
      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMusicDel(MusicDeletedEvent event) {
      // Removes the first item whose i equals the deleted path.
      this.removeItem(event.path);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onVideoDel(NameHolder event) {
      // Removes the first item whose i equals the event's name.
      this.removeItem(event.name);
   }

   /**
    * Consumes the back press only while selecting, by leaving selection mode; otherwise the host
    * handles it.
    */
   @Override
   public boolean onBackPressed() {
      if (this.adapter.isSelecting()) {
         this.exitSelectionMode();
         return true;
      } else {
         return false;
      }
   }

   static {
      // Both constants come from StringDecoder at class load, before any instance is created.
      TAG = StringDecoder.decode("", "");
      SCREEN_NAME = StringDecoder.decode("", "");
   }
}
