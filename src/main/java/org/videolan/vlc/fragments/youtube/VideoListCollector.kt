/*
 * Renders the view model's history list. Each list is submitted to the adapter and its first video
 * id is remembered through setSearchKeyword. After the adapter commits the list, a scroll to the
 * top is posted when that first id changed. Whether the list is empty then decides toolbar
 * expansion and historyItems visibility, before the fragment updates the app bar height and the
 * empty layout.
 */
package org.videolan.vlc.fragments.youtube

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.FlowCollector
import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import unnamed.Logger
import unnamed.StringLookup

internal class VideoListCollector(
    private val fragment: TubeHomeFragment
) : FlowCollector<List<TubeVideoItem>> {

    override suspend fun emit(value: List<TubeVideoItem>) {
        onVideosLoaded(value)
    }

    private fun postScrollToFirst(
        fragment: TubeHomeFragment,
        videos: List<TubeVideoItem>,
        shouldScrollToFirstAfterRefresh: Boolean
    ) {
        // Posting defers the scroll to a later run of the list's message queue, after the
        // adapter's commit callback returns.
        fragment.historyList.post {
            scrollToFirst(fragment, videos, shouldScrollToFirstAfterRefresh)
        }
    }

    private fun scrollToFirst(
        fragment: TubeHomeFragment,
        videos: List<TubeVideoItem>,
        shouldScrollToFirstAfterRefresh: Boolean
    ) {
        // Only a LinearLayoutManager is scrolled; any other layout manager, or none, skips the
        // scroll.
        val layoutManager = fragment.historyList.layoutManager as? LinearLayoutManager
        if (layoutManager != null && videos.isNotEmpty() && shouldScrollToFirstAfterRefresh) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    private suspend fun onVideosLoaded(videos: List<TubeVideoItem>) {
        if (!fragment.isAlive()) return
        Logger.debug(StringLookup.decode("", "") + videos.size)

        val firstVideo = videos.firstOrNull()
        val firstVideoId = firstVideo?.videoId
        // Scroll back to the top only when the first item changed
        val shouldScrollToFirstAfterRefresh =
            firstVideoId != null && firstVideoId != fragment.getSearchKeyword()

        fragment.historyAdapter?.submitList(videos) {
            postScrollToFirst(fragment, videos, shouldScrollToFirstAfterRefresh)
        }
        fragment.setSearchKeyword(firstVideoId)

        if (videos.isNotEmpty()) {
            fragment.setToolbarExpanded(true)
            fragment.historyItems.visibility = View.VISIBLE
        } else {
            fragment.setToolbarExpanded(false)
            fragment.historyItems.visibility = View.GONE
        }

        fragment.runUpdateAppBarHeight()
        fragment.runUpdateEmptyLayout()
    }
}
