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

public class LanguageSelectionFragment extends BaseFragment implements org.videolan.vlc.application.a.a_2, AdHost {
    private ViewGroup containerView;

    private androidx.appcompat.app.a supportActionBar;
    private LanguageAdapter languageAdapter;
    private static final String screenTag = StringDecoder.decode("", "");
    private boolean launchedFromMain = false;

    private void applyLanguageAndOpenMain() {
        if (languageAdapter == null) return;
        PreferencesProvider.saveLanguage(getActivity(), languageAdapter.getSelectedItem().index);
        ApplicationState.getInstance().attachToApp(ApplicationState.getAppContext());
        if (isInMainActivity() && !launchedFromMain) {
            SettingsFragment.sEnabled = true;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        h2(intent);
        J1().finish();
    }

    private boolean isInMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    public static BaseFragment newInstance() {
        return newInstanceWithFlag(false);
    }

    public static BaseFragment newInstanceWithFlag(boolean launchedFromMain) {
        if (DeviceChecks.isTablet()) {
            TabletLanguageSelectionFragment fragment = new TabletLanguageSelectionFragment();
            fragment.launchedFromMain = launchedFromMain;
            return fragment;
        }

        LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        fragment.launchedFromMain = launchedFromMain;
        return fragment;
    }

    private void applyLocale(int languageIndex) {
        if (supportActionBar != null) {
            Locale locale = LanguageUtils.localeFromIndex(getContext(), languageIndex);
            Resources resources = b0();
            resources.getConfiguration().setLocale(locale);
            resources.updateConfiguration(resources.getConfiguration(), null);
            supportActionBar.F(resources.getString(R.string.m6));
        }
    }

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
    public void J0(Bundle savedInstanceState) {
        super.J0(savedInstanceState);
        kn0.c().p(this);
        J1().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }

    @Override
    public void M0(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.i, menu);
        super.M0(menu, inflater);
    }

    @Override
    public View N0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dy, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.ze);
        Context context = J1();
        recyclerView.setLayoutManager(new LinearLayoutManager(
                context.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(languageAdapter = new LanguageAdapter());

        androidx.appcompat.app.c activity = (androidx.appcompat.app.c) context;
        supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            if (isInMainActivity()) {
                supportActionBar.v(true);
                supportActionBar.x(true);
                supportActionBar.A(2131231245);
            } else {
                supportActionBar.v(false);
                supportActionBar.x(false);
            }
            supportActionBar.D(null);
            applyLocale(languageAdapter.getSelectedItem().index);
        }
        V1(true);
        containerView = layout.findViewById(R.id.em);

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
    public void O0() {
        super.O0();
        kn0.c().r(this);
    }

    @Override
    public void Q0() {
        super.Q0();
        languageAdapter = null;
        AdHost.adManager.detach();
        if (containerView != null) {
            containerView.removeAllViews();
            containerView = null;
        }
    }

    @Override
    public boolean X0(MenuItem menuItem) {
        if (!isAlive()) return false;
        if (menuItem.getItemId() == R.id.wu) {
            Analytics.log(StringDecoder.decode("", ""));
            applyLanguageAndOpenMain();
        } else if (menuItem.getItemId() == android.R.id.home) {
            J1().onBackPressed();
        }
        return true;
    }

    @Override
    public void Z0() {
        super.Z0();
        ((org.videolan.vlc.application.a) J1()).setOnBackPressListener(null);
    }

    @Override
    public void clearContainer() {
        if (containerView != null) {
            containerView.removeAllViews();
            containerView = null;
        }
    }

    @Override
    public void e1() {
        super.e1();
        ((org.videolan.vlc.application.a) J1()).setOnBackPressListener(this);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setContainerHidden(true);
        }
    }

    @Override
    public void showPendingView() {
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
    public void g1() {
        super.g1();
        Analytics.trackScreen(screenTag);

        if (AdConfigManager.getInstance().isFirstRunFlag()) {
            if (!SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false)) {
                SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                Analytics.trackEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
        }
    }

    @rj3(threadMode = ThreadMode.MAIN)
    public void onClickLanguageADFragment(LanguageAdEvent event) {
        if (event != null && !event.handled) {
            Analytics.log(StringDecoder.decode("", ""));
        }

        if (!DeviceChecks.isTv()) return;
        if (event != null && event.handled) return;
        if (languageAdapter == null) return;

        if (getActivity() instanceof LanguageActivity) {
            PreferencesProvider.saveLanguageWithFlag(getActivity(), false, languageAdapter.getSelectedItem().index);
            LanguageActivity activity = (LanguageActivity) getActivity();
            activity.onLanguageSaved();
        }
    }

    @Override
    public boolean r() {
        return !isInMainActivity();
    }

    private static class LanguageViewHolder extends RecyclerView.c0 {
        private final CheckedTextView textView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.textView = (CheckedTextView) itemView;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private class LanguageAdapter extends RecyclerView.g<LanguageViewHolder> implements View.OnClickListener {
        private final List<LanguageUtils.LanguageItem> languages = LanguageUtils.getLanguageItems();
        private int selectedIndex = 0;
        private final int firstItemTopMargin = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 16.0F);
        private final int itemTopMargin = DisplayUtils.dpToPx(ApplicationState.getAppContext(), 12.0F);
        private int lastItemBottomMargin = LanguageSelectionFragment.this.b0().getDimensionPixelOffset(R.dimen.od);

        @Override
        public void p(LanguageViewHolder holder, int position) {
            LanguageUtils.LanguageItem language = languages.get(position);
            holder.textView.setText(language.title);
            holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(language.flagDrawable, 0, 0, 0);
            holder.textView.setChecked(position == selectedIndex);
            holder.textView.setTag(position);
            holder.textView.setOnClickListener(this);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.i.getLayoutParams();
            layoutParams.topMargin = position == 0 ? firstItemTopMargin : itemTopMargin;
            if (position == c() - 1) {
                layoutParams.bottomMargin = lastItemBottomMargin;
            } else {
                layoutParams.bottomMargin = 0;
            }
        }

        @Override
        public LanguageViewHolder r(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_, parent, false));
        }

        @Override
        public int c() {
            return languages.size();
        }

        @Override
        public void onClick(View v) {
            if (!LanguageSelectionFragment.this.isAlive()) return;

            int position = (int) v.getTag();
            if (position != selectedIndex) {
                int oldSelected = selectedIndex;
                selectedIndex = position;
                i(oldSelected);
                i(position);
                applyLocale(getSelectedItem().index);
            }
        }

        private LanguageUtils.LanguageItem getSelectedItem() {
            return languages.get(selectedIndex);
        }
    }
}
