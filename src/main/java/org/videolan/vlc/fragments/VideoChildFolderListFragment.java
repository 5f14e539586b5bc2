/*
 * Shows the videos of one media group inside a drill-down folder browser, with a horizontal
 * breadcrumb list backed by the static VideoFileAndFolderListFragment.instances stack. Tapping a
 * folder row pushes onto that stack, and back presses and breadcrumb taps pop it; each step calls
 * setCurrentFolder. Bottom-sheet and list actions put paths into selectedPaths, and delete, lock,
 * rename and properties read that set, run a task, then update folder's media list, post EventBus
 * events and rebind the adapter. System permission round trips return through onActivityResult,
 * where the request code and whichever task field is non-null decide which flow continues. Sort
 * and favorite changes arrive as main-thread EventBus events.
 */
package org.videolan.vlc.fragments;

import android.animation.Animator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.documentfile.provider.DocumentFile;
import androidx.media.DataInfo;
import androidx.media.MediaInfo;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdCool;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.SAFOverlayGuideActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.ContentUtils;
import org.videolan.vlc.content.FolderIndexer;
import org.videolan.vlc.content.VideoFavoriteManager;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ApplicationState;
import unnamed.Analytics;
import unnamed.ActivityHost;
import unnamed.AppOpenAdHost;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.CopyTask;
import unnamed.FileUtils;
import unnamed.LockedCountEvent;
import unnamed.MediaFileManager;
import unnamed.MediaInfoDatabase;
import unnamed.MediaPair;
import unnamed.PendingPicker;
import unnamed.PinLockFragment;
import unnamed.PlaybackManager;
import unnamed.SelectedKeysEvent;
import unnamed.SessionManager;
import unnamed.SortChangeEvent;
import unnamed.ConvertTask;
import unnamed.DataChangedEvent;
import unnamed.DialogHelper;
import unnamed.Downloader;
import org.greenrobot.eventbus.EventBus;
import unnamed.FavoritesChangedEvent;
import unnamed.FeatureFlags;
import unnamed.DeleteTask;
import unnamed.FormatUtil;
import unnamed.FolderAdapter;
import unnamed.ScanDialog;
import unnamed.MediaGroup;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.PasswordEvent;
import unnamed.SharedPrefs;
import unnamed.LoadingDialog;
import unnamed.RenameEvent;
import unnamed.StringLookup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;
import unnamed.TransparentBottomSheetDialog;
import unnamed.VideoAdapter;
import unnamed.VideoSizeUtil;
import unnamed.MediaFiles;
import unnamed.MediaQueue;

