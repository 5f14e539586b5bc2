package org.videolan.vlc.fragments.youtube

import maxplayer.mediaplayer.videoplayer.youtubeapi.YouTubeCategory
import unnamed.Logger
import kotlinx.coroutines.flow.FlowCollector
import unnamed.StringLookup

class CategoriesCollector(private val fragment: TubeHomeFragment) : FlowCollector<Pair<List<YouTubeCategory>?, Boolean>> {

    suspend fun updateCategories(pair: Pair<List<YouTubeCategory>?, Boolean>) {
        val categories = pair.first
        val success = pair.second
        if (!fragment.isAlive()) return
        if (categories == null) return
        val previousId = fragment.category?.id

        fragment.categories.clear()
        fragment.categories.addAll(categories)
        if (fragment.categoryId != 0) {
            for (category2 in fragment.categories) {
                category2.selected = fragment.categoryId == category2.id
            }
        }

        // Position of the selected category, used to scroll the category list to it
        var iterator_index = 0
        if (fragment.category == null) {
            for ((index, category1) in fragment.categories.withIndex()) {
                if (category1.selected) {
                    fragment.category = category1
                    iterator_index = index
                    break
                }
            }
        } else {
            for (it3 in fragment.categories) {
                it3.selected = fragment.category!!.id == it3.id
            }
        }

        val categoryAdapter = fragment.categoryAdapter
        categoryAdapter?.setItems(fragment.categories)

        val afterId = fragment.category?.id
        val categoryChanged = previousId != afterId
        Logger.log(StringLookup.resolve("", "") + categories.size +
                StringLookup.resolve("", "") + fragment.category +
                StringLookup.resolve("", "") + success +
                StringLookup.resolve("", "") + categoryChanged)
        if (categoryChanged && !success) {
            fragment.refreshHistory()
            fragment.runPopulateCategories()
        }

        if (iterator_index > 2) {
            fragment.categoryList.smoothScrollToPosition(iterator_index - 1)
        }
    }

    override suspend fun emit(value: Pair<List<YouTubeCategory>?, Boolean>) {
        updateCategories(value)
    }
}
