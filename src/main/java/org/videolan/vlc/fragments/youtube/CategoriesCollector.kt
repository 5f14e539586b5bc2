/*
 * Copies each emitted categories list and its Boolean flag into the fragment's state. It skips the
 * emission when the fragment is not alive or the list is null. Otherwise it replaces the
 * fragment's categories, settles which one is selected and pushes the list to the adapter. If the
 * selected category changed while the flag is false, it refreshes history and repopulates
 * categories, then scrolls the list toward the selection.
 */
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
        // When categoryId is 0, the selected flags that arrive on the incoming categories are kept
        // as they are.
        if (fragment.categoryId != 0) {
            for (category in fragment.categories) {
                category.selected = fragment.categoryId == category.id
            }
        }

        // Position of the selected category, used to scroll the category list to it
        var selectedIndex = 0
        // With no current category, the first selected entry becomes current. selectedIndex stays
        // 0 if none is selected or a category was already set, so no scroll happens then.
        if (fragment.category == null) {
            for ((index, category) in fragment.categories.withIndex()) {
                if (category.selected) {
                    fragment.category = category
                    selectedIndex = index
                    break
                }
            }
        } else {
            for (category in fragment.categories) {
                category.selected = fragment.category!!.id == category.id
            }
        }

        val categoryAdapter = fragment.categoryAdapter
        categoryAdapter?.setItems(fragment.categories)

        val afterId = fragment.category?.id
        // For example, if category was null before and the loop picked id 7, then null != 7 marks
        // a change.
        val categoryChanged = previousId != afterId
        Logger.log(StringLookup.resolve("", "") + categories.size +
                StringLookup.resolve("", "") + fragment.category +
                StringLookup.resolve("", "") + success +
                StringLookup.resolve("", "") + categoryChanged)
        if (categoryChanged && !success) {
            fragment.refreshHistory()
            fragment.runPopulateCategories()
        }

        // Index 5 scrolls to position 4, so one item before the selection stays in view. Indexes 0
        // to 2 never scroll.
        if (selectedIndex > 2) {
            fragment.categoryList.smoothScrollToPosition(selectedIndex - 1)
        }
    }

    override suspend fun emit(value: Pair<List<YouTubeCategory>?, Boolean>) {
        updateCategories(value)
    }
}
