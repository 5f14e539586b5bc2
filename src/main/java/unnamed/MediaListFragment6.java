/*
 * Shows the stored history entries as a RecyclerView list with a thumbnail, a title and an
 * overflow icon on each row. onCreate takes the hosting context as a ChromeActivity, and
 * onCreateView builds the adapter from it and starts loadItems. loadItems reads every entry on
 * TaskExecutor and hands the list back on the UI thread to the adapter. Tapping a row opens the
 * item through the activity. The overflow icon opens a six-entry popup whose ids MenuClickListener
 * switches on, and its edit entry reaches showEditDialog, which saves through RenameClickListener.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.activity.ChromeActivity;

import java.util.ArrayList;
import java.util.List;

public class MediaListFragment6 extends Fragment {
    public static MediaListFragment6 newInstance() {
        return new MediaListFragment6();
    }

    private ChromeActivity activity;
    private MediaAdapter adapter;

    RecyclerView recyclerView;

    /**
     * The adapter hands this listener to each holder when the holder is created, so it has to be
     * set before the RecyclerView creates rows.
     */
    private final ItemListener itemClickListener = new ItemListener() {
        @Override
        public void onItemClick(final HistoryItem item) {
            activity.openItem(item);
        }
    };

    private static void onHeaderClick(View view) {
    }

    private void showItems(final List<HistoryItem> historyItems) {
        adapter.setItems(historyItems);
    }

    /**
     * The query runs on a TaskExecutor thread. The result is posted back only when the activity
     * field is non-null, because runOnUiThread is called on it.
     */
    private void loadItems() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<HistoryItem> historyItems = HistoryStore.getInstance().getAllEntries(activity);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showItems(historyItems);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both fields are pre-filled with the current title and URL. RenameClickListener gets the
     * EditText views themselves, so it reads whatever text they hold when the button is pressed.
     * Any Throwable from creating, styling or showing the dialog is printed and swallowed, so in
     * that case no dialog appears.
     */
    static void showEditDialog(final ChromeActivity activity, final HistoryItem item) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        final View view = View.inflate(activity, AppLayouts.n, null);
        final EditText titleEditText = view.findViewById(AppIds.h);
        titleEditText.setText(item.getTitle());
        final EditText urlEditText = view.findViewById(AppIds.j);
        urlEditText.setText(item.getUrl());
        builder.setView(view);
        builder.setPositiveButton(activity.getString(AppStrings.f),
                new RenameClickListener(titleEditText, urlEditText, activity, item));
        try {
            final Dialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(AppIcons.b));
            dialog.show();
            DialogUtils3.limitDialogWidth(activity, dialog);
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The entries get ids Menu.NONE through Menu.NONE + 5 in this order. MenuClickListener maps
     * the same ids to open, open in background, share, copy, delete and edit, so an id changed
     * here must also be changed there.
     */
    private static void showItemMenu(final ChromeActivity activity, final View anchor, final HistoryItem item) {
        final ConfigChangeHandler popupMenu = new ConfigChangeHandler(activity, anchor, Gravity.START);
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, activity.getString(AppStrings.y));
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE + 1, Menu.NONE, activity.getString(AppStrings.x));
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE + 2, Menu.NONE, activity.getString(AppStrings.i));
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE + 3, Menu.NONE, activity.getString(AppStrings.t));
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE + 4, Menu.NONE, activity.getString(AppStrings.z));
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE + 5, Menu.NONE, activity.getString(AppStrings.v));
        popupMenu.setOnMenuItemClickListener(new MenuClickListener(activity, item));
        popupMenu.show();
    }

    interface ItemListener {
        void onItemClick(final HistoryItem item);
    }

    /**
     * Keeps its own list instance; setItems refills it in place instead of replacing the
     * reference.
     */
    private static class MediaAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private ItemListener listener;
        private List<HistoryItem> items = new ArrayList<>();
        private ChromeActivity context;
        private String cacheDir;

        MediaAdapter(ChromeActivity context) {
            this.context = context;
            cacheDir = context.getCacheDir().getAbsolutePath();
        }

        /**
         * It works on a copy because setItems clears this.items before adding. Passing this.items
         * itself would clear the list and then add nothing. remove drops only the first element
         * equal to the item.
         */
        void removeItem(HistoryItem item) {
            final List<HistoryItem> itemList = new ArrayList<>(items);
            itemList.remove(item);
            setItems(itemList);
        }

        /**
         * This throws for an index outside the list, so click handlers check NO_POSITION before
         * calling it.
         */
        HistoryItem getItem(int position) {
            return items.get(position);
        }

        /**
         * The thumbnail is looked up as a cached file named after the URL host's String.hashCode.
         * For example, a host whose hash is -42 maps to cacheDir + "/-42.png", and the name can be
         * negative. When the parsed URI has no host, an empty string is loaded instead. Either way
         * the placeholder icon is shown while Glide loads.
         */
        @Override
        public void onBindViewHolder(final ItemViewHolder holder,
                                     final int position) {
            final HistoryItem item = items.get(position);
            holder.titleView.setText(item.getTitle());
            final Uri uri = Uri.parse(item.getUrl());
            final RequestBuilder<Drawable> request;
            if (uri == null || uri.getHost() == null) {
                request = Glide.with(context).load("");
            } else {
                final String url = cacheDir + "/" + uri.getHost().hashCode() + ".png";
                request = Glide.with(context).load(url);
            }
            request.placeholder(AppIcons.l).into(holder.thumbView);
        }

        /**
         * The adapter's current listener is captured here, so holders created before setListener
         * keep a null listener and ignore row taps.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent,
                                                 final int type) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(AppLayouts.h, parent, false);
            return new ItemViewHolder(context, view, this, listener);
        }

        @Override
        public void onViewRecycled(ItemViewHolder holder) {
            super.onViewRecycled(holder);
        }

        void setListener(final ItemListener listener) {
            this.listener = listener;
        }

        /**
         * Clears and refills the same list, then redraws every row, because notifyDataSetChanged
         * gives no finer change information.
         */
        void setItems(final List<HistoryItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Click listeners are attached once per holder. Each click resolves the row through
     * getAdapterPosition at click time, so rebinding a recycled holder needs no new listeners.
     * NO_POSITION, for example while a row is being removed, is ignored.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView menuView;
        ImageView thumbView;

        ItemViewHolder(final ChromeActivity context, final View itemView,
                       final MediaAdapter adapter, final ItemListener listener) {
            super(itemView);
            titleView = itemView.findViewById(AppIds.j2);
            thumbView = itemView.findViewById(AppIds.W);
            menuView = itemView.findViewById(AppIds.p0);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The popup is anchored to the title view, not to the menu icon that was
                        // tapped.
                        showItemMenu(context, titleView, adapter.getItem(position));
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position is widened to long and cast back to int for getItem. The
                    // comparison with NO_POSITION (-1) still holds after widening.
                    final long position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(adapter.getItem((int)position));
                    }
                }
            });
        }
    }

    /**
     * This cast throws ClassCastException if the host context is not a ChromeActivity. The adapter
     * and every click path depend on this field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ChromeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(AppLayouts.g, container, false);

        recyclerView = view.findViewById(AppIds.s1);
        // This depends on onCreate having set activity, since the adapter reads its cache
        // directory from it at construction.
        adapter = new MediaAdapter(activity);
        adapter.setListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Header clicks are routed to onHeaderClick, which does nothing.
        view.findViewById(AppIds.i).setOnClickListener((videoView) -> onHeaderClick(videoView));

        loadItems();

        return view;
    }

    /**
     * Drops the item from the shown list only; the store is not touched here.
     */
    public void removeItem(HistoryItem item) {
        adapter.removeItem(item);
    }

    /**
     * The url argument is not used; the whole list is read again from the store.
     */
    public void refresh(String url) {
        loadItems();
    }
}
