/*
 * Runs the tube home screen: a video list for the chosen region and category, a horizontal
 * category strip and a horizontal history strip. onViewCreated binds the views and adapters,
 * starts the view model observing, and asks it for categories and regions and to pick a region
 * automatically. While the view is at least STARTED it also runs launchChildren. Loading goes
 * through load, which uses the region from the view model's ui state and either the favourites
 * (category -2) or the first page of the category. Scrolling near the end of the list asks for
 * more.
 */
package org.videolan.vlc.fragments.youtube

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import kotlinx.coroutines.launch
import maxplayer.mediaplayer.videoplayer.R
import maxplayer.mediaplayer.videoplayer.activity.TubePlayerActivity
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeDatabase
import kotlin.reflect.KProperty0
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory
import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeRepository
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeApi
import org.videolan.vlc.fragments.BaseFragment
import unnamed.CategoryRepository
import unnamed.HistoryRepository
import unnamed.RegionManager
import unnamed.StringLookup
import java.util.Locale

/**
 * The tube home: the popular videos of a region by category, the favourites (category -2), the videos
 * played last, pull to refresh and a region chooser.
 */
class TubeHomeFragment : BaseFragment() {

    /**
     * Built lazily, on first use, because the factory calls requireContext, which throws if the
     * fragment is not attached.
     */
    val viewModel: YouTubeViewModel by lazy {
        ViewModelProvider(this, createViewModelFactory())[YouTubeViewModel::class.java]
    }

    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var emptyScrollView: View
    lateinit var emptyHint: TextView
    lateinit var retryButton: View
    lateinit var videoList: RecyclerView
    lateinit var categoryList: RecyclerView
    lateinit var historyList: RecyclerView
    lateinit var historyItems: View
    private lateinit var titleView: TextView

    /**
     * The adapters are created in onViewCreated; the ?. calls on them do nothing before then.
     */
    var videoAdapter: TubeVideoAdapter? = null
    /** The placeholder rows shown while a list loads. */
    var itemDecoration: RecyclerView.Adapter<*>? = null
    var categoryAdapter: TubeCategoryAdapter? = null
    var historyAdapter: TubeHistoryAdapter? = null

    /**
     * Filled and updated in place; selectCategory rewrites each entry's selected flag from this
     * list.
     */
    val categories = ArrayList<YouTubeCategory>()
    var category: YouTubeCategory? = null
    /** The category to select when the categories arrive; 0 = the first selected one. */
    var categoryId = 0
    val regions = ArrayList<Any>()
    /**
     * Ids that showVideos checks to mark a video as a favourite.
     */
    val favoriteIds = HashSet<String>()

    private var pendingLoadMore = false
    private var showingFavorites = false
    private var searchKeyword: String? = null
    private var toolbarExpanded = false

    // TubeDatabase.Companion names both the nested class and its static field: take the field
    private val tubeDatabases: KProperty0<TubeDatabase.Companion> = TubeDatabase::Companion

    /**
     * One database instance supplies the cache, favourite and history DAOs. Everything is built on
     * the application context, so these objects do not keep the fragment's activity.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val context = requireContext().applicationContext
        val database = tubeDatabases.get().getDatabase(context)
        val repository = YouTubeRepository(
            YoutubeApi.fromSettings(context),
            database.getCacheDao(),
            database.getFavoriteDao(),
            Gson(),
            StringLookup.decode("", "")
        )
        return YouTubeViewModel.Factory(
            repository,
            CategoryRepository(context),
            RegionManager(context),
            HistoryRepository(database.getHistoryDao())
        )
    }

    fun getViewModelFrom(): YouTubeViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tube_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.requireViewById<TextView>(R.id.tube_title)
        swipeRefresh = view.requireViewById<SwipeRefreshLayout>(R.id.tube_swipe)
        emptyScrollView = view.requireViewById<View>(R.id.tube_empty_scroll)
        emptyHint = view.requireViewById<TextView>(R.id.tube_empty_hint)
        retryButton = view.requireViewById<View>(R.id.tube_retry)
        videoList = view.requireViewById<RecyclerView>(R.id.tube_video_list)
        categoryList = view.requireViewById<RecyclerView>(R.id.tube_category_list)
        historyList = view.requireViewById<RecyclerView>(R.id.tube_history_list)
        historyItems = view.requireViewById<View>(R.id.tube_history_items)

        videoAdapter = TubeVideoAdapter(::play) { item -> viewModel.toggleFavorite(context, item) }
        // itemDecoration holds a TubeLoadingAdapter, not a decoration.
        itemDecoration = TubeLoadingAdapter()
        categoryAdapter = TubeCategoryAdapter(::selectCategory)
        historyAdapter = TubeHistoryAdapter(::play)

        videoList.layoutManager = LinearLayoutManager(requireContext())
        videoList.adapter = videoAdapter
        videoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // Loads more only while scrolling down and only with the video adapter attached.
                // The trigger is the last visible row reaching the second-to-last position: with
                // 20 items, position 18 triggers it.
                if (dy > 0 && recyclerView.adapter == videoAdapter &&
                    manager.findLastVisibleItemPosition() >= manager.itemCount - 2
                ) {
                    viewModel.loadMore()
                }
            }
        })
        categoryList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        categoryList.adapter = categoryAdapter
        historyList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        historyList.adapter = historyAdapter

        // A pull or a retry forces a fresh load, while refresh() loads without forcing.
        swipeRefresh.setOnRefreshListener { load(true) }
        retryButton.setOnClickListener { load(true) }
        titleView.setOnClickListener { chooseRegion() }

        viewModel.startObserve()
        viewModel.getAllCategoryList(context)
        viewModel.getAllRegion()
        viewModel.autoSelectRegion()
        viewLifecycleOwner.lifecycleScope.launch {
            // launchChildren starts each time the view reaches STARTED and is cancelled when the
            // view drops below it, ending with the view's lifecycle.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchChildren(this@TubeHomeFragment)
            }
        }
    }

    /** Loads the list of the chosen region and category (again). */
    fun refresh() {
        load(false)
    }

