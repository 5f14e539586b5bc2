/*
 * Runs a theme picker screen. load() shows the cached config, then fetches the remote config and,
 * depending on how the versions compare, commits it, merges it or only shows it. applyConfigToUi
 * turns a config into ThemeItems, thumbnail states and a selected category, then rebuilds the
 * visible list and starts preview prefetching. A card click passes a debounce and a per-theme
 * readiness gate, records the pending theme, downloads its pack if needed and navigates once the
 * resource directory is ready. State flows out through one StateFlow, while navigation and toasts
 * go through buffered channels.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme

import android.app.Application
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import maxplayer.mediaplayer.videoplayer.R
import unnamed.AppLog
import unnamed.BitmapPipeline
import unnamed.ConfigMerger
import unnamed.PackDownloader
import unnamed.Paths
import unnamed.ThemeCache
import unnamed.ThemeConfig
import unnamed.ThemeFiles
import unnamed.ThemeItem
import unnamed.ThemeNav
import unnamed.ThemeRepository
import unnamed.ThumbFiles
import unnamed.ThumbState
import unnamed.ThemeUiState
import unnamed.StringLookup
import java.io.File
import java.util.concurrent.atomic.AtomicLong

class ThemeViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = ThemeRepository(application.applicationContext)

    /**
     * Every change goes through update with a copied state, so concurrent coroutines (such as two
     * download progress callbacks) do not overwrite each other's thumbStates entries.
     */
    private val _ui = MutableStateFlow(ThemeUiState())
    val ui = _ui.asStateFlow()

    /**
     * Buffered, so send suspends only when the buffer is full; receiveAsFlow hands each event to a
     * single collector.
     */
    private val navChannel = Channel<ThemeNav>(Channel.BUFFERED)
    val navEvents = navChannel.receiveAsFlow()

    /**
     * Full unfiltered list from the last applyConfigToUi; clicks, getThemeById and
     * applyThemeAsBackground look themes up here rather than in the visible list.
     */
    private var allThemes: List<ThemeItem> = emptyList()
    /**
     * Config currently on screen; recomputeThemesToShow does nothing while this is null.
     */
    private var latestConfig: ThemeConfig? = null
    /**
     * Last committed config: the merge base in load and the source of the fallback preview URL for
     * the applied theme.
     */
    private var processedConfig: ThemeConfig? = null

    /**
     * At most two pack downloads run at once; further ones wait inside withPermit.
     */
    private val packSemaphore = Semaphore(permits = 2)

    /**
     * One lazily created Mutex per theme id, held for the whole download, so repeated requests for
     * the same theme run one after another.
     */
    private val packMutexMap = HashMap<String, Mutex>()

    // In-memory only decode readiness gate (never persisted). Used to disable item click until preview is fully ready.
    private val thumbReadyMem = HashMap<String, Boolean>()

    /**
     * One-shot events for the screen; ToastEvent carries a string resource id.
     */
    sealed class UiEvent {
        data class ToastEvent(val value: Int) : UiEvent()
    }

    private val uiEventChannel = Channel<UiEvent>(Channel.BUFFERED)
    val uiEvents = uiEventChannel.receiveAsFlow()

    /**
     * Uptime of the last toast actually sent; 0 lets the first request through.
     */
    private val lastToastAt = AtomicLong(0)

    /**
     * Drops any request within 1000 ms of the last sent toast, e.g. last 5000, now 5600 is
     * dropped, now 6200 is sent. The compareAndSet lets only one of several callers that read the
     * same last value send.
     */
    private suspend fun toastOncePerSecond(textResId: Int) {
        val now = SystemClock.uptimeMillis()
        val last = lastToastAt.get()
        if (now - last < 1000L) return
        if (lastToastAt.compareAndSet(last, now)) {
            uiEventChannel.send(UiEvent.ToastEvent(textResId))
        }
    }

    /**
     * On failure to fetch, the cached rendering simply stays; applyConfigToUi already cleared
     * loading.
     */
    fun load() {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }

            val appContext = getApplication<Application>()
            // Applied id and version are read once, so every render and merge in this load uses
            // the same pair.
            val curLang = ThemeCache.getAppliedThemeId(appContext)
            val curRes = ThemeCache.getAppliedVer(appContext)

            // 1) Show the cached config first
            val cached = withContext(Dispatchers.IO) { repo.readCachedConfig() }
            latestConfig = cached
            processedConfig = withContext(Dispatchers.IO) { repo.readProcessedConfig() }
            // Renders the cache before any network work, so the screen fills without waiting for
            // the fetch.
            applyConfigToUi(appContext, cached, curLang, curRes)

            // 2) Fetch fresh
            val fresh = try {
                withContext(Dispatchers.IO) { repo.fetchRemoteConfig() }
            } catch (_: Throwable) {
                // Any exception becomes null, and the elvis ends the coroutine.
                null
            } ?: return@launch

            // Remote version unchanged => nothing to do
            if (cached.meta.version > 0 && fresh.meta.version == cached.meta.version) {
                return@launch
            }

            val base = processedConfig
            // No merge is needed on first run (no base) or when the base already has the fresh
            // version; only the first-run case commits.
            if (base == null || base.meta.version == fresh.meta.version) {
                if (base == null) {
                    // First run: nothing to merge, commit once
                    withContext(Dispatchers.IO) { repo.commitProcessed() }
                    processedConfig = fresh
                }
                latestConfig = fresh
                applyConfigToUi(appContext, fresh, curLang, curRes)
                return@launch
            }

            val merged = withContext(Dispatchers.IO) { ConfigMerger.merge(appContext, base, fresh, curLang, curRes) }
            // On a failed merge fresh is shown but neither committed nor stored as
            // processedConfig, so the next load merges from the same base again.
            if (merged.failed) {
                latestConfig = fresh
                applyConfigToUi(appContext, fresh, curLang, curRes)
                return@launch
            }
            // Commit comes before processedConfig is replaced, so the base advances only after a
            // successful merge.
            withContext(Dispatchers.IO) { repo.commitProcessed() }
            processedConfig = fresh

            // 3) Show UI from fresh
            latestConfig = fresh
            applyConfigToUi(appContext, fresh, curLang, curRes)
        }
    }

    /**
     * Returns (lock, local thumb path, fallback URL). Lock is on only when the applied theme is in
     * remote, its remote version differs from the applied one, and the applied version's pack
     * still exists. Then a non-empty old thumbnail file wins; otherwise the preview URL of the
     * same id and applied version in remoteForCacheKey is used, possibly null. Example: applied x
     * v3, remote x v4, v3 pack present, v3 thumb missing gives (true, null, URL of x v3).
     */
    private fun resolveAppliedThumbLockInfo(
        context: Context,
        remote: ThemeConfig,
        remoteForCacheKey: ThemeConfig?,
        curLang: String?,
        curRes: Int
    ): Triple<Boolean, String?, String?> {
        val appliedId = curLang
        if (appliedId.isNullOrBlank()) return Triple(false, null, null)

        val remoteAppliedCat = remote.themes.firstOrNull { it.id == appliedId } ?: return Triple(false, null, null)
        val remoteResNow = remoteAppliedCat.ver

        // Lock only when the remote version differs from the applied one
        if (remoteResNow == curRes) return Triple(false, null, null)

        // The pack of the applied version must still exist
        val hasCurrentZip = ThemeFiles.hasPack(context, remoteAppliedCat.source, appliedId, curRes)
        if (!hasCurrentZip) return Triple(false, null, null)

        // Old thumbnail of the applied version, if still present
        val thumbPath = ThumbFiles.thumbFile(context, appliedId, curRes)
        if (thumbPath != null && thumbPath.exists() && thumbPath.length() > 0L) {
            return Triple(true, thumbPath.absolutePath, null)
        }

        val fallbackUrl = remoteForCacheKey?.themes
            ?.firstOrNull { it.id == appliedId && it.ver == curRes }
            ?.previewUrl

        return Triple(true, null, fallbackUrl)
    }

    /**
     * True only when ensureResourceDir returns non-null; any exception counts as false. Runs on
     * the IO dispatcher.
     */
    private suspend fun ensureResourceDirReady(theme: ThemeItem): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                ThemeFiles.ensureResourceDir(getApplication<Application>(), theme) != null
            } catch (_: Throwable) {
                false
            }
        }
    }

    /**
     * Only ever flips an entry to true; a failed load leaves the gate closed. applyConfigToUi
     * resets every entry to false.
     */
    fun onThumbLoaded(themeId: String, success: Boolean) {
        if (!success) return
        // Idempotent ready marker
        if (thumbReadyMem[themeId] == true) return
        thumbReadyMem[themeId] = true
    }

    /**
     * Sends navigation only if pendingNavigateThemeId still names this theme after the suspending
     * directory check, so a later click on another theme suppresses this one.
     */
    private fun launchNavigateToPreview(theme: ThemeItem) {
        viewModelScope.launch {
            val ok = ensureResourceDirReady(theme)
            if (!ok) {
                toastOncePerSecond(R.string.theme_extraction_fail)
                return@launch
            }
            if (pendingNavigateThemeId == theme.id) {
                navChannel.send(ThemeNav.NavTarget(theme.id, theme.category, theme.order))
            }
        }
    }

    /**
     * Replaces just this theme's entry with Downloading(percent) in a copied map and leaves other
     * themes' states as they are.
     */
    private fun publishDownloadProgress(theme: ThemeItem, percent: Int) {
        _ui.update { state ->
            state.copy(
                thumbStates = state.thumbStates.toMutableMap().apply {
                    this[theme.id] = ThumbState.Downloading(percent)
                }
            )
        }
    }

    /**
     * Collects preview URLs of source 1 themes that are non-blank and start with the looked-up
     * prefix, case-insensitively. When none pass, it returns before cancelling, so an earlier
     * prefetch keeps running; otherwise the previous job is cancelled so only the latest list is
     * fetched.
     */
    private fun startThumbPrefetch() {
        val all = allThemes
        val urls = all.mapNotNull { t ->
            if (t.source == 1) t.previewUrl else null
        }
            .filter { !it.isBlank() && it.startsWith(StringLookup.lookup("", ""), ignoreCase = true) }

        if (urls.isEmpty()) return

        prefetchJob?.cancel()
        prefetchJob = viewModelScope.launch {
            val c = getApplication<Application>()
            // NO progress, NO UI feedback.
            ThumbFiles.prefetch(c, urls, 4, 15L) { }
        }
    }

    /**
     * Handle of the running prefetch, replaced on each start.
     */
    private var prefetchJob: Job? = null

    /**
     * Null never matches; the comparison ignores case.
     */
    private fun isAllId(id: String?): Boolean = id != null && id.equals(StringLookup.lookup("", ""), ignoreCase = true)

    /**
     * Takes the first source 0 preview theme in the category matched by isAllId, else any source 0
     * preview theme, else null.
     */
    private fun findPinnedBuiltInTheme(themes: List<ThemeItem>, remote: ThemeConfig): ThemeItem? {
        val appliedId = remote.categories.firstOrNull { isAllId(it.id) }?.id
            ?: StringLookup.lookup("", "")
        val pinned = themes.firstOrNull { it.source == 0 && it.preview && it.category.equals(appliedId, ignoreCase = true) }
        return pinned ?: themes.firstOrNull { it.source == 0 && it.preview }
    }

    /**
     * Interleaves one theme per non-isAllId category per pass, categories in
     * BuiltInOrderComparator order and each group in ThemeRankComparator order. Example: A (order
     * 1) with a1, a2, a3 and B (order 2) with b1 gives a1, b1, a2, a3. Themes whose category
     * matches no listed id are left out.
     */
    private fun buildAllRoundRobin(remote: ThemeConfig, themes: List<ThemeItem>): List<ThemeItem> {
        val builtInCategoryIds = remote.categories
            .asSequence()
            .filterNot { isAllId(it.id) }
            .sortedWith(BuiltInOrderComparator())
            .map { it.id }
            .toList()

        // With no such categories the all view shows only the pinned theme, if any.
        if (builtInCategoryIds.isEmpty()) return emptyList()

        val builtInThemes = themes.filter { !isAllId(it.category) }

        val groups = builtInCategoryIds.associateWith { categoryId ->
            builtInThemes
                .filter { it.category.equals(categoryId, ignoreCase = true) }
                .sortedWith(ThemeRankComparator())
        }

        // Next unread position in each category's group, all starting at 0.
        val idx = builtInCategoryIds.associateWith { 0 }.toMutableMap()

        val out = ArrayList<ThemeItem>(builtInThemes.size)
        var remainingAny: Boolean
        // Ends after a pass that adds nothing, i.e. one more pass than the longest group.
        do {
            remainingAny = false
            for (categoryId in builtInCategoryIds) {
                val categoryList = groups[categoryId] ?: emptyList()
                val i = idx[categoryId] ?: 0
                if (i < categoryList.size) {
                    out.add(categoryList[i])
                    idx[categoryId] = i + 1
                    remainingAny = true
                }
            }
        } while (remainingAny)

        return out
    }

    /**
     * For an isAllId selection the pinned theme comes first, then the round robin; for any other
     * selection themes of that category are shown, compared case-insensitively, by order.
     */
    private fun recomputeThemesToShow() {
        val remote = latestConfig ?: return
        val selectedId = _ui.value.selectedCategoryId

        val finalList: List<ThemeItem> = if (isAllId(selectedId)) {
            val pinned = findPinnedBuiltInTheme(allThemes, remote)
            // The pinned theme is removed so the round robin does not list it a second time.
            val rest = if (pinned != null) allThemes.filter { it.id != pinned.id } else allThemes
            val roundRobin = buildAllRoundRobin(remote, rest)
            val combined = ArrayList<ThemeItem>()
            if (pinned != null) combined.add(pinned)
            combined.addAll(roundRobin)
            combined
        } else {
            allThemes
                .asSequence()
                .filter { it.category.equals(selectedId, ignoreCase = true) }
                .sortedWith(ThemeSortComparator())
                .toList()
        }

        _ui.update { it.copy(themes = finalList) }
    }

    /**
     * The selection is stored first because recomputeThemesToShow reads it back from _ui.value.
     */
    fun selectCategory(categoryId: String) {
        _ui.update { it.copy(selectedCategoryId = categoryId) }
        recomputeThemesToShow()
    }

    /**
     * Copies the source over the background path, processes it into a working file and, on
     * success, swaps the working file in; when processing fails the unprocessed copy stays and is
     * still passed to applyBackground. A missing or empty source, or an exception while copying or
     * processing, returns false.
     */
    private fun applyBackgroundFromOriginalImage(context: Context, srcImageFile: File): Boolean {
        if (!srcImageFile.exists() || srcImageFile.length() <= 0L) return false

        val tmp: File
        val thumb: File

        try {
            tmp = File(Paths.backgroundImagePath(context))
            thumb = File(Paths.backgroundThumbPath(context))

            srcImageFile.copyTo(tmp, true)

            val working = File(tmp.absolutePath + StringLookup.lookup("", ""))
            val decodeOk = BitmapPipeline.process(context, tmp, working)

            if (decodeOk) {
                if (tmp.exists()) tmp.delete()
                working.renameTo(tmp)
            } else {
                working.delete()
            }
        } catch (_: Exception) {
            return false
        }

        return Paths.applyBackground(tmp, thumb)
    }

    /**
     * Source 1 themes need a Ready thumbnail state; source 0 themes do not. Returns false for an
     * unknown theme, a missing original image or a failed apply.
     */
    suspend fun applyThemeAsBackground(themeId: String?): Boolean {
        val theme = allThemes.firstOrNull { it.id == themeId } ?: return false

        val curState = ui.value.thumbStates[themeId]
        if (theme.source == 1 && curState !is ThumbState.Ready) return false

        val appContext = getApplication<Application>()

        val imageFile = withContext(Dispatchers.IO) {
            ThemeFiles.originalImageFile(appContext, theme)
        } ?: return false

        val success = withContext(Dispatchers.IO) {
            applyBackgroundFromOriginalImage(appContext, imageFile)
        }

        if (success) {
            // The saved id and version become curLang and curRes on the next load.
            ThemeCache.saveApplied(appContext, theme.id, theme.ver)
            _ui.update {
                it.copy(
                    appliedThumbThemeId = theme.id,
                    appliedThumbVer = theme.ver
                )
            }

            // Overlay and extra are each applied when a non-empty file exists and cleared
            // otherwise, so nothing from the previous theme is left behind.
            withContext(Dispatchers.IO) {
                ThumbFiles.saveAppliedThumb(appContext, theme)
                val overlay = ThemeFiles.overlayImageFile(appContext, theme)
                if (overlay != null && overlay.exists() && overlay.length() > 0L) {
                    Paths.applyOverlay(appContext, overlay)
                } else {
                    Paths.clearOverlay(appContext)
                }
                val extra = ThemeFiles.extraImageFile(appContext, theme)
                if (extra != null && extra.exists() && extra.length() > 0L) {
                    Paths.applyExtra(appContext, extra)
                } else {
                    Paths.clearExtra(appContext)
                }
            }
        }

        return success
    }

    /**
     * Searches all themes, not only the visible filtered list.
     */
    fun getThemeById(themeId: String): ThemeItem? = allThemes.firstOrNull { it.id == themeId }

    /**
     * Categories sort with the isAllId one first, then by order; e.g. A (2), all (5), B (1)
     * becomes all, B, A.
     */
    private fun applyConfigToUi(context: Context, remote: ThemeConfig, curLang: String?, curRes: Int) {
        val sortedCategories = remote.categories.sortedWith(
            TiebreakComparator(
                compareBy(
                    { if (isAllId(it.id)) 0 else 1 }
                )
            )
        )

        val (applyProtectOn, protectOverrideThumbPath, protectFallbackThumbUrl) =
            resolveAppliedThumbLockInfo(context, remote, processedConfig, curLang, curRes)

        // While the lock is on, the applied theme keeps curRes as its version. Its preview URL
        // falls back to protectFallbackThumbUrl only when no local thumbnail path exists; the
        // local path goes to applyBgPath instead.
        val themeList = remote.themes.map { sound ->
            val isApplied = !curLang.isNullOrBlank() && curLang == sound.id
            val shouldKeepOldVer = isApplied && applyProtectOn
            ThemeItem(
                id = sound.id,
                category = sound.category,
                order = sound.order,
                ver = if (shouldKeepOldVer) curRes else sound.ver,
                source = sound.source,
                previewUrl = if (shouldKeepOldVer && protectOverrideThumbPath == null) {
                    protectFallbackThumbUrl ?: sound.previewUrl
                } else {
                    sound.previewUrl
                },
                assetZip = sound.assetZip,
                preview = sound.preview == true
            )
        }

        allThemes = themeList

        // Every theme starts closed to clicks until onThumbLoaded reports it.
        thumbReadyMem.clear()
        allThemes.forEach { t -> thumbReadyMem[t.id] = false }

        // Built-in themes point at their bundled asset; others are ready once their pack file exists
        val downloadUi: Map<String, ThumbState> = buildMap {
            for (theme in allThemes) {
                if (theme.source == 0) {
                    put(theme.id, ThumbState.Ready(StringLookup.lookup("", "") + (theme.assetZip ?: "")))
                    continue
                }
                val file = PackDownloader.packFile(context, theme.id, theme.ver)
                val state: ThumbState =
                    if (file.exists() && file.length() > 0L) ThumbState.Ready(file.absolutePath)
                    else ThumbState.Loading
                put(theme.id, state)
            }
        }

        // Each call resets the selection: the isAllId category if present, else the first sorted
        // category, else the looked-up id.
        val firstRemoteId = sortedCategories.firstOrNull { isAllId(it.id) }?.id ?: sortedCategories.firstOrNull()?.id ?: StringLookup.lookup("", "")

        _ui.update {
            it.copy(
                loading = false,
                categories = sortedCategories,
                selectedCategoryId = firstRemoteId,
                downloadingProgress = emptyMap(),
                thumbStates = downloadUi,
                appliedThumbThemeId = curLang,
                appliedThumbVer = curRes,
                applyBgPath = protectOverrideThumbPath,
                error = null
            )
        }

        // Runs after the update because it reads the new selectedCategoryId and categories.
        recomputeThemesToShow()

        startThumbPrefetch()
    }

    /**
     * Last accepted clicked theme; set only in onThemeCardClick and never cleared.
     */
    @Volatile
    private var pendingNavigateThemeId: String? = null

    /**
     * Wall-clock time of the last accepted click; ignored clicks leave it unchanged.
     */
    private var lastClickItemTime = 0L

    /**
     * Only source 1 themes with a non-blank assetZip download. Under the theme's lock an existing
     * Ready state just navigates and a Downloading state returns. Otherwise progress starts at 0,
     * the pack is downloaded, and the theme is marked Ready and navigated to; any throwable marks
     * it Failed and sends a rate-limited toast, and a later click can then download again.
     */
    private fun startPackDownload(theme: ThemeItem) {
        if (theme.source != 1) return
        val asset = theme.assetZip
        if (asset.isNullOrBlank()) return

        val m = packMutexMap.getOrPut(theme.id) { Mutex() }
        viewModelScope.launch {
            // The lock covers the whole download, so a second request for this theme waits and
            // then finds Ready or Failed.
            m.withLock {
                val current = _ui.value.thumbStates[theme.id]
                if (current is ThumbState.Downloading || current is ThumbState.Ready) {
                    if (current is ThumbState.Ready) launchNavigateToPreview(theme)
                    return@withLock
                }

                packSemaphore.withPermit {
                    val packFile = PackDownloader.packFile(getApplication<Application>(), theme.id, theme.ver)
                    try {
                        publishDownloadProgress(theme, 0)
                        AppLog.log(StringLookup.lookup("", ""), "")
                        PackDownloader.download(theme.assetZip!!, packFile) { percent: Int ->
                            publishDownloadProgress(theme, percent)
                        }
                        _ui.update { state ->
                            state.copy(
                                thumbStates = state.thumbStates.toMutableMap().apply {
                                    this[theme.id] = ThumbState.Ready(packFile.absolutePath)
                                }
                            )
                        }
                        AppLog.log(StringLookup.lookup("", ""), "")
                        launchNavigateToPreview(theme)
                    } catch (e: Throwable) {
                        _ui.update { state ->
                            state.copy(
                                thumbStates = state.thumbStates.toMutableMap().apply {
                                    this[theme.id] = ThumbState.Failed(e.message ?: StringLookup.lookup("", ""))
                                }
                            )
                        }
                        toastOncePerSecond(R.string.tube_network_error)
                    }
                }
            }
        }
    }

    /**
     * Clicks within 300 ms of the last accepted one are ignored, e.g. accepted at 1000, 1200
     * ignored, 1350 accepted. Unknown themes and themes whose thumbnail has not loaded are ignored
     * too.
     */
    fun onThemeCardClick(themeId: String) {
        val now = System.currentTimeMillis()
        if (now - lastClickItemTime < 300) return
        lastClickItemTime = now

        val theme = allThemes.firstOrNull { it.id == themeId } ?: return
        if (thumbReadyMem[themeId] != true) return

        // PENDING NAVIGATION: chỉ navigate khi preview đã Ready.
        pendingNavigateThemeId = themeId

        val cur = _ui.value.thumbStates[themeId] ?: ThumbState.Loading
        // While a download runs, its completion navigates because pendingNavigateThemeId still
        // matches this theme.
        if (cur is ThumbState.Ready) {
            launchNavigateToPreview(theme)
            return
        }
        if (cur is ThumbState.Downloading) {
            // Đang tải thì không mở ngay.
            return
        }

        // Not ready -> start download
        startPackDownload(theme)
    }
}
