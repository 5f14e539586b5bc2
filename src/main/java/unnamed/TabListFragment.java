/*
 * Shows the host ChromeActivity's tabs in a RecyclerView. PageAdapter reads TabManager live on
 * every bind and count, so the activity keeps the list current by calling the refresh and notify
 * methods after changing tabs. Header buttons add a tab or hide the tab panel. In each row,
 * favoriteButton closes the tab and the row itself selects it. The adapter is nulled in
 * onDestroyView, so notifications sent while no view exists do nothing.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.activity.ChromeActivity;

public class TabListFragment extends Fragment implements View.OnClickListener{
    private ChromeActivity activity;
    private PageAdapter adapter;
    private TabManager tabs;
    /**
     * Set in onCreateView and read by the delayed scroll in addItemAndScroll.
     */
    RecyclerView recyclerView ;

    public static TabListFragment newInstance() {
        return new TabListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the host is a ChromeActivity; tabs is taken from it
        // here, before any view exists.
        this.activity = (ChromeActivity) getActivity();
        tabs= activity.getTabManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(AppLayouts.fragment_tab_list, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Disabling change animations and using a zero change duration makes notifyItemChanged
        // redraw a row in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(200);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(200);
        itemAnimator.setRemoveDuration(200);
        recyclerView = view.findViewById(AppIds.tab_recycler_view);
        recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PageAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The list's own size does not depend on its contents, so item changes skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);
        view.findViewById(AppIds.tab_recycler_view);
        view.findViewById(AppIds.add_tab_button).setOnClickListener(this);
        view.findViewById(AppIds.close_button).setOnClickListener(this);
        // The listener makes the root clickable. onClick has no branch for its id, so taps there
        // do nothing.
        view.findViewById(AppIds.tab_list_root).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null adapter is the signal that the view is gone; every notify method checks it.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on resume, since tabs may have changed while the fragment was paused.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppIds.add_tab_button) {
            activity.addNewTab();
        } else if (id == AppIds.close_button) {
            activity.tabPanel.hide();
        }
    }

    public void refresh() {
        // activity is null before onCreate.
        if (activity == null)
            return;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void addItemAndScroll() {
        if (adapter != null) {
            // Notifies at the current tab index, then scrolls to the last position 500 ms later.
            // For example, with 5 tabs it scrolls to position 4.
            adapter.notifyItemInserted(tabs.getCurrentIndex());
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions here are caught and reported so the delayed scroll cannot
                        // crash the UI thread.
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().report(getContext(), e);
                    }
                }
            }, 500L);
        }
    }

    /**
     * pos must be a TabManager index, since rows map one-to-one to tabs.
     */
    public void onItemChanged(int pos) {
        if (adapter != null)
            adapter.notifyItemChanged(pos);
    }

    public void onItemRemoved(int pos) {
        if (adapter != null)
            adapter.notifyItemRemoved(pos);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder>  {

        private ChromeActivity activity;
        /**
         * Cache directory where favicon files are looked up.
         */
        private String cachePath;
        public PageAdapter(ChromeActivity activity) {
            this.activity = activity;
            this.cachePath = activity.getCacheDir().getAbsolutePath();
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            TabState tabState = tabs.getTab(position);
            // A missing tab skips binding for that row.
            if (tabState == null)
                return;
            // An about:blank page shows the localized blank-page title instead of the raw URL.
            if(TextUtils.equals(tabState.getPageTitle(),"about:blank")){
                holder.titleView.setText(activity.getString(AppStrings.blank_page_title));
            }else {
                holder.titleView.setText(tabState.getPageTitle());
            }
            // The icon for visible or hidden tabs is Glide's error fallback when no favicon loads.
            int error = tabState.isVisible() ? AppIcons.ic_tab_visible : AppIcons.ic_tab_hidden;
            Uri uri = Uri.parse(tabState.getUrl());
            RequestBuilder<Drawable> request;
            if (uri != null && uri.getHost() != null) {
                // Cached favicon file named by the host's hash code
                final String iconPath = cachePath + "/" + uri.getHost().hashCode() + ".png";
                request = Glide.with(activity).load(iconPath);
            } else {
                // With no host, for example an about:blank URL, no cached favicon path is built.
                request = Glide.with(activity).load("");
            }
            request.error(error).into(holder.thumbnailView);

            // Visible tabs get full-opacity styling; hidden tabs get their own colors and a dimmed
            // favoriteButton at 0.6 alpha.
            if(tabState.isVisible()) {
                holder.titleView.setTextColor(activity.getResources().getColor(AppColors.tab_title_visible));
                holder.itemLayout.setBackgroundResource(AppColors.tab_bg_visible);
                holder.favoriteButton.setAlpha(1.0f);
            } else {
                holder.titleView.setTextColor(activity.getResources().getColor(AppColors.tab_title_hidden));
                holder.itemLayout.setBackgroundResource(AppColors.tab_bg_hidden);
                holder.favoriteButton.setAlpha(0.6f);
            }
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(AppLayouts.item_tab, parent, false);
            return new PageHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counted live from TabManager, so it stays current only through the fragment's notify
            // calls.
            return tabs.getTabCount();
        }

        public class PageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            final TextView titleView;
            final ImageView thumbnailView;
            final ImageView favoriteButton;
            final LinearLayout itemLayout;

            public PageHolder(@NonNull View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(AppIds.tab_title);
                this.thumbnailView = (ImageView) itemView.findViewById(AppIds.tab_icon);
                this.favoriteButton = (ImageView) itemView.findViewById(AppIds.favorite_button);
                this.itemLayout = (LinearLayout) itemView.findViewById(AppIds.tab_item_layout);
                this.favoriteButton.setOnClickListener(this);
                this.itemLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                final int selected = getAdapterPosition();
                // NO_POSITION occurs while a row is being removed or its layout is pending; such
                // clicks are ignored.
                if (selected == RecyclerView.NO_POSITION)
                    return;
                if (view == favoriteButton) {
                    // favoriteButton closes the tab at this position, and a tap on the row selects
                    // it.
                    activity.closeTab(tabs.getTab(selected));
                } else if (view == itemLayout) {
                    activity.selectTab(selected);
                }
            }
        }
    }

}