public class VideoChildFolderListFragment extends BaseFragment implements OnItemClickListener,
                                                                          OnItemLongClickListener, org.videolan.vlc.application.BaseActivity.BackPressListener,
                                                                          ActivityHost {

   private RecyclerView folderListView;
   private RecyclerView videoListView;
   private VideoAdapter videoAdapter;
   /** 文件夹路径导航适配器 */
   private FolderAdapter folderAdapter;
   /**
    * The group currently shown. setCurrentFolder replaces it, and the delete, lock and rename
    * callbacks change its media list in place.
    */
   private MediaGroup folder;
   protected ActionBar actionBar;
   /**
    * Created in onCreate on that thread's looper; it applies the results that loadMediaData's
    * worker thread posts.
    */
   private Handler mainHandler;
   /**
    * True between onCreateView and onDestroyView; callbacks check it before touching the adapters
    * or the action bar.
    */
   private boolean viewCreated;
   private PendingPicker renameTask;
   protected DeleteTask deleteTask;

   /**
    * Delete, rename and lock-session access requests all use deleteRequestCode, so
    * onActivityResult picks the flow by checking which task field is non-null.
    */
   private int deleteRequestCode = 1664;
   private int accessRequestCode = 1665;
   private int lockRequestCode = 1666;
   /**
    * Set to 2 while PinLockFragment is shown for a lock; onPassWordSet acts only when it is
    * non-zero.
    */
   private byte pendingPasswordAction = 0; // 0=none

   /**
    * -1 means the sort has not been loaded yet; applySortPreference then reads the stored values
    * once.
    */
   public int sortBy = -1;
   private boolean sortDesc = false;
   private AtomicBoolean loadingMedia = new AtomicBoolean(false);
   protected CopyTask lockSession;
   private CopyTask accessSession; // the lock session waiting for its storage grant
   /**
    * Media chosen in the lock confirm dialog. It is kept across the permission round trip and set
    * to null once lockMedia has started a session.
    */
   private List<MediaInfo> pendingMedia;
   private ScanDialog lockProgressDialog;
   private boolean videoOpened = false;
   /**
    * Set by onChangeSortBy and never cleared here, so every later onResume rebinds the adapter.
    */
   private boolean sortChanged = false;
   /**
    * Package-visible so BottomSheetClickListener can fill it before calling the action methods.
    */
   Set<String> selectedPaths = new HashSet<>();
   public boolean selectedProtected = false;
   protected ConvertTask convertTask;
   Downloader converter;
   private int renameRequestCode = 2192;
   /**
    * Set when a MediaStore write request is launched for a rename, and reset when that request is
    * refused or a new rename starts.
    */
   private Uri renameUri = null;
   private String renameOldName = "";
   private String renameNewName = "";
   protected boolean awaitingLockResult = false;
   protected boolean awaitingConvertResult = false;
   protected boolean lockSucceeded = false;
   private boolean pendingAccessRequest = false;
   private LoadingDialog progressDialog;

   /** 显示不可取消的进度弹窗，appendEllipsis=true 时在文案后追加后缀。 */
   private void showProgress(int msgRes, boolean appendEllipsis) {
      if (!isAlive()) {
         return;
      }

      // One dialog is created lazily and reused, so later calls only change its message and show
      // it again.
      if (progressDialog == null) {
         progressDialog = new LoadingDialog(getActivity());
         progressDialog.setCancelable(false);
         progressDialog.setIndeterminate(true);
      }

      String message = getString(msgRes);
      String displayText = appendEllipsis ? message + StringLookup.lookup("", "") : message;
      progressDialog.setMessage(displayText);
      progressDialog.show();
   }

   private void dismissProgress() {
      if (progressDialog != null) {
         progressDialog.dismiss();
      }
   }

   /**
    * Only stores the group. Sorting and the breadcrumb push happen later in onCreate.
    */
   public static VideoChildFolderListFragment newInstance(MediaGroup group) {

      VideoChildFolderListFragment fragment = new VideoChildFolderListFragment();
      fragment.folder = group;
      return fragment;
   }

   /**
    * A null group is ignored. Otherwise the shown group is replaced, and the adapter, title and
    * breadcrumb scroll are refreshed when a view exists.
    */
   private void setCurrentFolder(MediaGroup group) {

      if (group != null) {
         List<MediaGroup> original = new ArrayList<>();
         original.add(group);
         // The group goes through ContentUtils.resolveGroups as a one-item list. If that returns
         // null or anything other than exactly one group, the group passed in is used unchanged.
         List<MediaGroup> converted = ContentUtils.resolveGroups(original);
         if (converted == null || converted.size() != 1) {
            folder = group;
         } else {
            folder = converted.get(0);
         }
         // Sorted before setData so the adapter receives the ordered list.
         applySortPreference();

         // View updates are skipped when there is no view; onViewCreated binds the current folder
         // when the view is built.
         if (viewCreated && videoAdapter != null) {
            videoAdapter.setData(folder);
            videoAdapter.notifyDataSetChanged();
         }

         if (viewCreated && folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
         }

         if (viewCreated && actionBar != null) {
            actionBar.setTitle(folder.title);
         }
         // The breadcrumb scrolls to its last entry only when the stack holds more than two
         // groups; with 4 entries it scrolls to position 3.
         if (viewCreated && VideoFileAndFolderListFragment.instances != null &&
             !VideoFileAndFolderListFragment.instances.isEmpty() &&
             VideoFileAndFolderListFragment.instances.size() > 2 && folderListView != null) {
            folderListView.smoothScrollToPosition(VideoFileAndFolderListFragment.instances.size() - 1);
         }
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onChangeSortBy(SortChangeEvent event) {
      if (!isAlive() || event == null) {
         return;
      }

      this.sortBy = event.sortType;
      this.sortDesc = event.descending;
      applySortPreference();
      sortChanged = true;
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onVideoFavorite(FavoritesChangedEvent event) {
      if (!isAlive() || event == null) {
         return;
      }

      updateFavoriteState(event.getIds(), event.getFavorite());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      // Registered here and unregistered in onDestroy, so events also arrive while the view is
      // destroyed; the handlers check isAlive and viewCreated.
      EventBus.getDefault().register(this);
      mainHandler = new Handler(Looper.myLooper()) {
         @Override
         public void handleMessage(Message msg) {
            if (!isAlive()) {
               return;
            }

            // A HashMap message maps paths to DataInfo. Each item whose info.g() is a key and
            // whose value is a DataInfo gets that value.
            if (msg.obj instanceof HashMap) {
               if (folder != null && folder.mediaInfos != null) {
                  HashMap<String, Object> tmp = (HashMap<String, Object>)msg.obj;
                  for (MediaInfo matchedData : folder.mediaInfos) {
                     String path = matchedData.g();
                     if (path == null) {
                        continue;
                     }
                     Object result = tmp.get(path);
                     if (result instanceof DataInfo) {
                        matchedData.setDataInfo((DataInfo)result);
                     }
                  }
               }
            } else if (msg.what == 1 && msg.obj instanceof HashSet) {
               HashSet<String> projection = (HashSet<String>)msg.obj;
               VideoFileListFragmentBase.removeMatching(folder.mediaInfos, projection);
            }

            // The data is updated even without a view; only the notify needs the adapter.
            if (!viewCreated || videoAdapter == null) {
               return;
            }

            videoAdapter.notifyDataSetChanged();
         }
      };
      // Pushes this folder as the newest breadcrumb entry. instances is shared static state, which
      // onBackPressed, the breadcrumb click listener and onItemClick also change.
      if (VideoFileAndFolderListFragment.instances != null) {
         VideoFileAndFolderListFragment.instances.add(folder);
      }
      applySortPreference();
   }

   @Override
   public void onDestroy() {

      // Unregisters from the bus before releasing the convert task.
      EventBus.getDefault().unregister(this);
      super.onDestroy();
      if (convertTask != null) {
         convertTask.release();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_child_folder_list, container, false);
      folderListView = view.findViewById(R.id.rcv_folder_list);
      videoListView = view.findViewById(R.id.rcv_list);
      // The breadcrumb list scrolls only horizontally and the video list only vertically.
      folderListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                                                              false) {
         @Override
         public boolean canScrollVertically() {
            return false;
         }
      });
      videoListView.setLayoutManager(new LinearLayoutManager(getContext()) {

         @Override
         public boolean canScrollHorizontally() {
            return false;
         }
      });
      // Requires the host to be an AppCompatActivity with a support action bar.
      actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
      actionBar.setSubtitle(null);
      if (folder != null) {
         actionBar.setTitle(folder.title);
      }
      setHasOptionsMenu(true);
      // Set last, after the action bar is configured; the adapters are bound afterwards in
      // onViewCreated.
      viewCreated = true;
      return view;
   }

   @Override
   public void onDestroyView() {

      // Cleared before super so later callbacks stop touching views that are being torn down.
      viewCreated = false;
      super.onDestroyView();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {

      super.onViewCreated(view, savedInstanceState);
      // The breadcrumb adapter receives the shared instances list itself, so pushes and pops made
      // elsewhere appear after notifyDataSetChanged.
      folderListView.setAdapter(folderAdapter = new FolderAdapter(getContext(),
                                                                  VideoFileAndFolderListFragment.instances));
      folderAdapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            List<MediaGroup> instances = VideoFileAndFolderListFragment.instances;
            // With one or no entries there is no earlier folder to return to.
            if (instances == null || instances.isEmpty() || instances.size() == 1) {
               return;
            }
            // Tapping an earlier entry drops every entry after it and shows the tapped one. With 4
            // entries, tapping position 1 clears positions 2 and 3. Tapping the last entry does
            // nothing.
            if (position != instances.size() - 1) {
               instances.subList(position + 1, instances.size()).clear();
               setCurrentFolder(instances.get(position));
            }
         }
      });

      // The adapter starts on the current folder; setCurrentFolder later swaps its data through
      // setData.
      videoAdapter = new VideoAdapter(this, folder);
      videoAdapter.setOnItemClickListener(this);
      videoAdapter.setOnItemLongClickListener(this);
      videoListView.setAdapter(videoAdapter);
      if (VideoFileAndFolderListFragment.instances != null &&
          !VideoFileAndFolderListFragment.instances.isEmpty() &&
          VideoFileAndFolderListFragment.instances.size() > 2 && folderListView != null) {
         folderListView.smoothScrollToPosition(VideoFileAndFolderListFragment.instances.size() - 1);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      if (!isAlive()) {
         return false;
      }

      switch (item.getItemId()) {
         // Home-as-up is passed to the activity's back handling.
         case android.R.id.home:
            if (getActivity() != null) {
               getActivity().onBackPressed();
            }
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onResume() {
      super.onResume();
      // The back listener is installed on resume and removed in onPause, so only the resumed
      // fragment handles back.
      if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
         ((org.videolan.vlc.application.BaseActivity)getActivity()).setOnBackPressListener(this);
      }
      // Resumes the convert task that onPause paused.
      if (convertTask != null) {
         convertTask.resume();
      }

      if (viewCreated && actionBar != null && folder != null) {
         actionBar.setTitle(folder.title);
      }

      // Rebinds after a sort event, because onChangeSortBy only sorted the data.
      if (sortChanged && viewCreated && videoAdapter != null && folder != null) {
         videoAdapter.setData(folder);
         videoAdapter.notifyDataSetChanged();
      }

      // videoOpened is never reset, so once any video has been played from here, every later
      // resume reloads DataInfo and drops missing files.
      if (videoOpened) {
         loadMediaData();
      }
   }

   @Override
   public void onStart() {

      super.onStart();
   }

   /**
    * Loads the stored DataInfo of every media path in the background and reports
    * the paths that are no longer valid media files.
    */
   private void loadMediaData() {
      loadingMedia.set(true);

      Runnable runnable = null;
      if (folder != null && folder.mediaInfos != null && !folder.mediaInfos.isEmpty()) {
         // Paths are copied on the main thread, so the worker never iterates the live list that
         // the callbacks change.
         final ArrayList<String> paths = new ArrayList<>(folder.mediaInfos.size());
         for (MediaInfo mediaInfo : folder.mediaInfos) {
            paths.add(mediaInfo.g());
         }
         runnable = new Runnable() {
            @Override
            public void run() {
               MediaInfoDatabase dataInfoStore = new MediaInfoDatabase(ApplicationState.getAppContext());
               HashMap<String, Object> result = new HashMap<>();
               HashSet<String> missing = null;
               // Files that no longer exist are collected instead of looked up. The set is created
               // only when needed, so the removal message is sent only when something is missing.
               for (String path : paths) {
                  if (!new File(path).exists()) {
                     if (missing == null) {
                        missing = new HashSet<>();
                     }
                     missing.add(path);
                     continue;
                  }
                  DataInfo dataInfo = dataInfoStore.getMediaInfo(path);
                  if (dataInfo != null) {
                     result.put(path, dataInfo);
                  }
               }
               loadingMedia.set(false);
               if (missing != null) {
                  // Both messages come from this one thread to the same handler, so the removal is
                  // applied before the DataInfo results.
                  mainHandler.obtainMessage(1, missing).sendToTarget();
               }
               mainHandler.obtainMessage(0, result).sendToTarget();
            }
         };
      } else {
         // An empty or missing media list starts no thread.
         loadingMedia.set(false);
      }

      if (runnable != null) {
         new Thread(runnable).start();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (getActivity() instanceof org.videolan.vlc.application.BaseActivity) {
         ((org.videolan.vlc.application.BaseActivity)getActivity()).setOnBackPressListener(null);
      }
      if (convertTask != null) {
         // Paused here and resumed in onResume, so the task does not run while the fragment is
         // paused.
         convertTask.pause();
      }
   }

   @Override
   public void onItemClick(View view, final int position) {

      // Rows carry their MediaInfo in the view tag; a view without one is ignored.
      if (!isAlive() || videoAdapter == null || !(view.getTag() instanceof MediaInfo)) {
         return;
      }

      final MediaInfo matchedData = (MediaInfo)view.getTag();
      // A folder row is matched to a child group by comparing info.g() with the group path. A
      // match is pushed onto the breadcrumb stack and shown; with no match nothing happens.
      if (matchedData.isFolder) {
         MediaGroup matchedGroup = null;
         List<MediaGroup> children = folder.getChildren();
         for (MediaGroup g : children) {
            if (g != null && TextUtils.equals(matchedData.g(), g.path)) {
               matchedGroup = g;
               break;
            }
         }
         if (matchedGroup != null) {
            VideoFileAndFolderListFragment.instances.add(matchedGroup);
            setCurrentFolder(matchedGroup);
         }
      } else if (view.getId() == R.id.more) {
         showBottomSheet(view, matchedData);
      } else {
         videoOpened = true;
         // Playing an item whose o flag is set also sets selectedProtected, writes a preference
         // and refreshes the list.
         if (matchedData.o) {
            selectedProtected = true;
            SharedPrefs.putInt2(StringLookup.lookup("", ""), 1);
            if (videoAdapter != null) {
               videoAdapter.notifyDataSetChanged();
            }
         }
         // After logging, playback is handed to MainActivity together with the whole folder, so
         // the host must be a MainActivity.
         Analytics.trackScreen(StringLookup.lookup("", ""));
         Analytics.logEvent(StringLookup.lookup("", ""), "");
         if (folder != null && folder.getMedia().size() == 1) {
            if (matchedData.o) {
               Analytics.trackScreen(StringLookup.lookup("", ""));
            }
         }
         ((MainActivity)getActivity()).playMediaInfo(folder, matchedData, this, 0);
      }
   }

   @Override
   public void onItemLongClick(View view, int position) {
      if (videoAdapter == null || !isAlive()) {
         return;
      }
      String clickedPath = null;
      if (view.getTag() instanceof MediaInfo) {
         MediaInfo info = (MediaInfo)view.getTag();
         clickedPath = info.g();
      }
      // Opens VideoSelectFragment with the current sort, so the selection list uses the same
      // order. It also passes the pressed item's path, or null when the row has no MediaInfo tag.
      org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
              VideoSelectFragment.newInstance(folder, clickedPath, sortBy, sortDesc,
                      false, false),
              true, StringLookup.lookup("", ""));
   }

   @Override
   public boolean onBackPressed() {

      // Pops the breadcrumb stack. It returns false, leaving back to the activity, when one or no
      // entries remain; otherwise it removes the top entry and shows the new top. For example, [A,
      // B, C] becomes [A, B] and B is shown.
      List<MediaGroup> instances = VideoFileAndFolderListFragment.instances;
      if (instances != null && !instances.isEmpty()) {
         if (instances.size() == 1) {
            return false;
         }
         instances.remove(instances.size() - 1);
         // Both branches show the new top entry; when only one is left, that is index 0.
         if (instances.size() > 1) {
            setCurrentFolder(instances.get(instances.size() - 1));
         } else {
            setCurrentFolder(instances.get(0));
         }
         return true;
      }
      return false;
   }

   @Override
   public void onActivityResult(final int requestCode, int resultCode, Intent data) {
      // On deleteRequestCode a pending delete task gets the result first, then a rename task, then
      // a lock session waiting for access; only the first non-null one is called.
      if (requestCode == deleteRequestCode) {
         if (deleteTask != null) {
            deleteTask.handleResult(resultCode, data);
         } else if (renameTask != null) {
            renameTask.onActivityResult(resultCode, data);
         } else if (accessSession != null) {
            // The waiting session moves back into lockSession before it gets the result, so the
            // lock dialog's cancel button reaches it again.
            lockSession = accessSession;
            accessSession = null;
            lockSession.onActivityResult(resultCode, data);
         }
      } else if (requestCode == renameRequestCode) {
         if (resultCode == android.app.Activity.RESULT_OK) {
            if (renameTask != null && renameUri != null) {
               renameTask.onGranted();
            }
         } else {
            renameUri = null;
            renameOldName = "";
            renameNewName = "";
            if (renameTask != null) {
               renameTask.onCancelled();
            }
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
      // accessRequestCode is the tree picker opened by the lock flow. The returned URI must be
      // non-null, non-empty and equal to MediaFileManager.getPickerAuthority(); otherwise only a
      // toast is shown.
      if (data != null && requestCode == accessRequestCode && resultCode == android.app.Activity.RESULT_OK) {
         final Uri treeUri = data.getData();
         if (treeUri == null) {
            ToastUtils.showToast(getContext()
                                        .getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
            return;
         }
         if (TextUtils.isEmpty(treeUri.toString())) {
            ToastUtils.showToast(getContext()
                                        .getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
            return;
         }
         if (!TextUtils.equals(MediaFileManager.getPickerAuthority(), treeUri.toString())) {
            ToastUtils.showToast(getContext()
                                        .getString(R.string.failed_access_folder, MediaFileManager.documentsDirName));
            return;
         }
         // The read and write grant is made persistable and the URI string is stored, so the grant
         // survives restarts.
         getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         SharedPrefs.putString2(StringLookup.lookup("", ""), treeUri.toString());
         DocumentFile df = null;
         // A failure in fromTreeUri is only printed, and the rest of the handling is then skipped.
         try {
            df = DocumentFile.fromTreeUri(getContext(), treeUri);
         } catch (Exception e) {
            e.printStackTrace();
         }
         if (df != null) {
            Analytics.logAction(StringLookup.lookup("", ""));
            MediaFileManager.findOrCreateMediaRoot(df);
            // A lock that was waiting for this grant resumes with the media kept in pendingMedia.
            if (pendingAccessRequest) {
               pendingAccessRequest = false;
               lockMedia(pendingMedia);
            }
         }
      } else if (requestCode == lockRequestCode) {
         awaitingConvertResult = false;
         if (resultCode == android.app.Activity.RESULT_OK) {
            DocumentFile df = MediaFileManager.getPersistedRootDocument(getContext());
            if (df != null) {
               MediaFileManager.findOrCreateMediaRoot(df);
               lockMedia(pendingMedia);
            } else {
               pendingAccessRequest = true;
               MediaFileManager.requestTreeAccess(this, accessRequestCode);
               // The app-open ad is suppressed once, before the app leaves for the picker.
               if (getActivity() instanceof AppOpenAdHost) {
                  ((AppOpenAdHost)getActivity()).ignoreAppOpenAdOnce();
               }

               // The guide activity starts 500 ms later, and only if the fragment is still alive
               // then.
               ApplicationState.getInstance().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (!isAlive()) {
                        return;
                     }
                     Intent intent = new Intent(getActivity(), SAFOverlayGuideActivity.class);
                     startActivity(intent);
                  }
               }, 500L);
            }
         } else {
            if (isAlive()) {
               ToastUtils.showToast(getString(R.string.required_edit_video_permission_fail));
            }
         }
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPassWordSet(PasswordEvent event) {
      // Acts only when this fragment asked for the PIN. Action 2 continues the lock by collecting
      // the selected media, then the pending action is reset.
      if (!isAlive() || pendingPasswordAction == 0) return;
      if (getActivity() == null) return;
      if (pendingPasswordAction == 2) {
         collectSelectedMedia();
      }
      pendingPasswordAction = 0;
   }

   protected void confirmDelete() {
      if (!isAlive()) {
         return;
      }
      // A confirmation dialog appears only when DeleteTask.requiresConfirmation returns true for
      // the selected paths; otherwise deletion starts at once.
      if (DeleteTask.requiresConfirmation(selectedPaths)) {
         LayoutInflater inflater = LayoutInflater.from(getContext());
         View dialogView = inflater.inflate(R.layout.dialog_title_message, null);
         TextView titleView = dialogView.findViewById(R.id.tv_title);
         titleView.setText(getString(R.string.delete_video_dialog_title));
         TextView messageView = dialogView.findViewById(R.id.tv_message);
         messageView.setText(getString(R.string.delete_video_dialog_desc));
         new AlertDialog.Builder(getActivity()).setView(dialogView).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               Map<String, String> map = new TreeMap<>();
               map.put(StringLookup.lookup("", ""), String.valueOf(selectedPaths.size()));
               dialog.dismiss();
               stopPlaybackAndDelete();
            }
         }).setNegativeButton(R.string.cancel, null).show();
      } else {
         stopPlaybackAndDelete();
      }
   }

   /** 当前播放的视频在待删除列表中时先停止播放，再删除 */
   private void stopPlaybackAndDelete() {
      String currentId = PlaybackManager.getInstance().getCurrentPath();
      // When the playing file is among the selected paths, playback is stopped before the delete
      // starts.
      if (currentId != null && selectedPaths.contains(currentId)) {
         PlaybackManager.getInstance().stop(getActivity(), true);
         deleteSelectedVideos();
      }
      else{
         deleteSelectedVideos();
      }
   }

   private void deleteSelectedVideos() {
      if (!isAlive() || selectedPaths == null) {
         return;
      }
      // The task gets a copy, but afterDelete reads selectedPaths again, so the set must not
      // change while the task runs.
      final List<String> targets = new ArrayList<>(selectedPaths);
      // Runs on success: removes the deleted items from folder's media, posts change events, shows
      // a toast and rebinds the adapter.
      final Runnable afterDelete = new Runnable() {
         @Override
         public void run() {
            if (!isAlive()) {
               return;
            }
            dismissProgress();

            String removedPath = "";
            boolean hasProtected = false;
            if (folder != null && folder.getMedia() != null) {
               for (Iterator<MediaInfo> iterator = folder.getMedia().iterator(); iterator.hasNext(); ) {
                  MediaInfo info = iterator.next();
                  if (selectedPaths.contains(info.g())) {
                     // Only the last matched path is kept and posted in a SelectedKeysEvent below;
                     // deleting a and b, in that list order, posts b.
                     removedPath = info.g();
                     if (info.o) {
                        hasProtected = true;
                     }
                     iterator.remove();
                  }
               }
               if (hasProtected) {
                  SharedPrefs.putInt2(StringLookup.lookup("", ""), 1);
               }
            }
            // If any removed item had o set, a four-argument DataChangedEvent is posted instead of
            // the two-argument one.
            if (hasProtected) {
               EventBus.getDefault().post(
                       new DataChangedEvent(false, false, false, true));
            } else {
               EventBus.getDefault().post(new DataChangedEvent(true, false));
            }
            if (!TextUtils.isEmpty(removedPath)) {
               SelectedKeysEvent event = new SelectedKeysEvent();
               event.path = removedPath;
               EventBus.getDefault().post(event);
            }
            ToastUtils.showToastRes(R.string.delete_success);
            if (viewCreated && videoAdapter != null && folder != null) {
               videoAdapter.setData(folder);
               videoAdapter.notifyDataSetChanged();
            }
         }
      };

      // An empty DataChangedEvent is posted before the task starts.
      EventBus.getDefault().post(new DataChangedEvent());
      deleteTask = new DeleteTask(targets, new DeleteTask.Callback() {
         @Override
         public void onStarted() {
            if (!isAlive()) {
               return;
            }
            showProgress(R.string.delete, true);
         }

         @Override
         public void onPermissionRequired() {
            if (!isAlive()) {
               return;
            }
            dismissProgress();
            if (deleteTask != null) {
               deleteTask.requestPermission(VideoChildFolderListFragment.this, deleteRequestCode);
            }
         }

         @Override
         public void onDeleted() {
            // deleteTask is cleared in every terminal callback, so a later deleteRequestCode
            // result goes to the rename or lock flow instead.
            deleteTask = null;
            afterDelete.run();
         }

         @Override
         public void onFailed() {
            deleteTask = null;
            if (!isAlive()) {
               return;
            }

            dismissProgress();
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete_failed)
                    .setMessage(R.string.delete_failed_cant_write)
                    .setPositiveButton(R.string.ok, null)
                    .show();
         }

         @Override
         public void onCancelled() {
            deleteTask = null;
            if (!isAlive()) {
               return;
            }
            dismissProgress();
         }
      });
      deleteTask.start(true);
   }

   protected void lockSelectedVideos() {
      Analytics.logStep(StringLookup.lookup("", ""), "");
      Analytics.logAction(StringLookup.lookup("", ""));
      requireUnlockThenLock();
   }

   private void requireUnlockThenLock() {
      // With a PIN already enabled, or when ABTestUtil.skipLockPassword() is true, the confirm
      // dialog opens at once. Otherwise PinLockFragment is shown, and onPassWordSet continues when
      // a PasswordEvent arrives while pendingPasswordAction is 2.
      if (PinLockFragment.isPinEnabled()) {
         pendingPasswordAction = 0;
         collectSelectedMedia();
         return;
      }
      Analytics.lockRequested = true;

      if (ABTestUtil.skipLockPassword()) {
         collectSelectedMedia();
         return;
      }

      pendingPasswordAction = 2;
      org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(),
              PinLockFragment.newInstance2(2, pendingPasswordAction), true);
   }

   /**
    * Resolves selectedPaths against folder's media in list order. Paths not in the current folder
    * are dropped, and an empty result shows no dialog.
    */
   private void collectSelectedMedia() {
      if (!isAlive()) return;
      if (selectedPaths == null || selectedPaths.isEmpty()) return;

      List<MediaInfo> selectedList = new ArrayList<>();
      MediaGroup currentFolder = folder;
      if (currentFolder != null && currentFolder.getMedia() != null) {
         for (MediaInfo info : currentFolder.getMedia()) {
            if (selectedPaths.contains(info.g())) {
               selectedList.add(info);
            }
         }
      }
      showLockConfirmDialog(selectedList);
   }

   private void showLockConfirmDialog(final List<MediaInfo> list) {
      if (!isAlive()) return;
      final int count = list.size();
      if (count == 0) return;

      // The plural strings are used when more than one item is selected; count 3 gives
      // lock_videos_title with 3 as its argument.
      String title = getString(count > 1 ? R.string.lock_videos_title : R.string.lock_video_title,
              Integer.valueOf(count));
      String desc = getString(count > 1 ? R.string.lock_video_desc : R.string.lock_1_video_desc);

      DialogHelper.showConfirm(getActivity(), title, desc,
              R.string.cancel, R.string.add, null, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            if (!isAlive()) return;
            SessionManager.INSTANCE.updatePending();
            Analytics.logStep(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
            Analytics.logAction(StringLookup.lookup("", ""));

            pendingMedia = list;
            // A single item with o set skips the storage request.
            boolean skipSaf = (list.size() == 1) && list.get(0).o;
            // On Android 11 (R) and later without all-files access, write access for selectedPaths
            // is requested first under lockRequestCode, and onActivityResult resumes with
            // pendingMedia.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager() && !skipSaf) {
               awaitingLockResult = true;
               MediaFileManager.requestWriteAccess(VideoChildFolderListFragment.this, selectedPaths, lockRequestCode, new MediaFileManager.WriteRequestCallback() {
                  @Override public void onStart() {
                     showProgress(R.string.loading, false);
                  }
                  @Override public void onRequested() {
                     // Set once the system request has been launched; onActivityResult clears it
                     // when lockRequestCode returns.
                     awaitingConvertResult = true;
                  }
                  @Override public void onFinished() {
                     dismissProgress();
                  }
               });
            } else {
               lockMedia(pendingMedia);
            }
         }
      });
      Analytics.logAction(StringLookup.lookup("", ""));
   }

   /**
    * Starts a CopyTask over the list. Its listener drives the progress dialog, removes moved items
    * from folder and reports the outcome.
    */
   private void lockMedia(List<MediaInfo> mediaList) {
      lockSucceeded = false;
      lockSession = new CopyTask();
      lockSession.start(mediaList, new CopyTask.CopyTaskListener() {
         @Override
         public void onProgress(int percent) {
            updateLockProgress(percent);
         }

         @Override
         public void onMoveFailed(String path) {
            dismissLockDialog();
            if (!isAlive()) return;
            if (lockSession != null) {
               awaitingLockResult = true;
               accessSession = lockSession;
               lockSession.requestAccess(VideoChildFolderListFragment.this, deleteRequestCode);
            }
         }

         @Override
         public void onStart() {
            if (!isAlive()) return;
            Analytics.logAction(StringLookup.lookup("", ""));
            showLockDialog();
         }

         @Override
         public void onFinished(Set<String> videoHashes, int count, int totalCount, String firstPath, boolean isAudio) {
            dismissLockDialog();
            lockSucceeded = true;
            lockSession = null;

            // The change event, the broadcast for each path and FolderIndexer.removeAll run before
            // the isAlive check, so they happen even after the fragment is gone.
            EventBus.getDefault().post(new DataChangedEvent());
            for (String path : videoHashes) {
               MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), path);
            }
            FolderIndexer.removeAll(videoHashes);

            if (!isAlive()) return;

            String removedPath = "";
            int hasProtected = 0;
            if (folder != null && folder.getMedia() != null) {
               for (Iterator<MediaInfo> iterator = folder.getMedia().iterator(); iterator.hasNext(); ) {
                  MediaInfo info = iterator.next();
                  if (videoHashes.contains(info.g())) {
                     removedPath = info.g();
                     if (info.o) hasProtected = 1;
                     iterator.remove();
                  }
               }
               if (hasProtected != 0) {
                  SharedPrefs.putInt2(StringLookup.lookup("", ""), 1);
               }
            }
            Analytics.logAction(StringLookup.lookup("", ""));
            boolean isFirstLock = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
            // The plural string is chosen by totalCount but shows count; totalCount 3 with count 2
            // shows lock_videos_success with 2. When the stored flag is false the result dialog is
            // shown instead, and its show and dismiss update MainActivity's dialog flag.
            if (isFirstLock) {
               ToastUtils.showToast(totalCount > 1 ?
                       getString(R.string.lock_videos_success, Integer.valueOf(count)) :
                       getString(R.string.lock_video_success, Integer.valueOf(count)));
            } else {
               DialogHelper.showLockResult(getActivity(), count, new DialogInterface.OnDismissListener() {
                  @Override public void onDismiss(DialogInterface dialog) {
                     if (!isAlive()) return;
                     if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setDialogShowing(false);
                     }
                  }
               }, new DialogInterface.OnShowListener() {
                  @Override public void onShow(DialogInterface dialog) {
                     if (!isAlive()) return;
                     if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setDialogShowing(true);
                     }
                  }
               });
            }


            if (!TextUtils.isEmpty(removedPath)) {
               SelectedKeysEvent event = new SelectedKeysEvent();
               event.path = removedPath;
               EventBus.getDefault().post(event);
            }
            if (viewCreated && videoAdapter != null && folder != null) {
               videoAdapter.setData(folder);
               videoAdapter.notifyDataSetChanged();
            }
            SessionManager.INSTANCE.shouldShow(getActivity());
         }

         @Override
         public void onError(String message) {
            dismissLockDialog();
            lockSucceeded = false;
            lockSession = null;
            if (!isAlive()) return;
            ToastUtils.showToastRes(R.string.lock_failed);
         }

         @Override
         public void onCancelled(Set<String> bucket) {
            // Items the session lists in bucket are removed from folder's media when the fragment
            // is alive.
            lockSucceeded = true;
            ToastUtils.showToastRes(R.string.cancel_unlock);
            lockSession = null;
            EventBus.getDefault().post(new DataChangedEvent());
            if (isAlive() && bucket != null && folder != null && folder.getMedia() != null) {
               for (Iterator<MediaInfo> it = folder.getMedia().iterator(); it.hasNext(); ) {
                  MediaInfo info = it.next();
                  if (bucket.contains(info.g())) {
                     it.remove();
                  }
               }
            }
         }
      });
      // Cleared once start returns, so a later access retry relies on the session object, not on
      // this list.
      pendingMedia = null;
   }

   protected void updateLockProgress(int progress) {
      if (!isAlive()) {
         return;
      }
      // Progress reaches the dialog only while it is showing; updates before that are dropped.
      if (lockProgressDialog != null && lockProgressDialog.isShowing()) {
         lockProgressDialog.setProgress(progress);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void showLockSuccessEvent(LockedCountEvent event) {
      // Makes the same toast-or-dialog choice as onFinished, but uses the event's count for both
      // the plural choice and the number shown.
      if (!isAlive()) return;
      boolean isFirstLock = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
      if (isFirstLock) {
         ToastUtils.showToast(event.count > 1 ?
                 getString(R.string.lock_videos_success, Integer.valueOf(event.count)) :
                 getString(R.string.lock_video_success, Integer.valueOf(event.count)));
      } else {
         DialogHelper.showLockResult(getActivity(), event.count, new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
               if (!isAlive()) return;
               if (getActivity() instanceof MainActivity) {
                  ((MainActivity) getActivity()).setDialogShowing(false);
               }
            }
         }, new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
               if (!isAlive()) return;
               if (getActivity() instanceof MainActivity) {
                  ((MainActivity) getActivity()).setDialogShowing(true);
               }
            }
         });
      }
   }

   protected void showLockDialog() {
      if (!isAlive()) {
         return; // 生命周期检查：Activity不存在时不处理
      }
      // The dialog is created once. Its cancel button cancels whichever lockSession is current at
      // tap time, and the dismiss listener, set again on each call, runs onRefresh.
      if (lockProgressDialog == null) {
         lockProgressDialog = new ScanDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (lockSession != null) {
                  lockSession.cancel();
               }
            }
         });
      }
      lockProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            if (!isAlive()) {
               return; // 生命周期检查：Activity不存在时不处理
            }
            onRefresh();
         }
      });
      lockProgressDialog.show();
   }

   protected void dismissLockDialog() {
      if (!isAlive()) {
         return; // 生命周期检查：Activity不存在时不处理
      }
      if (lockProgressDialog != null && lockProgressDialog.isShowing()) {
         lockProgressDialog.dismiss();
      }
   }

   protected void showProperties() {
      if (!isAlive()) {
         return; // 生命周期检查：Activity不存在时不处理
      }
      // With exactly one selected path a full property sheet is shown for the first matching item;
      // otherwise a summary shows the count and the summed info.p of matched items.
      if (selectedPaths.size() == 1) {
         MediaInfo m = null;
         if (folder != null && folder.getMedia() != null) {
            for (MediaInfo info : folder.getMedia()) {
               if (selectedPaths.contains(info.g())) {
                  m = info;
                  break;
               }
            }
         }
         if (m != null) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_property, null, false);
            TextView videoName = (TextView)view.findViewById(R.id.value_name);
            videoName.setText(m.h());
            TextView videoFilePath = (TextView)view.findViewById(R.id.value_location);
            videoFilePath.setText(new File(m.g()).getParent());
            TextView videoFileSize = (TextView)view.findViewById(R.id.value_size);
            // info.p is shown twice, once through FormatUtil.formatSize and once grouped in US
            // style, so 1234567 appears as 1,234,567.
            videoFileSize.setText(String.format(Locale.ENGLISH, StringLookup.lookup("", ""), FormatUtil.formatSize(m.p),
                                                NumberFormat.getNumberInstance(Locale.US).format(m.p)));
            TextView videoDate = (TextView)view.findViewById(R.id.value_date);
            videoDate.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(m.getLastModified())));
            TextView videoLength = (TextView)view.findViewById(R.id.value_length);
            videoLength.setText(AppUtils.formatDuration(m.getDuration()));
            String format = FileUtils.getFileExtension(m.h());
            if (format == null) {
               view.findViewById(R.id.format_layout).setVisibility(View.GONE);
            } else {
               TextView videoFormat = (TextView)view.findViewById(R.id.value_format);
               videoFormat.setText(format);
            }
            // Resolution comes from width and height when both are non-zero, else from
            // MediaFiles.readResolution; a null result hides that row.
            String resolution = (m.width != 0 && m.height != 0) ?
                                String.format(Locale.ENGLISH, StringLookup.lookup("", ""), Integer.valueOf(m.width), Integer.valueOf(m.height)) :
                                MediaFiles.readResolution(m.g());
            if (resolution == null) {
               view.findViewById(R.id.resolution_layout).setVisibility(View.GONE);
            } else {
               TextView videoResolution = (TextView)view.findViewById(R.id.value_resolution);
               videoResolution.setText(resolution);
            }
            // The dialog is shown only from the loadMediaProperties callback, after the table is
            // filled, and only if the fragment is still alive.
            VideoSizeUtil.loadMediaProperties((TableLayout)view.findViewById(R.id.property_layout), m.g(), () -> {
               if (!isAlive()) {
                  return; // 回调生命周期检查：Activity不存在时不处理
               }
               DialogHelper.showInfoDialog(getActivity(), view, null);
            });
         }
      } else {
         // With three selected paths of which two are in this folder, the title says 3 videos
         // while the size sums only the two found.
         long filesize = 0;
         if (folder != null && folder.getMedia() != null) {
            for (MediaInfo info : folder.getMedia()) {
               if (selectedPaths.contains(info.g())) {
                  filesize += info.p;
               }
            }
         }
         DialogHelper.showMultiInfo(getActivity(), getString(R.string.n_videos, Integer.valueOf(selectedPaths.size())),
                       filesize);
      }
   }

   /**
    * 重命名逻辑
    */
   final void renameMedia(MediaInfo matchedData) {
      // Captured before the rename so onRenamed decides whether to store the new name from the
      // original state.
      boolean isProtected = matchedData.o;
      renameUri = null;
      renameOldName = "";
      renameNewName = "";
      // Resets the rename fields and replaces any earlier PendingPicker; its callbacks handle
      // progress, permission requests and list updates.
      renameTask = new PendingPicker(matchedData.g(), matchedData, new PendingPicker.RenameCallback() {
         @Override
         final public void onStart() {
            if (!isAlive()) {
               return;
            }
            showProgress(R.string.rename, true);
         }

         final public void onNeedWriteRequest(String oldName, String newName) {
            // On Android 11 and later the old file's MediaStore URI is looked up and a system
            // write request is launched under renameRequestCode. If no URI is found, nothing is
            // launched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
               renameUri = MediaFiles.findMediaUri(ApplicationState.getAppContext(), oldName);
               if (renameUri != null) {
                  renameOldName = oldName;
                  renameNewName = newName;
                  List<Uri> uris = new ArrayList<>(1);
                  uris.add(renameUri);
                  PendingIntent pi =
                          MediaStore.createWriteRequest(getContext().getContentResolver(), uris);
                  try {
                     startIntentSenderForResult(pi.getIntentSender(), renameRequestCode,
                             null, 0, 0, 0, null);
                     // The progress dialog is dismissed only after a successful launch.
                     dismissProgress();
                  } catch (IntentSender.SendIntentException ignored) {
                  }
               }
            }
         }

         @Override
         final public void onMoved() {
            if (!isAlive()) {
               return;
            }
            dismissProgress();
            if (renameTask != null) {
               // The task asks for access under deleteRequestCode; onActivityResult gives it the
               // result when no delete task is pending.
               renameTask.startPermissionRequest(VideoChildFolderListFragment.this, deleteRequestCode);
            }
         }

         @Override
         final public void onFailure() {
            renameTask = null;
            if (!isAlive()) {
               return;
            }
            dismissProgress();
            ToastUtils.showToastRes(R.string.rename_failed);
         }

         @Override
         final public void onRenamed(String oldName, String newName, Object userData) {
            renameTask = null;
            if (!isAlive()) {
               return;
            }
            dismissProgress();
            String displayName = "";
            String newPrivateName = "";
            // When newName starts with the looked-up prefix and userData is a MediaInfo, its h()
            // becomes the display name; otherwise the title is taken from newName.
            if (!TextUtils.isEmpty(newName) && newName.startsWith(StringLookup.lookup("", "")) && userData instanceof MediaInfo) {
               MediaInfo newInfo = (MediaInfo)userData;
               newPrivateName = newInfo.h();
            }
            if (folder != null && oldName != null && newName != null && folder.getMedia() != null) {
               for (MediaInfo item : folder.getMedia()) {
                  String path = item.g();
                  // Paths are compared ignoring case, so every item equal to oldName in that way
                  // is updated.
                  if (path != null && path.equalsIgnoreCase(oldName)) {
                     item.C(newName);
                     if (!TextUtils.isEmpty(newPrivateName)) {
                        displayName = newPrivateName;
                     } else {
                        displayName = AppUtils2.getTitleFromPath(newName);
                     }
                     item.B(displayName);
                     MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), newName);
                  }
               }
            }
            if (isProtected && !TextUtils.isEmpty(displayName)) {
               SharedPrefs.putString2(StringLookup.lookup("", ""), displayName);
            }
            List<MediaPair<String, String>> records = Collections.singletonList(new MediaPair<>(oldName, newName));
            // The stored DataInfo records are moved from the old path to the new one by an async
            // update.
            new MediaInfoDatabase(ApplicationState.getAppContext()).updateValuesAsync(records);
            EventBus.getDefault().post(new RenameEvent(oldName, newName, false));
            EventBus.getDefault().post(new DataChangedEvent(true, false));
            // Both paths are broadcast only when oldName lacks the looked-up prefix; oldName is
            // broadcast once more at the end in every case.
            if (oldName != null && !oldName.startsWith(StringLookup.lookup("", ""))) {
               MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), newName);
               MediaFiles.broadcastFileSafely(ApplicationState.getAppContext(), oldName);
            }
            if (videoAdapter != null) {
               // Every row is notified with a PartialUpdatePayload instead of a full data reset.
               videoAdapter.notifyItemRangeChanged(0, videoAdapter.getItemCount(),
                       new VideoFileListFragmentBase.PartialUpdatePayload());
            }
            MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), oldName);
         }
      });
      // The dialog opens only after the callbacks are in place.
      renameTask.showRenameDialog(this);
   }

   private void showBottomSheet(final View anchor, final MediaInfo info) {
      Context context = anchor.getContext();
      // Builds the per-item action sheet. The starting favorite state is kept in isFavorite and
      // compared on dismiss with checked[0], which BottomSheetClickListener updates.
      final BottomSheetDialog bottomSheetDialog = new TransparentBottomSheetDialog(context);
      View dialogView = View.inflate(context, R.layout.bottom_sheet_video, null);
      final AppCompatImageView ivFavorite = dialogView.findViewById(R.id.iv_favorite);
      final boolean isFavorite = VideoFavoriteManager.getInstance().isFavorite(info.g());
      final LottieAnimationView favoriteAnimation = dialogView.findViewById(R.id.lottie_favorite);
      favoriteAnimation.setAnimation(StringLookup.lookup("", ""));
      favoriteAnimation.addAnimatorListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(Animator animation) {
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            // When the favorite animation ends the static icon reappears, and the animation view
            // is hidden only while the sheet is still showing.
            if (!isAlive()) {
               return;
            }
            if (ivFavorite != null) {
               ivFavorite.setVisibility(View.VISIBLE);
            }
            if (favoriteAnimation != null && bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
               favoriteAnimation.setVisibility(View.GONE);
            }
         }

         @Override
         public void onAnimationCancel(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }
      });
      final boolean[] checked = new boolean[]{isFavorite};
      final View vConvertMp3Red = dialogView.findViewById(R.id.view_convert_to_mp3_point);
      final AppCompatTextView freeTrialTv = dialogView.findViewById(R.id.tv_vtm_free_trial);
      if (ivFavorite != null) {
         ivFavorite.setImageResource(isFavorite ? R.drawable.ic_video_menu_favorite_s : R.drawable.ic_video_menu_favorite);
      }
      final BottomSheetClickListener listener = new BottomSheetClickListener(this, info,
              vConvertMp3Red, checked, ivFavorite, favoriteAnimation, bottomSheetDialog);
      // With FeatureFlags on, the free-trial label shows for non-pro users whose stored count is
      // below 1. Otherwise, unless a stored flag is set, a stored value of at least 19000 sets two
      // flags and hides the convert marker, and any lower value shows it.
      if (FeatureFlags.isEnabled()) {
         if (!AdCool.isPro() && SharedPrefs.getInt2(StringLookup.lookup("", ""), 0) < 1) {
            freeTrialTv.setVisibility(View.VISIBLE);
         }
      } else if (!SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
         if (SharedPrefs.getInt2(StringLookup.lookup("", ""), -1) >= 19000) {
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            vConvertMp3Red.setVisibility(View.GONE);
         } else {
            vConvertMp3Red.setVisibility(View.VISIBLE);
         }
      }
      dialogView.findViewById(R.id.convert_to_mp3).setOnClickListener(listener);
      dialogView.findViewById(R.id.lock).setOnClickListener(listener);
      dialogView.findViewById(R.id.unlock).setOnClickListener(listener);
      dialogView.findViewById(R.id.info).setOnClickListener(listener);
      dialogView.findViewById(R.id.delete).setOnClickListener(listener);
      dialogView.findViewById(R.id.share).setOnClickListener(listener);
      dialogView.findViewById(R.id.rename).setOnClickListener(listener);
      dialogView.findViewById(R.id.rl_favorite).setOnClickListener(listener);

      ((TextView) dialogView.findViewById(R.id.sheet_title)).setText(info.h());
      DialogHelper.showView(bottomSheetDialog, dialogView);
      bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override public void onDismiss(DialogInterface dialog) {
            // A net change in favorite state updates this list and posts a FavoritesChangedEvent
            // with the full favorites and the one changed path, plus a DataChangedEvent. Toggling
            // there and back posts nothing.
            if (isFavorite != checked[0]) {
               Set<String> favoriteSet = new HashSet<>();
               favoriteSet.add(info.g());
               updateFavoriteState(favoriteSet, checked[0]);
               FavoritesChangedEvent favoriteEvent = new FavoritesChangedEvent(VideoFavoriteManager.getInstance().getFavorites());
               favoriteEvent.setAdded(checked[0]);
               favoriteEvent.setChangedPaths(favoriteSet);
               EventBus.getDefault().post(favoriteEvent);
               EventBus.getDefault().post(new DataChangedEvent());
            }
            // The posts above run even when the fragment is gone; only the activity's dialog flag
            // needs a live fragment.
            if (!isAlive()) return;
            if (getActivity() instanceof MainActivity) {
               ((MainActivity) getActivity()).setDialogShowing(false);
            }
         }
      });
      bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override public void onShow(DialogInterface dialog) {
            if (!isAlive()) return;
            if (getActivity() instanceof MainActivity) {
               ((MainActivity) getActivity()).setDialogShowing(true);
            }
         }
      });
      bottomSheetDialog.show();
   }

   private void updateFavoriteState(Set<String> ids, boolean isFavorite) {
      // Null or empty ids return early. Otherwise every item whose info.g() equals any id gets the
      // flag, checking each item against each id.
      if (ids == null || ids.isEmpty()) {
         return;
      }
      if (folder != null && folder.getMedia() != null) {
         for (MediaInfo mediaInfo : folder.getMedia()) {
            for (String designatedPath : ids) {
               if (TextUtils.equals(designatedPath, mediaInfo.g())) {
                  mediaInfo.favorite = isFavorite;
               }
            }
         }
      }
      if (viewCreated && videoAdapter != null) {
         videoAdapter.notifyDataSetChanged();
      }
   }

   private void applySortPreference() {
      if (folder == null) {
         return;
      }
      // On the first call, while sortBy is -1, the stored sort is loaded, with defaults 1 and
      // ascending. Later calls keep the fields, so a sort event's values stay in force.
      if (sortBy == -1) {
         sortBy = SharedPrefs.getInt2(StringLookup.lookup("", ""), 1);
         sortDesc = SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false);
      }
      MediaQueue.sortItemsBy(folder.getMedia(), sortBy, sortDesc);
   }

}
