/*
 * Holds the state of a video feed screen: the region, region list, category list, the videos for
 * the chosen region and category, favorites, history and a pending scroll position. Every result
 * is copied into one UiState StateFlow, and one-off error messages go out through a separate
 * SharedFlow of events. loadFirstPageVideoList tries the repository's initial load first and falls
 * back to, or follows up with, a network refresh. The initial-load, refresh and favorites jobs are
 * cancelled before new ones start, so only the newest request writes the list. loadMore pages
 * through the list already held in memory, and category id -2 switches the screen into favorites
 * mode.
 */
package org.videolan.vlc.fragments.youtube

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import maxplayer.mediaplayer.videoplayer.R
import maxplayer.mediaplayer.videoplayer.youtubeapi.LoadResult
import maxplayer.mediaplayer.videoplayer.youtubeapi.RefreshResult
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeRepository
import unnamed.ApplicationState
import unnamed.Analytics
import unnamed.CategoryRepository
import unnamed.HistoryRepository
import unnamed.Logger
import unnamed.NetworkMonitor
import unnamed.RegionManager
import unnamed.ScrollState
import unnamed.StringLookup
import unnamed.UiState

/**
 * The four repositories are injected by Factory; categoryRepository is public and the others are
 * private.
 */
class YouTubeViewModel(
    private val videoRepository: YouTubeRepository,
    val categoryRepository: CategoryRepository,
    private val regionManager: RegionManager,
    private val historyRepository: HistoryRepository,
) : ViewModel() {
    companion object {
        /**
         * Shortest time the load-more spinner stays on, even though the next page is already in
         * memory.
         */
        private const val MIN_LOAD_MORE_DURATION_MS = 400L
        /**
         * loadMore calls closer together than this are dropped.
         */
        private const val LOAD_MORE_INTERVAL_MS = 1000L
        /**
         * How many more items each page reveals; also the count shown first after a load or
         * refresh.
         */
        const val UI_PAGE_SIZE = 10
        /**
         * Shortest time from the start of a refresh to showing its error state, so the loading
         * view is visible for at least this long.
         */
        private const val MIN_ERROR_LOAD_TIME = 2000L
    }

    /**
     * Region and category of the last accepted request; a repeat call with the same pair is
     * skipped unless isFromCreate is set.
     */
    private var currentRegionCode: String? = null
    /**
     * Start time of the newest refresh; each new refresh overwrites it.
     */
    private var requestNetTime = 0L
    /**
     * Measured with elapsedRealtime, so changes to the wall clock do not affect the throttle.
     */
    private var lastLoadMoreTime = 0L
    /**
     * Cancelling these jobs before launching new ones keeps stale results from overwriting the
     * list.
     */
    private var initialLoadJob: kotlinx.coroutines.Job? = null
    private var refreshJob: kotlinx.coroutines.Job? = null
    private var favoriteCollectJob: kotlinx.coroutines.Job? = null
    /**
     * Guards startObserve so its two collectors are launched only once.
     */
    private var observeStarted = false
    /**
     * Guards autoSelectRegion so it runs only once per ViewModel.
     */
    private var started = false

    /**
     * -2 means favorites mode, where loadMore and toggleFavorite behave differently.
     */
    private var currentCategoryId: Int? = null

    // ============ UI State（重点） ============
    private val _uiState = MutableStateFlow(UiState())
    /**
     * Every writer replaces the whole UiState with a copy, so fields it does not name keep their
     * last values.
     */
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // ========== 事件 ==========
    private val _events = MutableSharedFlow<YouTubeEvent>(0, 64)
    /**
     * There is no replay, so an event emitted while nothing is collecting is not kept.
     */
    val events: SharedFlow<YouTubeEvent> = _events.asSharedFlow()

    /**
     * Sets regionSelected to false, which tells this automatic pick apart from saveRegionCode,
     * where the user chose the region.
     */
    fun autoSelectRegion() {
        if (started) return
        started = true
        viewModelScope.launch {

            val region = regionManager.currentRegion()
            _uiState.value = _uiState.value.copy(
                region = region, regionSelected = false
            )
        }
    }

    /**
     * Last saved list position; it stays set after being consumed until clearScrollState runs.
     */
    private var scrollState: ScrollState? = null

    /**
     * Makes the restore one-shot: consumeScrollState returns the position once and then returns
     * null until the next save.
     */
    private var hasPendingScrollRestore = false

    fun saveScrollState(
        index: Int,
        offset: Int,
        scrollY: Int,
    ) {
        // Saving also arms the restore flag, so the next consumeScrollState call returns this
        // position.
        scrollState = ScrollState(index, offset, scrollY)
        hasPendingScrollRestore = true
        Logger.log(
            StringLookup.lookup("", "") + index + StringLookup.lookup("", "") + offset +
                StringLookup.lookup("", "") + scrollY
        )
    }

    fun clearScrollState() {
        scrollState = null
        hasPendingScrollRestore = false
    }

    fun consumeScrollState(): ScrollState? {
        if (!hasPendingScrollRestore) return null
        hasPendingScrollRestore = false
        return scrollState
    }

    /**
     * Only forwards the selection to the category repository; the UI state is not touched here.
     */
    fun clickVideoForCategory(categoryId: Int) {
        categoryRepository.select(categoryId)
    }

    fun getAllCategoryList(ctx: Context?) {
        getAllCategoryList(ctx, false)
    }

    /**
     * With forceNoCache false, a non-empty global cache is used as it is and nothing is loaded.
     * Otherwise the categories are reloaded and written back to the cache. categoriesRefreshing
     * ends up true only after a forced reload.
     */
    private fun getAllCategoryList(ctx: Context?, forceNoCache: Boolean) {
        ctx ?: return
        viewModelScope.launch {
            if (!forceNoCache) {
                val globalCache = ApplicationState.storage().getCachedCategories()
                if (globalCache != null && globalCache.isNotEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        categories = globalCache,
                        categoriesRefreshing = false,
                    )
                    return@launch
                }
            }
            val list = categoryRepository.loadCategories(ctx)
            ApplicationState.storage().cacheCategories(list)
            _uiState.value = _uiState.value.copy(
                categories = list,
                categoriesRefreshing = forceNoCache,
            )
        }
    }

    // 获取所有国家
    fun getAllRegion() {

        viewModelScope.launch {

            // The region list replaces uiState.regions; other fields are kept.
            val s = regionManager.regions().load()

            _uiState.value = _uiState.value.copy(
                regions = s
            )
        }
    }

    private suspend fun hasAnyHistoryCache(): Boolean {
        return historyRepository.hasCache()
    }

    private suspend fun hasAnyVideoCache(): Boolean {
        return videoRepository.hasAnyCachedVideos()
    }

    /**
     * Enters favorites mode (-2) and stops any feed load or refresh. The collector runs until it
     * is cancelled, and each emission shows every item at once with paging off. An empty list sets
     * isRefreshing rather than isEmpty.
     */
    fun loadFavoriteVideoList() {
        currentCategoryId = -2
        initialLoadJob?.cancel()
        refreshJob?.cancel()
        favoriteCollectJob?.cancel()
        clearScrollState()
        favoriteCollectJob = viewModelScope.launch {
            videoRepository.observeFavoriteVideos().collect { filtered ->
                Logger.log(StringLookup.lookup("", "") + filtered.size)
                _uiState.value = _uiState.value.copy(
                    videos = filtered,
                    isLoading = false,
                    hasNextPage = false,
                    visibleCount = filtered.size,
                    isLoadingMore = false,
                    isEmpty = false,
                    isRefreshing = filtered.isEmpty()
                )
            }
        }

    }

    fun loadFirstPageVideoList(regionCode: String, pageId: Int, isFromCreate: Boolean) {

        // Favorites updates stop first, so they can no longer overwrite the feed.
        favoriteCollectJob?.cancel()

        if (TextUtils.equals(regionCode, currentRegionCode) && currentCategoryId == pageId && !isFromCreate) {
            return
        }

        currentRegionCode = regionCode
        currentCategoryId = pageId

        Logger.log(StringLookup.lookup("", "") + currentRegionCode + StringLookup.lookup("", "") + currentCategoryId)

        clearScrollState()

        initialLoadJob?.cancel()
        refreshJob?.cancel()

        // Replaces any earlier initial load; its refresh was cancelled just above.
        initialLoadJob = viewModelScope.launch {

            when (val result = videoRepository.loadInitial(regionCode, pageId)) {
                is LoadResult.LoadFailure -> {
                    // With nothing loaded, the list is cleared and shown as loading while a
                    // foreground refresh runs.
                    _uiState.value = _uiState.value.copy(videos = null, isLoading = true, visibleCount = 0, isEmpty = false, isRefreshing = false)
                    Logger.log(StringLookup.lookup("", "") + System.currentTimeMillis())
                    // 开始网络查询
                    performRefreshWithNet(regionCode, pageId, false)
                }

                is LoadResult.LoadSuccess -> {
                    val items = result.videos;
                    // Example: 25 loaded items show 10 at first; 4 items show all 4.
                    val initialUiCount = min(UI_PAGE_SIZE, items.size)
                    Logger.log(
                        StringLookup.lookup("", "") + items.size + StringLookup.lookup("", "") +
                            result.needsAutoRefresh + "," + System.currentTimeMillis()
                    )
                    // 更新状态
                    _uiState.value = _uiState.value.copy(
                        videos = items,
                        visibleCount = initialUiCount,
                        isLoading = false,
                        hasNextPage = result.needsAutoRefresh,
                        isEmpty = items.isEmpty(), isRefreshing = false
                    )

                    // The loaded list is already on screen, so this refresh runs in the background
                    // and keeps the list if it fails.
                    if (result.needsAutoRefresh) {
                        Analytics.event(StringLookup.lookup("", ""), "")
                        performRefreshWithNet(regionCode, pageId, true)
                    }
                }
            }
        }
    }

    /**
     * A background refresh keeps the current list when it fails and emits no error. A foreground
     * refresh clears the list, marks it empty and emits an error event.
     */
    private fun performRefreshWithNet(regionCode: String, pageId: Int, isBackgroundRefresh: Boolean) {
        // 直接取消当前网络
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // Returns at once if this job was cancelled before it started running.
            ensureActive()
            requestNetTime = System.currentTimeMillis()
            Analytics.event(StringLookup.lookup("", ""), "")
            when (val net = videoRepository.refresh(regionCode, pageId, isBackgroundRefresh)) {

                is RefreshResult.RefreshSuccess -> {
                    val netList = net.items
                    // A successful refresh starts again at the first page and turns paging off.
                    val refreshUiCount = min(UI_PAGE_SIZE, netList.size)
                    Analytics.event(StringLookup.lookup("", ""), "")
                    Logger.log(StringLookup.lookup("", "") + regionCode + StringLookup.lookup("", "") + pageId + "," + System.currentTimeMillis())
                    // 是否后台刷
                    if (isBackgroundRefresh) Analytics.event(StringLookup.lookup("", ""), "")
                    _uiState.value = _uiState.value.copy(
                        videos = netList,
                        visibleCount = refreshUiCount,
                        isLoading = false,
                        hasNextPage = false,
                        isEmpty = netList.isEmpty(), isRefreshing = false
                    )
                }

                is RefreshResult.RefreshOffline,
                is RefreshResult.RefreshTimeout,
                is RefreshResult.RefreshFailure,
                is RefreshResult.RefreshCancelled -> {
                    Logger.log(StringLookup.lookup("", "") + isBackgroundRefresh)
                    // Gives the failure kind its own analytics label.
                    val stateReason = when (net) {
                        is RefreshResult.RefreshOffline -> StringLookup.lookup("", "")
                        is RefreshResult.RefreshFailure -> StringLookup.lookup("", "")
                        is RefreshResult.RefreshTimeout -> StringLookup.lookup("", "")
                        is RefreshResult.RefreshCancelled -> StringLookup.lookup("", "")
                        else -> StringLookup.lookup("", "")
                    }
                    Analytics.event(StringLookup.lookup("", ""), stateReason)
                    // 计算请求网络耗时（从开始到结束的响应事件在2000以内，保证足够显示2秒加载请求）
                    val netTime = System.currentTimeMillis() - requestNetTime;
                    if (netTime < MIN_ERROR_LOAD_TIME) kotlinx.coroutines.delay(MIN_ERROR_LOAD_TIME - netTime)
                    // 错误
                    _uiState.value = if (isBackgroundRefresh) {
                        _uiState.value.copy(
                            isLoading = false,
                            hasNextPage = false,
                            isEmpty = false, isRefreshing = false
                        )
                    } else {
                        _uiState.value.copy(
                            videos = null,
                            visibleCount = 0,
                            isLoading = false,
                            hasNextPage = false,
                            isEmpty = true, isRefreshing = false
                        )
                    }
                    if (!isBackgroundRefresh) emitError(R.string.tube_failed_try)
                }
            }
        }
    }


    /**
     * Reveals more of the list already in memory; nothing is fetched from the network here.
     */
    fun loadMore() {
        // The favorites list is shown in full, so it has no further pages.
        if (currentCategoryId != null && currentCategoryId == -2) return
        val now = SystemClock.elapsedRealtime()
        // The timestamp is stored before the checks below, so a call that finds nothing to show
        // also starts the throttle window.
        if (now - lastLoadMoreTime < LOAD_MORE_INTERVAL_MS) return
        lastLoadMoreTime = now
        val state = _uiState.value
        val all = state.videos?.size ?: 0
        // The no-more toast appears only when a list exists; an empty or null list returns
        // quietly.
        if (state.visibleCount >= all) {
            if (all > 0) {
                emitError(R.string.tube_no_more_toast)
            }
            return
        }

        // Example: 10 of 25 visible becomes 20, then 25, and the next call shows the no-more
        // toast.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            delay(MIN_LOAD_MORE_DURATION_MS)
            // update reads the state as it is after the delay, so a list replaced meanwhile is
            // clamped to its own size.
            _uiState.update {
                it.copy(
                    visibleCount = min(it.visibleCount + UI_PAGE_SIZE, it.videos?.size ?: 0), isLoadingMore = false
                )
            }
        }
    }

    private fun emitError(messageRes: Int) {
        // tryEmit does not suspend, so this can be called outside a coroutine.
        _events.tryEmit(YouTubeEvent.ShowError(messageRes))
    }

    fun toggleFavorite(ctx: Context?, video: TubeVideoItem) {

        // Region and category are captured before the launch and passed with the video to the
        // repository.
        val blockUniqueName = currentRegionCode
        val blockPageId = currentCategoryId

        // Ensure category is right
        if (!categoryRepository.isLoaded()) {
            // When categories are not loaded yet, they are initialized and reloaded with the cache
            // skipped.
            categoryRepository.initialize()
            getAllCategoryList(ctx, true)
        }

        // currentCategoryId is read again when the coroutine runs, so favorites mode is decided by
        // the value at that moment.
        viewModelScope.launch {
            // -2 is the favorites list: there the item is only removed
            val cid = currentCategoryId
            if (cid == null || cid != -2) {
                Logger.log(StringLookup.lookup("", "") + video.videoId)
                videoRepository.toggleFavorite(video, blockUniqueName, blockPageId)
            } else {
                removeFavorite(video)
            }
        }
    }

    // 移除收藏
    fun removeFavorite(video: TubeVideoItem) {
        // Removes by video id only.
        viewModelScope.launch {
            Logger.log(StringLookup.lookup("", "") + video.videoId)
            videoRepository.removeFavorite(video.videoId)
        }
    }

    /**
     * Both collectors run for the life of viewModelScope and copy favorite ids and history into
     * the state on every emission.
     */
    fun startObserve() {
        if (observeStarted) return
        observeStarted = true
        // ✅ 收藏 ID Flow
        viewModelScope.launch {
            videoRepository.observeFavoriteIds().collect { ids ->
                _uiState.value = _uiState.value.copy(favoriteIds = ids)
            }
        }
        // ✅ 历史 Flow
        viewModelScope.launch {
            historyRepository.observe().collect { history ->
                _uiState.value = _uiState.value.copy(history = history)
            }
        }
    }

    /**
     * Reloads categories every time, and unlike getAllCategoryList it neither reads nor writes the
     * global cache.
     */
    fun refreshCategoryOrder(ctx: Context?) {
        ctx ?: return
        viewModelScope.launch {
            Logger.log(StringLookup.lookup("", ""))
            // 刷新当前排序
            val list = categoryRepository.loadCategories(ctx)
            _uiState.value = _uiState.value.copy(
                categories = list,
                categoriesRefreshing = false,
            )
        }
    }

    /**
     * 没网络、没有视频缓存、也没有历史记录时返回 true
     */
    suspend fun isNoNetworkAndNoCacheAndNoHistory(ctx: Context?): Boolean {
        // A null context gives false, so callers treat it as not being in the no-data state.
        ctx ?: return false
        // When connected, the caches are not checked at all.
        return if (NetworkMonitor.isConnected(ctx)) {
            false
        } else {
            // 没网络，还没缓存，也没有历史记录
            val hasVideoCache = hasAnyVideoCache()
            val hasHistoryCache = hasAnyHistoryCache()
            !hasVideoCache && !hasHistoryCache
        }
    }

    /**
     * Null or empty input is ignored; otherwise the region is stored and marked as chosen by the
     * user.
     */
    fun saveRegionCode(region: String?) {
        if (TextUtils.isEmpty(region)) return
        Logger.log(StringLookup.lookup("", "") + region)
        regionManager.saveRegion(region)
        _uiState.value = _uiState.value.copy(
            region = region, regionSelected = true
        )
    }

    class Factory(
        private val videoRepository: YouTubeRepository,
        private val categoryRepository: CategoryRepository,
        private val regionManager: RegionManager,
        private val historyRepository: HistoryRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Also accepts a superclass of YouTubeViewModel, since the new instance can be cast to
            // it.
            if (modelClass.isAssignableFrom(YouTubeViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return YouTubeViewModel(videoRepository, categoryRepository, regionManager, historyRepository) as T
            }
            // Any other requested class is rejected with an exception.
            throw IllegalArgumentException(StringLookup.lookup("", "") + modelClass)
        }
    }
}
