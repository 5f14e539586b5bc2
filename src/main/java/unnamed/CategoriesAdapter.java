/*
 * Shows theme categories as a list of labels. submit rebuilds the items from a category list and a
 * selected id, and each bind shows one label and marks it selected. A click hands that row's Item
 * to the onClick function given at construction. The adapter owns the item list and replaces it
 * whole on each submit.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import maxplayer.mediaplayer.videoplayer.R;

/** The theme screen's row of categories; the selected one is marked, a click selects another. */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {
    private final Function1<Object, ?> onClick;
    private final List<Item> items = new ArrayList<>();

    public CategoriesAdapter(Function1<Object, ?> onClick) {
        this.onClick = onClick;
    }

    /**
     * The selection match ignores case, so "Music" selects "music", and a null selectedId marks
     * nothing. Every row is redrawn, since the whole list may change.
     */
    public void submit(List<ThemeConfig.Category> categories, String selectedId) {
        items.clear();
        for (ThemeConfig.Category category : categories) {
            items.add(new Item(category.getId(), category.getId().equalsIgnoreCase(selectedId)));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Item item = items.get(position);
        // An empty category id is the "all" entry and shows the localized label instead of an
        // empty text.
        holder.name.setText(item.getCategory().isEmpty() ? holder.name.getContext().getString(R.string.theme_category_all) : item.getCategory());
        holder.name.setSelected(item.selected);
        // The listener is set again on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(v -> onClick.invoke(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Item {
        private final String category;
        final boolean selected;

        Item(String category, boolean selected) {
            this.category = category;
            this.selected = selected;
        }

        public String getCategory() {
            return category;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_category);
        }
    }
}
