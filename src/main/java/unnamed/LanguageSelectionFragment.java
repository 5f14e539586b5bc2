/*
 * Shows a list of languages, previews the chosen one by switching the resource locale and the
 * action bar title, and on the confirm menu item saves it and opens MainActivity. The inner
 * adapter owns the selected position, and the fragment reads it through getSelectedItem whenever
 * it saves or applies a language. The fragment is registered with EventBus from onCreate to
 * onDestroy, and is the activity's back-press listener from onResume to onPause. When not hosted
 * in MainActivity it attaches to the shared ad manager, which can later call showPendingView to
 * move a ready banner into the container view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.LanguageActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.greenrobot.eventbus.ThreadMode;

public class LanguageSelectionFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.BackPressListener, AdHost {
    /**
     * Holds the banner view. It is null before onCreateView and after onDestroyView or
     * clearContainer, which is why each use checks it first.
     */
    private ViewGroup containerView;

    private androidx.appcompat.app.ActionBar supportActionBar;
    private LanguageAdapter languageAdapter;
    private static final String screenTag = StringDecoder.decode("", "");
    /**
     * Set only through newInstanceWithFlag. When true, confirming a language inside MainActivity
     * leaves SettingsFragment.sEnabled untouched.
     */
    private boolean launchedFromMain = false;

    /**
     * Returns early once the view is destroyed, because the selection lives in the adapter.
     * Otherwise it saves the language index, re-attaches application state, then starts
     * MainActivity and finishes the current activity, so the screens that follow are built fresh.
     */
    private void applyLanguageAndOpenMain() {
        if (languageAdapter == null) return;
        PreferencesProvider.saveLanguage(getActivity(), languageAdapter.getSelectedItem().index);
        ApplicationState.getInstance().attachToApp(ApplicationState.getAppContext());
        if (isInMainActivity() && !launchedFromMain) {
            SettingsFragment.sEnabled = true;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        requireActivity().finish();
    }

    private boolean isInMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    public static BaseFragment newInstance() {
        return newInstanceWithFlag(false);
    }

    /**
     * On tablets this returns the TabletLanguageSelectionFragment subclass instead. Both branches
     * copy the flag.
     */
    public static BaseFragment newInstanceWithFlag(boolean launchedFromMain) {
        if (DeviceChecks.isTablet()) {
            TabletLanguageSelectionFragment fragment = new TabletLanguageSelectionFragment();
            ((LanguageSelectionFragment) fragment).launchedFromMain = launchedFromMain;
            return fragment;
        }

        LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        fragment.launchedFromMain = launchedFromMain;
        return fragment;
    }

    /**
     * Does nothing without an action bar. Otherwise it writes the locale into the fragment's
     * resource configuration, pushes it with updateConfiguration, and reloads the title string so
     * it shows in the chosen language.
     */
    private void applyLocale(int languageIndex) {
        if (supportActionBar != null) {
            Locale locale = LanguageUtils.localeFromIndex(getContext(), languageIndex);
            Resources resources = getResources();
            resources.getConfiguration().setLocale(locale);
            resources.updateConfiguration(resources.getConfiguration(), null);
            supportActionBar.setTitle(resources.getString(R.string.m6));
        }
    }

    /**
     * Moves the view into containerView and replaces whatever is there. Nothing changes when the
     * view is already in the container. A view with another parent is removed first, because
     * addView throws for a view that still has a parent.
     */
    private void attachToContainer(View view, FrameLayout.LayoutParams layoutParams) {
        if (view == null || containerView == null) return;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null && parent == containerView) return;

        if (parent != null && containerView != null) {
            parent.removeView(view);
        }

        if (containerView != null) {
            containerView.removeAllViews();
            containerView.addView(view, layoutParams);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Locks the host activity to portrait, letting the user's sensor setting choose between
        // normal and reverse portrait.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.i, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dy, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.ze);
        Context context = requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(
                context.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // A new adapter is created with each view, so selectedIndex restarts at 0 and the first
        // list entry is preselected.
        recyclerView.setAdapter(languageAdapter = new LanguageAdapter());

        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) context;
        supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            // Inside MainActivity the action bar shows an up arrow, and the home item then goes
            // back. Elsewhere the home button is hidden.
            if (isInMainActivity()) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            } else {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setDisplayShowHomeEnabled(false);
            }
            supportActionBar.setSubtitle(null);
            // Shows the title in the preselected language straight away.
            applyLocale(languageAdapter.getSelectedItem().index);
        }
        setHasOptionsMenu(true);
        containerView = layout.findViewById(R.id.em);

        // Only outside MainActivity is the fragment registered as an ad host. When
        // CastSessionController is disabled, the banner manager is also cleared and the container
        // padding removed.
        if (!isInMainActivity()) {
            AdHost.adManager.attach(this);

            if (!CastSessionController.INSTANCE.isEnabled()) {
                BannerAdManager.getInstance().clear();
                containerView.setPadding(0, 0, 0, 0);
            }
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter cleared, applyLanguageAndOpenMain and the event handler do nothing
        // until a new view exists.
        languageAdapter = null;
        AdHost.adManager.detach();
        if (containerView != null) {
            containerView.removeAllViews();
            containerView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (!isAlive()) return false;
        // The R.id.wu item logs an event and confirms the selection. The home item delegates to
        // the activity's back handling.
        if (menuItem.getItemId() == R.id.wu) {
            Analytics.log(StringDecoder.decode("", ""));
            applyLanguageAndOpenMain();
        } else if (menuItem.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        // Returns true for every item while alive, including ids that match neither branch.
        return true;
    }

    @Override
    public void onPause() {
        // Clears the back-press listener so the activity stops routing back presses here while
        // paused.
        super.onPause();
        ((org.videolan.vlc.application.BaseActivity) requireActivity()).setOnBackPressListener(null);
    }

    @Override
    public void clearContainer() {
        // With the container nulled, later showPendingView calls have nowhere to attach until
        // onCreateView runs again.
        if (containerView != null) {
            containerView.removeAllViews();
            containerView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((org.videolan.vlc.application.BaseActivity) requireActivity()).setOnBackPressListener(this);
        // Inside MainActivity, setContainerHidden(true) is called each time this screen resumes.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }
    }

    @Override
    public void showPendingView() {
        // The banner is used only when it reports ready. It is removed from the manager, and its
        // view is placed in the container with the banner's own layout params. With a null
        // container, attachToContainer does nothing.
        BannerAdView adView = BannerAdManager.getInstance().getBanner();
        if (adView != null && adView.isReady()) {
            BannerAdManager.getInstance().removeBanner(adView);
            View view = adView.getView();
            if (view != null) {
                attachToContainer(view, adView.getLayoutParams());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(screenTag);

        // On a first run this event is sent once: the boolean preference is set to true, so later
        // starts skip it.
        if (AdConfigManager.getInstance().isFirstRunFlag()) {
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                Analytics.trackEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * EventBus delivers this on the main thread while the fragment is registered, between onCreate
     * and onDestroy.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLanguageADFragment(LanguageAdEvent event) {
        if (event != null && !event.handled) {
            Analytics.log(StringDecoder.decode("", ""));
        }

        // Unhandled events are logged on all devices, but only TV devices go further. Handled
        // events or a destroyed view stop here.
        if (!DeviceChecks.isTv()) return;
        if (event != null && event.handled) return;
        if (languageAdapter == null) return;

        if (getActivity() instanceof LanguageActivity) {
            // Saves with the false flag, unlike saveLanguage in applyLanguageAndOpenMain, then
            // hands navigation to LanguageActivity.
            PreferencesProvider.saveLanguageWithFlag(getActivity(), false, languageAdapter.getSelectedItem().index);
            LanguageActivity activity = (LanguageActivity) getActivity();
            activity.onNavigationReady();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false inside MainActivity and true anywhere else. The result goes back to the
        // base activity's back handling.
        return !isInMainActivity();
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView textView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be the CheckedTextView itself, or this cast throws.
            this.textView = (CheckedTextView) itemView;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> implements View.OnClickListener {
        /**
         * selectedIndex is a position in this list, while each item's index field is the language
         * index passed to saving and to localeFromIndex.
         */
        private final List<LanguageUtils.LanguageItem> languages = LanguageUtils.getLanguageItems();
        private int selectedIndex = 0;
        private final int firstItemTopMargin = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F);
        private final int itemTopMargin = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 12.0F);
        private int lastItemBottomMargin = LanguageSelectionFragment.this.getResources().getDimensionPixelOffset(R.dimen.od);

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            LanguageUtils.LanguageItem language = languages.get(position);
            holder.textView.setText(language.name);
            holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(language.flag, 0, 0, 0);
            holder.textView.setChecked(position == selectedIndex);
            // The tag stores the position so onClick can tell which row was tapped. The adapter is
            // the click listener for every row.
            holder.textView.setTag(position);
            holder.textView.setOnClickListener(this);

            // Margins are set on every bind because recycled views keep their old values. With 3
            // items, position 0 gets a 16dp top margin, positions 1 and 2 get 12dp, and only
            // position 2 gets the bottom dimen margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = position == 0 ? firstItemTopMargin : itemTopMargin;
            if (position == getItemCount() - 1) {
                layoutParams.bottomMargin = lastItemBottomMargin;
            } else {
                layoutParams.bottomMargin = 0;
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_, parent, false));
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        @Override
        public void onClick(View v) {
            if (!LanguageSelectionFragment.this.isAlive()) return;

            // Tapping the selected row does nothing. A move from 0 to 3 rebinds only rows 0 and 3,
            // then previews the new language's locale.
            int position = (int) v.getTag();
            if (position != selectedIndex) {
                int oldSelected = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(oldSelected);
                notifyItemChanged(position);
                applyLocale(getSelectedItem().index);
            }
        }

        private LanguageUtils.LanguageItem getSelectedItem() {
            return languages.get(selectedIndex);
        }
    }
}