    private fun load(force: Boolean) {
        val region = viewModel.uiState.value.region
        // Without a region nothing is loaded; the spinner is stopped so a pull does not leave it
        // spinning.
        if (region.isNullOrEmpty()) {
            swipeRefresh.isRefreshing = false
            return
        }
        // No selected category passes -1; id -2 switches to the favourites list.
        val id = category?.id ?: -1
        if (id == -2) {
            viewModel.loadFavoriteVideoList()
        } else {
            viewModel.loadFirstPageVideoList(region, id, force)
        }
    }

    fun refreshHistory() {
        refresh()
    }

    fun runPopulateCategories() {
        categoryAdapter?.notifyDataSetChanged()
    }

    fun runUpdateEmptyLayout() {
        emptyScrollView.requestLayout()
    }

    fun runUpdateAppBarHeight() {
        historyItems.requestLayout()
    }

    fun runShowToast(messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }

    fun updateTitleForRegion(regionCode: String?) {
        // The country name comes from the default locale, for example "DE" shows as "Germany" in
        // English. A missing code puts an empty name into the title.
        val name = if (regionCode.isNullOrEmpty()) "" else Locale("", regionCode).displayCountry
        titleView.text = getString(R.string.tube_home_title, name)
    }

    fun getUseDefaultTheme(): Boolean = true

    fun isPendingLoadMore(): Boolean = pendingLoadMore

    fun setPendingLoadMore(pending: Boolean) {
        pendingLoadMore = pending
    }

    fun setShowingFavorites(showing: Boolean) {
        showingFavorites = showing
    }

    fun getSearchKeyword(): String? = searchKeyword

    fun setSearchKeyword(keyword: String?) {
        searchKeyword = keyword
    }

    fun setToolbarExpanded(expanded: Boolean) {
        toolbarExpanded = expanded
    }

    /** Shows the first count videos, each marked when it is a favourite. */
    fun showVideos(videos: List<TubeVideoItem>, count: Int) {
        // take tolerates a count larger than the list: count 10 with 4 videos shows all 4. Each
        // shown video is a copy with isFavorite set from favoriteIds.
        val shown = videos.take(count).map { it.copy(isFavorite = it.videoId in favoriteIds) }
        videoAdapter?.setItems(shown)
    }

    private fun selectCategory(selected: YouTubeCategory) {
        // Tapping the category already selected does nothing. Otherwise the flags, the strip and
        // the view model are updated before the list is reloaded.
        if (category?.id == selected.id) return
        category = selected
        for (item in categories) {
            item.selected = item.id == selected.id
        }
        categoryAdapter?.setItems(categories)
        viewModel.clickVideoForCategory(selected.id)
        refresh()
    }

    private fun chooseRegion() {
        // Region entries are turned into codes with toString, and without any there is no dialog.
        // The chosen index maps back to codes in the same order.
        val codes = regions.map { it.toString() }
        if (codes.isEmpty()) return
        val names = codes.map { Locale("", it).displayCountry }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.tube_choose_region)
            .setItems(names) { _, which ->
                viewModel.saveRegionCode(codes[which])
                refresh()
            }
            .show()
    }

    private fun play(item: TubeVideoItem) {
        val intent = Intent(requireContext(), TubePlayerActivity::class.java)
        // The player gets the whole item and its videoId as two separate extras.
        intent.putExtra(StringLookup.decode("", ""), item)
        intent.putExtra(StringLookup.decode("", ""), item.videoId)
        startActivity(intent)
    }
}
