/*
 * Shows a searchable, multi-select list of videos for choosing which ones to hide, and starts the
 * lock flow for the selected items from the add button. On view creation it fills its lists from
 * the pending-videos cache and starts a background scan through MediaQueue. Scan results arrive as
 * messages on a handler registered in onCreate and are collected into mGroupList. refreshList then
 * picks the current group, copies width, height and subtitle data from the cached groups, sorts,
 * and rebuilds what is shown. mMediaList holds the full list, while the inherited mediaList holds
 * the filtered rows the adapter displays; a pause that is not waiting on a result makes the next
 * resume show the password page.
 */
package org.videolan.vlc.fragments.lock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.MediaQueue;
import org.videolan.vlc.content.MediaListCache;
import org.videolan.vlc.fragments.ScanListFragment;
import org.videolan.vlc.fragments.VideoFileListFragmentBase;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.Analytics;
import unnamed.MediaPair;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.MediaGroup;
import unnamed.ThemeUtils;
import unnamed.StringLookup;

/**
 * 选择隐藏视频
 */
public class PrivateAddVideoFragment extends VideoFileListFragmentBase implements View.OnClickListener {

    /**
     * Empty-state container, shown when there are no videos at all or when a search matches
     * nothing.
     */
    private ViewGroup mEmptyLl;

    private AppCompatTextView mEmptyHintTv;

    private AppCompatEditText mSearchEt;

    private AppCompatImageView mClearIv;

    private ActionBar mAppBar;

    private AppCompatTextView mAddVideoTv;

    /**
     * Set in onPause when no result is awaited; onResume reads and clears it to show the password
     * page.
     */
    private boolean mNeedCheckPwd = false;

    /**
     * Full unfiltered source list that filterVideos copies from. refreshList and onViewCreated
     * replace it with new ArrayList instances, so outside references to it go stale.
     */
    private List<MediaInfo> mMediaList = new ArrayList<>();

    /**
     * Groups received from scan messages: 2752 fills it only while empty, 2753 replaces its
     * contents, and 2755 inserts into it.
     */
    private List<MediaGroup> mGroupList = new ArrayList<>();

