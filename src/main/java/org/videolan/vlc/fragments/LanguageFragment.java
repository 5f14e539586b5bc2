/*
 * Lets the user pick an app language from a list, applies it to the fragment's resources at once,
 * and on confirmation saves it and restarts the app flow. LanguageAdapter holds the full language
 * list and the selected index; a tap updates the index, redraws the two affected rows and calls
 * onLanguageSelected, which re-localises the action-bar title and, for a start-up launch outside
 * the setup flow, passes the change to LanguageActivity. The OK item, or a resume after a
 * LanguageAdEvent in LanguageActivity, calls finishSelection, which routes on an int intent extra.
 * The fragment registers with EventBus in onCreate and is the activity's back-press listener
 * between onResume and onPause.
 */
package org.videolan.vlc.fragments;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdCool;

import java.util.List;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.LanguageActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.RestartMainActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.ApplicationState;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FeatureFlags;
import unnamed.Languages;
import unnamed.LanguageAdEvent;
import unnamed.PreferencesProvider;
import unnamed.Analytics;
import unnamed.SessionManager;
import unnamed.StringLookup;
import org.greenrobot.eventbus.Subscribe;
public class LanguageFragment extends BaseFragment implements org.videolan.vlc.application.BaseActivity.BackPressListener {
    private static final String TAG = StringLookup.decode("", "");
    private LanguageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read from the arguments in onCreate; it enables scroll forwarding, LanguageAdEvent handling
     * and the hand-off in onLanguageSelected.
     */
    private boolean launchedFromStart;
    /**
     * Set in onCreateView; it decides whether the menu is inflated, handled and prepared and
     * whether the action bar is configured.
     */
    private boolean optionsMenuEnabled;
    /**
     * Stays null when the options menu is disabled, which makes applyLocale do nothing.
     */
    private ActionBar actionBar;
    /**
     * Set by a LanguageAdEvent and cleared at the end of every onResume.
     */
    private boolean adCompleted = false;

    private void finishSelection() {
        // The adapter is null after onDestroyView, so nothing is saved then.
        if (adapter == null) return;
        // getCurrentLanguage treats no selection as index 0, so the first language in the list is
        // saved if none was picked.
        Languages.Language selectedLanguage = adapter.getCurrentLanguage();
        PreferencesProvider.saveLanguage(getActivity(), selectedLanguage.code);
        // Runs after the language code has been saved.
        ApplicationState.getInstance().attachToApp(ApplicationState.getAppContext());
        // Only when hosted in MainActivity with a boolean argument set does this set
        // SettingFragment.sessionActive.
        if (isHostedInMainActivity() && getArguments() != null && getArguments().getBoolean(StringLookup.decode("", ""), false)) {
            SettingFragment.sessionActive = true;
        }
        // 1 only finishes the host, 2 relaunches MainActivity with a string extra from the intent,
        // and any other value, including the default 0, takes the branch below.
        int mode = getLaunchMode();
        switch (mode) {
            case 1:
                // only finish the activity
                break;
            case 2: {
                String url = requireActivity().getIntent().getStringExtra(StringLookup.decode("", ""));
                MainActivity.relaunch(requireActivity(), url);
                break;
            }
            default:
                // Outside MainActivity with the VIP flow on, value is the daily ad limit unless
                // AdCool.h() is true; a limit of 3 opens VipActivity with 3 in an extra, while 0
                // opens MainActivity.
                if (FeatureFlags.isVipFlowEnabled() && !isHostedInMainActivity()) {
                    int value = 0;
                    if (!AdCool.h()) {
                        if (FeatureFlags.isVipFlowEnabled()) {
                            int max = ABTestUtil.getMaxAdsPerDay();
                            value = max;
                        }
                    }
                    Intent intent = null;
                    if (value == 0) {
                        intent = new Intent(getActivity(), MainActivity.class);
                    } else {
                        intent = new Intent(getActivity(), VipActivity.class);
                        intent.putExtra(StringLookup.decode("", ""), true);
                        intent.putExtra(StringLookup.decode("", ""), value);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), RestartMainActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Every mode ends by finishing the host activity and ending the session.
        requireActivity().finish();
        SessionManager.instance.endSession();
    }

    private int getLaunchMode() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();

            if (intent != null) {
                // With no activity or intent the mode falls back to 0.
                return intent.getIntExtra(StringLookup.decode("", ""), 0);
            }
        }
        return 0;
    }