    /**
     * Rebuilds mediaList from mMediaList by substring match on h(), skipping items whose h() is
     * empty; for example, the query "cat" matches "My Cat.mp4" through the lowercased comparison.
     * Returns at once until the view exists, because every step touches views.
     */
    private void filterVideos(String query) {
        if (!viewCreated) return;

        //搜索框右侧清空按钮
        if (TextUtils.isEmpty(query)) {
            mClearIv.setVisibility(View.INVISIBLE);
            mSearchEt.setBackgroundResource(R.drawable.bg_search_edittext);
        } else {
            mClearIv.setVisibility(View.VISIBLE);
            mSearchEt.setBackgroundResource(R.drawable.bg_search_edittext_has_text);
        }

        //空视图
        if (mMediaList == null || mMediaList.isEmpty()) {
            mEmptyLl.setVisibility(View.VISIBLE);
            mEmptyHintTv.setText(R.string.empty_video);
            return;
        }

        mediaList.clear();

        if (TextUtils.isEmpty(query)) {
            //未检索
            mediaList.addAll(mMediaList);
        } else {
            //已检索
            if (mMediaList != null && !mMediaList.isEmpty()) {
                for (MediaInfo item : mMediaList) {
                    String name = item.h();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    // The first check is case-sensitive; the second lowercases both sides with the
                    // default locale.
                    if (name.contains(query) || name.toLowerCase().contains(query.toLowerCase())) {
                        mediaList.add(item);
                    }
                }
            }
        }

        //视图
        if (mediaList == null || mediaList.isEmpty()) {
            if(TextUtils.isEmpty(query)) {
                mEmptyLl.setVisibility(View.GONE);
            }else{
                mEmptyLl.setVisibility(View.VISIBLE);
                mEmptyHintTv.setText(R.string.search_no_result);
            }
        } else {
            mEmptyLl.setVisibility(View.GONE);
        }

        // Makes onPrepareOptionsMenu recompute select-all visibility and its checked icon for the
        // new filtered rows.
        if (getActivity() != null) {
            //更新视图
            getActivity().invalidateOptionsMenu();
        }

        // The query is passed to the adapter together with the refreshed list.
        if (adapter != null) {
            adapter.setFilter(query);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the close icon and the "n selected" title. If the host is not an AppCompatActivity or
     * has no support action bar, it only logs, leaving mAppBar null so later title updates are
     * skipped by their null checks.
     */
    private void setupActionBar(Bundle savedInstanceState) {
        if (!(getActivity() instanceof AppCompatActivity)) {
            Logger.log(StringLookup.get("",""));
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        mAppBar = appCompatActivity.getSupportActionBar();
        if (mAppBar == null) {
            boolean actionBarReady = savedInstanceState != null;
            Logger.log(StringLookup.get("","")+appCompatActivity.getClass().getSimpleName()+
                    StringLookup.get("","")+actionBarReady);
            return;
        }
        mAppBar.setDisplayHomeAsUpEnabled(true);
        mAppBar.setDisplayShowHomeEnabled(true);
        mAppBar.setHomeAsUpIndicator(R.drawable.ic_select_close);
        mAppBar.setSubtitle(null);
        mAppBar.setTitle(this.getString(R.string.n_selected, this.selectedKeys.size()));
    }

    /**
     * Results come back only through the handler passed to MediaQueue.setHandler, so onCreate must
     * have run before this call.
     */
    private void loadVideos() {
        MediaQueue.scanInBackground(true, false, taskRunning);
    }

    /**
     * Bound to the looper of the thread that runs onCreate; it is registered with MediaQueue there
     * and unregistered and emptied in onDestroy.
     */
    private Handler m_messageHandler = null;

    /**
     * Rebuilds the lists from mGroupList after a scan message, then updates the search results and
     * the empty or content state.
     */
    private void refreshList() {
        //刷新数据
        if (mGroupList == null || mGroupList.isEmpty()) {
            return;
        }

        //筛选当前媒体文件夹
        for (MediaGroup group : mGroupList) {
            if (group.current) {
                mediaGroup = group;
                break;
            }
        }

        List<MediaInfo> selectedList = new ArrayList<>();
        if (mediaGroup != null) {
            selectedList = mediaGroup.getVideos();
        }

        if (selectedList != null) {
            // Maps g() to the cached item for entries of the cached current group whose width
            // exceeds 1, then copies width, height and hasSubtitle onto matching selected items. A
            // cached width of 1920 is copied over, while width 0 or 1 entries are ignored.
            List<MediaGroup> videoGroups = MediaListCache.getGroups();

            Map<String, MediaInfo> playRecordMap = new HashMap<>();
            List<MediaInfo> playList = null;
            if (videoGroups != null) {
                for (MediaGroup item : videoGroups) {
                    if (item.current) {
                        playList = item.videos;
                        break;
                    }
                }
            }

            if (playList != null) {
                for (MediaInfo item : playList) {
                    if (item.width > 1) {
                        playRecordMap.put(item.g(), item);
                    }
                }
            }

            if (!playRecordMap.isEmpty()) {
                MediaInfo recordInfo;
                for (MediaInfo item : selectedList) {
                    recordInfo = playRecordMap.get(item.g());
                    if (recordInfo != null) {
                        item.width = recordInfo.width;
                        item.height = recordInfo.height;
                        item.hasSubtitle = recordInfo.hasSubtitle;
                    }
                }
            }


            // The copy keeps later removals from changing the group's own video list.
            mMediaList.clear();
            mMediaList = new ArrayList<>(selectedList);
        }

        // Sorts mMediaList before it is copied into mediaList below.
        loadPlaylist();

        //检索结果
        if (mSearchEt != null && !TextUtils.isEmpty(mSearchEt.getText())) {
            filterVideos(mSearchEt.getText().toString());
        } else {
            //列表数据
            if (this.mMediaList != null) {
                this.mediaList = new ArrayList<>(mMediaList);
            }
            showEmptyState();
        }

        // The choice between content and empty state uses the group's count under the current
        // filterMode, not the filtered rows.
        if (mediaGroup != null && mediaGroup.getVideoCount(filterMode) > 0) {
            showContentState();
        } else {
            refreshEmptyState();
        }
    }

    /**
     * Selects every visible row if any is unselected, and otherwise deselects them all. Only rows
     * in the filtered mediaList change, so selections hidden by a search survive. Example: with 3
     * rows and 2 selected, the first call selects all 3 and the second removes all 3.
     */
    private void toggleSelectAll() {
        if (mediaList != null) {
            String videoName;
            boolean hasNotSelected = false;
            for (MediaInfo video : (List<MediaInfo>) mediaList) {
                videoName = video.g();
                if (!selectedKeys.contains(videoName)) {
                    //遍历列表，发现有视频未选中则全选
                    hasNotSelected = true;
                    break;
                }
            }

            if (hasNotSelected) {
                //全选
                for (MediaInfo video : (List<MediaInfo>) mediaList) {
                    videoName = video.g();
                    selectedKeys.add(videoName);
                }
            } else {
                for (MediaInfo video : (List<MediaInfo>) mediaList) {
                    videoName = video.g();
                    selectedKeys.remove(videoName);
                }
            }

            // Refreshes the menu icon, the title count, the row checkmarks, and finally the add
            // button style through onSelectionChanged.
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            if (mAppBar != null) {
                mAppBar.setTitle(this.getString(R.string.n_selected, this.selectedKeys.size()));
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            onSelectionChanged();
        } else {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            onSelectionChanged();
        }
    }
    
    /**
     * Forces sort index 1 ascending and sorts mMediaList in place, overriding the sortIndex 0 set
     * in onViewCreated.
     */
    private void loadPlaylist() {
        if(mMediaList == null){
            return;
        }
        
        sortIndex = 1;
        sortDesc = false;
        MediaQueue.sortItemsBy(mMediaList, sortIndex, sortDesc);
    }
    
    @Override
    protected void onSelectionChanged() {
        if (selectedKeys != null && !selectedKeys.isEmpty()) {
            mAddVideoTv.setBackgroundResource(R.drawable.bg_btn_green_new);
            mAddVideoTv.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCanClickTextColor));
        } else {
            mAddVideoTv.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
            mAddVideoTv.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCantClickTextColor));
        }
        
        //更新视图
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
    
    @Override
    protected void startSelectionMode(String groupName) {
        super.startSelectionMode(groupName);
        if (selectedKeys != null && !selectedKeys.isEmpty()) {
            mAddVideoTv.setBackgroundResource(R.drawable.bg_btn_green_new);
            mAddVideoTv.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCanClickTextColor));
        } else {
            mAddVideoTv.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
            mAddVideoTv.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCantClickTextColor));
        }
    }
    
    @Override
    protected void exitSelectionMode() {
        super.exitSelectionMode();
        selectedKeys.clear();
        selectionMode = true;
        
        if (mAppBar != null) {
            mAppBar.setHomeAsUpIndicator(R.drawable.ic_select_close);
            mAppBar.setTitle(this.getString(R.string.n_selected, this.selectedKeys.size()));
        }
        
        mAddVideoTv.setBackgroundResource(R.drawable.bg_btn_cant_click_10r);
        mAddVideoTv.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.btnCantClickTextColor));
        
        //更新视图
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
    
    @Override
    public void onRefresh() {

    }
    
    @Override
    protected String getScreenName() {
        return "";
    }
    
    @Override
    protected void onItemsLocked(Set removedKeys) {
        if(removedKeys==null || removedKeys.isEmpty()){
            return;
        }
        if(mMediaList == null || mMediaList.isEmpty()){
            return;
        }
        
        Iterator<MediaInfo> iterator = mMediaList.iterator();
        MediaInfo item;
        while (iterator.hasNext()){
            item = iterator.next();
            if(removedKeys.contains(item.g())){
                iterator.remove();
            }
        }
        
        MediaListCache.setPendingVideos(new ArrayList<>(mMediaList));
    }
    
    @Override
    public void onClick(View view) {
        if(!isAlive()){
            return;
        }

        if (view.getId() == R.id.tv_add_video) {
            if(selectedKeys==null||selectedKeys.isEmpty()){
                return;
            }
            //添加隐藏视频
            startLockFlow();
        }else if(view.getId() ==  R.id.iv_select_all){
            toggleSelectAll();
        } else if (view.getId() == R.id.iv_clear) {
            mSearchEt.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        privateAddMode = true;
        showFooter = false;
        showTotalInfo = false;

        if (mMediaList != null) {
            mMediaList.clear();
        }

        if (mediaList != null) {
            mediaList.clear();
        }

        //消息
        m_messageHandler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(!isAlive()){
                    return;
                }

                List<MediaGroup> modifiedGroups;
                MediaGroup modifiedGroupItem;
                switch (msg.what) {
                    // Applied only while mGroupList is empty, so repeats of this message do not
                    // append duplicate groups.
                    case 2752:
                        if (mGroupList.isEmpty()) {
                            modifiedGroups = (List<MediaGroup>) msg.obj;
                            mGroupList.addAll(modifiedGroups);
                            refreshList();
                        }
                        break;
                    // Replaces all groups; when arg1 is 1, the new list is also passed to
                    // mergeHiddenItems before the refresh.
                    case 2753:
                        if (msg.obj instanceof List) {
                            modifiedGroups = (List<MediaGroup>) msg.obj;
                            mGroupList.clear();
                            mGroupList.addAll(modifiedGroups);
                            if (msg.arg1 == 1) {
                                MediaQueue.mergeHiddenItems(mGroupList);
                            }
                            refreshList();
                        }
                        break;
                    // Ends the loading indicator and clears ScanListFragment.nameOverrides.
                    case 2754:
                        dismissLoading();
                        ScanListFragment.nameOverrides.clear();
                        break;
                    // The pair holds a group list first and a single group second. The single
                    // group replaces a current head, goes after a pinned head, or goes to the
                    // front, and the list is appended last. Example: [pinned A, B] with ([C], D)
                    // becomes [A, D, B, C].
                    case 2755:
                        if (msg.obj instanceof MediaPair) {
                            MediaPair pair = (MediaPair) msg.obj;
                            List<MediaGroup> groupItems = (List<MediaGroup>) pair.first;
                            modifiedGroupItem = (MediaGroup) pair.second;
                            if (mGroupList == null || mGroupList.isEmpty()) {
                                 mGroupList.add(modifiedGroupItem);
                                 mGroupList.addAll(groupItems);
                            } else {
                                if (mGroupList.get(0).current) {
                                    mGroupList.set(0, modifiedGroupItem);
                                } else if (mGroupList.get(0).pinned) {
                                    mGroupList.add(1, modifiedGroupItem);
                                } else {
                                    mGroupList.add(0, modifiedGroupItem);
                                }
                                mGroupList.addAll(groupItems);
                            }
                            refreshList();
                        }
                        break;
                }
            }
        };
        MediaQueue.setHandler(m_messageHandler);

        //清空选中数据
        selectedKeys.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logEvent(StringLookup.get("",""), StringLookup.get("",""));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu whose select_all item onPrepareOptionsMenu configures.
        inflater.inflate(R.menu.menu_playlist_item_select, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        //视图
        mEmptyLl = (ViewGroup)v.findViewById(R.id.ll_empty);
        mEmptyHintTv = (AppCompatTextView) v.findViewById(R.id.empty_hint);
        mSearchEt = (AppCompatEditText) v.findViewById(R.id.et_search);
        mClearIv = (AppCompatImageView)v.findViewById(R.id.iv_clear);
        mAddVideoTv = (AppCompatTextView)v.findViewById(R.id.tv_add_video);

        mAddVideoTv.setOnClickListener(this);
        mClearIv.setOnClickListener(this);

        //搜索框文字变化监听
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                filterVideos(s == null ? "" :s.toString());
            }
        });

        //顶部栏
        setupActionBar(savedInstanceState);

        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaQueue.removeHandler(m_messageHandler);

        m_messageHandler.removeCallbacksAndMessages(null);
        m_messageHandler = null;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //多选模式
        MenuItem selectAllMenuItem = menu.findItem(R.id.select_all);
        if(selectAllMenuItem!=null) {
            if (this.mediaList != null && !this.mediaList.isEmpty()) {
                selectAllMenuItem.setVisible(true);
                
                boolean allSelected = true;
                String videoName;
                for (final MediaInfo video : (List<MediaInfo>) this.mediaList) {
                    videoName = video.g();
                    if (!this.selectedKeys.contains(videoName)) {
                        allSelected = false;
                        break;
                    }
                }
    
                View customActionBarView = getLayoutInflater().inflate(R.layout.menu_playlist_select, null);
                int imageResId = allSelected ? R.drawable.ic_menu_checked : R.drawable.ic_menu_unchecked;
                if(customActionBarView != null) {
                    selectAllMenuItem.setActionView(customActionBarView);
                    AppCompatImageView textView = customActionBarView.findViewById(R.id.iv_select_all);
                    textView.setImageResource(imageResId);
                    textView.setOnClickListener(this);
                }else{
                    selectAllMenuItem.setIcon(imageResId);
                }
            } else {
                selectAllMenuItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(!isAlive()){
            return false;
        }

        //返回
        if ((item.getItemId() == android.R.id.home)) {
            selectionMode = false;
        }  else if (item.getItemId() == R.id.select_all) {
            toggleSelectAll();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mMediaList.clear();
        mediaList.clear();

        sortIndex = 0;
        computeItemSize();

        //视频列表缓存
        List<MediaInfo> modifiedMediaItems = MediaListCache.getPendingVideos();
        if (modifiedMediaItems == null || modifiedMediaItems.isEmpty()) {
            if (mEmptyLl != null) {
                mEmptyLl.setVisibility(View.VISIBLE);
            }
        } else {
            // Copies keep filtering and removals from altering the cached list.
            mMediaList = new ArrayList<>(modifiedMediaItems);
            mediaList = new ArrayList<>(mMediaList);
            if (mEmptyLl != null) {
                mEmptyLl.setVisibility(View.GONE);
            }
        }

        //多选模式
        selectionMode = true;
        if (mAppBar != null) {
            mAppBar.setHomeAsUpIndicator(R.drawable.ic_select_close);
            mAppBar.setTitle(this.getString(R.string.n_selected, this.selectedKeys.size()));
        }

        showEmptyState();

        //加载视频
        loadVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清理数据
        if(mMediaList != null){
            mMediaList.clear();
        }
        if(mediaList != null){
            mediaList.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏键盘
        if(mSearchEt !=null){
            DisplayUtils.hideKeyboard(mSearchEt);
        }

        if(awaitingResult==false) {
            //待检验密码
            mNeedCheckPwd = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setContainerHidden(true);
        }

        if(pendingBack){
            pendingBack = false;
            if(getActivity()!=null) {
                try {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if(fm!=null){
                        fm.popBackStack();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else{
            awaitingResult = false;
            if(mNeedCheckPwd && isAlive()){
                //检验密码
                if(ABTestUtil.isAlwaysEnabled() && !PasswordFragment.isPasswordSet()) {
                    return;
                }
                mNeedCheckPwd = false;
                // awaitingResult keeps the pause caused by showing the password page from flagging
                // another check.
                awaitingResult = true;
                org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(4), true);
                return;
            } else if(unlockCancelled){
                unlockCancelled = false;
                if(getActivity()!=null) {
                    try {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        if(fm!=null){
                            fm.popBackStack();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