    private boolean isSetupFlow() {
        Activity activity = getActivity();
        if (activity instanceof LanguageActivity) {
            LanguageActivity languageActivity = (LanguageActivity) activity;
            // Only inside LanguageActivity does the result come from Z(); any other host, such as
            // MainActivity, counts as the setup flow.
            return languageActivity.Z();
        }
        return true;
    }

    private boolean isHostedInMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    public static LanguageFragment newInstance(boolean launchedFromStart) {
        return newInstanceWithOptions(launchedFromStart, false);
    }



    /**
     * Stores both flags in the argument bundle; a fragment from newInstance gets adCompleted
     * false.
     */
    public static LanguageFragment newInstanceWithOptions(boolean launchedFromStart, boolean adCompleted) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringLookup.decode("", ""), launchedFromStart);
        bundle.putBoolean(StringLookup.decode("", ""), adCompleted);
        LanguageFragment fragment = new LanguageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onLanguageSelected(int oldPosition, int position, Languages.Language selectedLanguage) {
        if (selectedLanguage != null) {

            applyLocale(selectedLanguage);

            // Only a start-up launch outside the setup flow forwards the new language and both
            // positions to LanguageActivity and rebuilds its options menu.
            if (launchedFromStart && !isSetupFlow()) {
                Activity activity = getActivity();
                if (activity instanceof LanguageActivity) {
                    LanguageActivity languageActivity = (LanguageActivity) activity;
                    languageActivity.b0(selectedLanguage, oldPosition, position);
                    activity.invalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * Changes the locale in the fragment's resource configuration, then reloads the title from
     * those resources so it appears in the chosen language; without an action bar nothing changes.
     */
    private void applyLocale(Languages.Language selectedLanguage) {
        if (selectedLanguage != null && actionBar != null) {
            Locale selectedLocale = Languages.localeFor(getContext(), selectedLanguage.code);
            Resources res = getResources();
            res.getConfiguration().setLocale(selectedLocale);
            res.updateConfiguration(res.getConfiguration(), null);
            actionBar.G(res.getString(R.string.language));
        }
    }

    /**
     * Used when the selection changes from outside; it redraws the two rows without calling
     * onLanguageSelected, so nothing is forwarded back to the activity, and it needs the adapter
     * that onCreateView creates.
     */
    public void updateSelection(Languages.Language selectedLanguage, int oldPosition, int position) {
        applyLocale(selectedLanguage);
        adapter.selectedPosition = position;
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(position);
    }

    public boolean isAdCompleted() {
        return adCompleted;
    }

    public void scrollListBy(int dx, int dy) {
        if (!isAlive()) return;
        // isAlive is checked first; recyclerView is assigned only in onCreateView.
        recyclerView.scrollBy(dx, dy);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for any host other than MainActivity.
        return !isHostedInMainActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickLanguageADFragment(LanguageAdEvent event) {
        // Ignored unless launched from start; null or blocked events are dropped.
        if (!launchedFromStart || event == null || event.blocked) {
            return;
        }
        // Set for closed events too, so the next onResume in LanguageActivity finishes the
        // selection.
        adCompleted = true;
        if (!event.closed) {
            Analytics.track(StringLookup.decode("", ""));
            // For an event that is not closed with PiP enabled, the current language is saved with
            // the flag false before LanguageActivity.X() is called.
            if (ABTestUtil.isPipEnabled() && adapter != null && getActivity() instanceof LanguageActivity) {
                PreferencesProvider.saveLanguageWithFlag(getActivity(), false, adapter.getCurrentLanguage().code);
                ((LanguageActivity) getActivity()).X();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Fixes the host activity to portrait while this fragment exists.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);

        Bundle arguments = getArguments();


        launchedFromStart = arguments != null && arguments.getBoolean(StringLookup.decode("", ""), false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (optionsMenuEnabled) {
            inflater.inflate(R.menu.menu_language, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_language, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);

        Context context = requireActivity();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context.getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is made on each view creation, so the selection returns to its initial
        // value.
        recyclerView.setAdapter(adapter = new LanguageAdapter());

        if (launchedFromStart) {
            // On a start-up launch every scroll of the list is passed to LanguageActivity.c0.
            recyclerView.m(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    Activity activity = getActivity();
                    if (activity instanceof LanguageActivity) {
                        LanguageActivity languageActivity = (LanguageActivity) activity;
                        languageActivity.c0(dx, dy);
                    }
                }
            });
        }

        // Launched from start with isSetupFlow false gives false: no menu and no action-bar setup;
        // any other case gives true.
        optionsMenuEnabled = !launchedFromStart || isSetupFlow();

        if (optionsMenuEnabled) {
            actionBar = ((AppCompatActivity) context)
                    .getSupportActionBar();
            if (actionBar != null) {


                // The back arrow is shown only when hosted in MainActivity.
                if (isHostedInMainActivity()) {
                    actionBar.v(true);
                    actionBar.x(true);
                    actionBar.B(R.drawable.ic_back);
                } else {
                    actionBar.v(false);
                    actionBar.x(false);
                }
                actionBar.E(null);

                // Localises the title to the preselected language; with no selection this is null
                // and the title is left as is.
                Languages.Language currentLang = adapter.getSelectedLanguageOrNull();
                applyLocale(currentLang);
            }
        }
        // Always requested; onCreateOptionsMenu decides whether anything is inflated.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter here makes finishSelection return early after the view is gone.
        adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false while the menu is disabled, leaving the item to other handlers.
        if (!isAlive() || !optionsMenuEnabled) return false;
        if (item.getItemId() == R.id.ok) {
            Analytics.track(StringLookup.decode("", ""));
            finishSelection();
        } else if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
        }
        // Any item reaches this line and counts as consumed, including ids not handled above.
        return true;
    }

    @Override
    public void onPause() {
        // Removes the listener set in onResume, so back presses reach this fragment only while it
        // is resumed.
        super.onPause();
        ((org.videolan.vlc.application.BaseActivity) requireActivity()).setOnBackPressListener(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (optionsMenuEnabled) {
            // OK stays hidden until a language is selected (selectedPosition -1 means none).
            menu.findItem(R.id.ok).setVisible(adapter.selectedPosition != -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((org.videolan.vlc.application.BaseActivity) requireActivity()).setOnBackPressListener(this);
        // In MainActivity it marks a child page as showing and hides the main content.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setChildPageShowing(true);
            ((MainActivity) getActivity()).setMainContentVisible(false);
        }
        // A finished ad completes the choice only inside LanguageActivity; the flag is cleared
        // either way so one event acts on at most one resume.
        if (isAdCompleted() && getActivity() instanceof LanguageActivity) {
            finishSelection();
        }
        adCompleted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView label;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root view is itself the CheckedTextView.
            label = (CheckedTextView) itemView;
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private final List<Languages.Language> languages;
        /**
         * Starts at the first row for the setup flow, otherwise with no selection.
         */
        private int selectedPosition = isSetupFlow() ? 0 : RecyclerView.NO_POSITION;
        private final int topMargin = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F);
        private final int itemSpacing = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 12.0F);
        /**
         * Used as the last row's bottom margin.
         */
        private final int bottomShadowHeight = getResources().getDimensionPixelOffset(R.dimen.language_bottom_shadow_height);

        LanguageAdapter() {
            languages = Languages.getAll();
        }

        private Languages.Language getCurrentLanguage() {
            // Clamps -1 to 0, so it never returns null.
            return languages.get(Math.max(selectedPosition, 0));
        }

        private Languages.Language getSelectedLanguageOrNull() {
            // Returns null when nothing is selected; callers in applyLocale and onLanguageSelected
            // check for that.
            if (selectedPosition < 0) return null;
            return languages.get(selectedPosition);
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        public void bindLanguage(LanguageViewHolder holder, int index) {
            Languages.Language language = languages.get(index);
            holder.label.setText(language.name);
            holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(language.iconRes, 0, 0, 0);
            holder.label.setChecked(index == selectedPosition);
            // The row index is kept in the tag so onClick can find the tapped row.
            holder.label.setTag(index);
            holder.label.setOnClickListener(this);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // The first row gets a 16dp top margin and every other row 12dp; the last gets the
            // shadow height at the bottom and the rest 0, which resets recycled views.
            if (index == 0) {
                layoutParams.topMargin = topMargin;
            } else {
                layoutParams.topMargin = itemSpacing;
            }
            if (index == getItemCount() - 1) {
                layoutParams.bottomMargin = bottomShadowHeight;
            } else {
                layoutParams.bottomMargin = 0;
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindLanguage((LanguageViewHolder) holder, position);
        }

        @Override
        public void onClick(View v) {
            if (!isAlive()) return;
            int newPosition = (int) v.getTag();
            // Tapping the selected row does nothing; on the first pick oldPosition is -1.
            if (newPosition != selectedPosition) {
                final int oldPosition = selectedPosition;
                selectedPosition = newPosition;
                notifyItemChanged(oldPosition);
                notifyItemChanged(newPosition);
                onLanguageSelected(oldPosition, newPosition, getSelectedLanguageOrNull());
            }
        }
    }
}
