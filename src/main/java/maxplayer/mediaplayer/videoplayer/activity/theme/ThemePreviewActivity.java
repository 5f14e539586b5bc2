/*
 * Previews a theme on two pager pages, a home screen and a music-player screen (turntable, seek
 * bar, round cover), and lets the user apply it, with the behaviour chosen by an integer source
 * type read from the launch intent. onCreate binds the views and builds the pager, then branches:
 * type 0 checks a background image path, type 1 previews image files from ThemeStorage paths, and
 * any other type asks the view model to load and then resolves the theme's files through the
 * PreviewLoader coroutine. The loading work runs in coroutines on the lifecycle scope, with file
 * and flag work moved to the IO dispatcher, and the results are written into the shared pager
 * adapter and the Use button. Pressing Use runs one of three applier coroutines chosen by source
 * type. On success each applier sets RESULT_OK and finishes; on failure each restores the button
 * and shows a toast.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.BlurTransformation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlinx.coroutines.BuildersKt;
import androidx.activity.ComponentActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import unnamed.CoverSizeChecker;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import unnamed.GlideRequestListener;
import unnamed.ImageUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import androidx.lifecycle.LifecycleOwnerKt;
import unnamed.PagerTransformer;
import kotlin.jvm.internal.Reflection;
import androidx.core.content.res.ResourcesCompat;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import unnamed.ThemeAppliedEvent;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import unnamed.ThemeItem;
import unnamed.ThemeFiles;
import unnamed.ThemeManager;
import unnamed.Paths;
import unnamed.ThemeStorage;
import unnamed.ThemeUtils;
import unnamed.ToastUtils;
import kotlin.Unit;
import androidx.lifecycle.ViewModelStore;
import com.bumptech.glide.Glide;

public final class ThemePreviewActivity extends BaseActivity {

    /**
     * Intent extra keys. Launcher.start writes the extras that onCreate reads back under these
     * keys, so each pair must stay in step.
     */
    private static final String themeIdExtra = StringLookup.decode("", "");
    private static final String versionExtra = StringLookup.decode("", "");
    private static final String categoryIdExtra = StringLookup.decode("", "");
    private static final String sourceTypeExtra = StringLookup.decode("", "");
    
    /**
     * Resolved on the first getViewModel() call from the three providers built in the constructor.
     * The view model lives in this activity's ViewModelStore, so it outlives a configuration
     * change.
     */
    private final Lazy viewModelLazy;
    private ViewPager viewPager;
    /**
     * Set in setupViewPager. The type 1 branch of onCreate and the PreviewLoader coroutine both
     * read it later and throw if it is still null, so setupViewPager must run before either.
     */
    private PreviewPagerAdapter pagerAdapter;
    private ProgressBar useProgressBar;
    private View firstDot;
    private View secondDot;
    private View backgroundView;
    private AppCompatTextView editButton;
    private AppCompatTextView useButton;
    /**
     * Seek-bar drawable produced by ThemeBitmapLoader and handed to the adapter. It stays null
     * unless sourceType is 2 and the theme's seek-bar image exists and is non-empty.
     */
    private Drawable themeBackground;
    /**
     * Set in onCreate to the intent's id, or "" when absent. This happens before any coroutine
     * that reads it is launched.
     */
    private String themeId;
    private String categoryId;
    /**
     * Boxed intent extra: 0 when the extra is absent, null only when there is no intent at all.
     * WallpaperThemeApplier uses it in an analytics value.
     */
    private Integer versionNumber;
    /**
     * uptimeMillis of the last accepted Use click, compared in applyTheme for the 300 ms debounce.
     */
    private long lastClickTime;
    /**
     * Selects the onCreate branch: 0, 1, or anything else. applyTheme acts only on 0, 1 and 2.
     */
    private int sourceType;

    /**
     * Entry point for callers. start builds the intent with exactly the extras this activity
     * reads.
     */
    public static final Launcher launcher = new Launcher(null);

    public ThemePreviewActivity() {
        // Wires the lazy view model so that the store, the factory and the creation extras all
        // come from this activity. Nothing is created until getViewModel() is first called.
        // categoryId and versionNumber get non-null defaults here, and onCreate overwrites both.
        Function0 factoryProducer = new DefaultFactoryProvider(this);
        this.viewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ThemeViewModel.class), new ViewModelStoreProvider(this), factoryProducer, new CreationExtrasProvider(null, this));
        this.categoryId = "";
        this.versionNumber = 0;
    }

    // Polls the view model for the theme for up to five seconds.
    private final Object awaitTheme(String themeId, Continuation $completion) {
        ThemeLookupContinuation continuation;
        // The caller's continuation is reused only when it is a ThemeLookupContinuation whose
        // label has the high bit set; ThemeLookupContinuation.invokeSuspend sets that bit when it
        // re-enters after the delay. Clearing the bit leaves the real state, 1. Any other
        // completion is wrapped in a fresh ThemeLookupContinuation with label 0.
        resolve: {
            if ($completion instanceof ThemeLookupContinuation) {
                continuation = (ThemeLookupContinuation) $completion;
                int state = continuation.label;
                if ((state & Integer.MIN_VALUE) != 0) {
                    continuation.label = state - Integer.MIN_VALUE;
                    break resolve;
                }
            }
            continuation = new ThemeLookupContinuation($completion);
        }
        // The value delivered on resume. It is checked for failure before the loop continues, so
        // an exception from the delay propagates to the caller.
        Object result = continuation.result;
        Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        long deadline;
        ThemePreviewActivity activity;
        // Label 1 means resumption after the 50 ms delay. The deadline, the id and the activity
        // are restored from the continuation, because the id argument is null on that path.
        if (continuation.label != 0) {
            if (continuation.label != 1) {
                throw new IllegalStateException(StringLookup.decode("", ""));
            }
            deadline = continuation.J$0;
            themeId = (String) continuation.L$1;
            activity = (ThemePreviewActivity) continuation.L$0;
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            // First entry. The five-second budget is measured on uptimeMillis, which only moves
            // forward and does not count deep sleep. Example: a start at uptime 20,000 gives up at
            // 25,000, after about a hundred lookups spaced at least 50 ms apart.
            deadline = SystemClock.uptimeMillis() + 5000;
            activity = this;
        }
        // Keeps asking the view model until getThemeById returns a non-null theme or the deadline
        // passes. A theme found on the first pass returns without any delay.
        while (SystemClock.uptimeMillis() < deadline) {
            ThemeItem theme = activity.getViewModel().getThemeById(themeId);
            if (theme != null) {
                return theme;
            }
            // The locals are saved before the delay so that the resumed call can rebuild them. If
            // the delay suspends, COROUTINE_SUSPENDED goes back to the caller and execution
            // continues through ThemeLookupContinuation.
            continuation.L$0 = activity;
            continuation.L$1 = themeId;
            continuation.J$0 = deadline;
            continuation.label = 1;
            if (DelayKt.delay(50L, continuation) == coroutine_suspended) {
                return coroutine_suspended;
            }
        }
        // The deadline passed without a match. Both callers turn this null into a null result of
        // their own.
        return null;
    }

    /**
     * Does nothing for a null file or before the background view is bound. Otherwise the colour is
     * read in a lifecycle-scoped coroutine, which is cancelled when the activity is destroyed.
     */
    private final void applyBackgroundColor(File backgroundFile) {
        if (backgroundFile == null) {
            return;
        }
        View view = this.backgroundView;
        if (view == null) {
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundColorApplier(view, backgroundFile, null));
    }

    /**
     * The first call creates or fetches the ThemeViewModel for this activity; later calls return
     * the same instance.
     */
    private final ThemeViewModel getViewModel() {
        return (ThemeViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Returns before creating the adapter if the pager view is missing, which would leave
     * pagerAdapter null for its later readers.
     */
    private final void setupViewPager() {
        ViewPager pager = this.viewPager;
        if (pager == null) {
            return;
        }
        pager.setPageTransformer(false, new PagerTransformer(this, 1.0f));
        this.pagerAdapter = new PreviewPagerAdapter();
        pager.setAdapter(this.pagerAdapter);
        pager.setCurrentItem(0);
        // The indicator is set for page 0 directly, because onPageSelected fires only on later
        // page changes.
        updatePageIndicator(0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ThemePreviewActivity.this.updatePageIndicator(position);
            }
        });
        // getCount() is fixed at 2, so a limit of 1 keeps both pages instantiated at the same
        // time.
        pager.setOffscreenPageLimit(1);
        // Deferred to the message queue so that the rebuild runs after the pager has been attached
        // and laid out.
        pager.post(() -> refreshPager(pager));
    }

    /**
     * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager destroy and
     * re-create every page from the adapter's current files.
     */
    private static final void refreshPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Re-selecting the current item without smooth scroll keeps the visible page where it was
        // after the rebuild.
        pager.setCurrentItem(pager.getCurrentItem(), false);
    }

    /**
     * Runs ThemeFileLoader on the IO dispatcher. With the flag true the cover image is preferred;
     * with it false the original image file is returned. Yields null when the theme is not found
     * within five seconds or its resource directory cannot be ensured.
     */
    private final Object loadThemeFile(String themeId, boolean forceRefresh, Continuation $completion) {
        return BuildersKt.withContext(Dispatchers.getIO(), new ThemeFileLoader(themeId, forceRefresh, null), $completion);
    }

    /**
     * Runs ThemeBitmapLoader on the IO dispatcher and yields the seek-bar drawable or null. The
     * result is null unless sourceType is 2.
     */
    private final Object loadThemeBitmap(String themeId, Continuation $completion) {
        return BuildersKt.withContext(Dispatchers.getIO(), new ThemeBitmapLoader(themeId, null), $completion);
    }

    private static final void onBackClicked(ThemePreviewActivity activity, View view) {
        // Toolbar navigation maps to the normal back behaviour, so no result is set and the caller
        // sees the default result.
        activity.onBackPressed();
    }

    private static final void onUseClicked(ThemePreviewActivity activity, View view) {
        activity.applyTheme();
    }

    /**
     * Opens the editor on the existing cover file with request code 4074. onActivityResult closes
     * this screen when that editor returns RESULT_OK.
     */
    private static final void onEditClicked(File coverFile, ThemePreviewActivity activity, View view) {
        ThemeEditActivity.start(activity, false, Uri.fromFile(coverFile), false, 4074);
    }

    /**
     * Ignores a tap that comes within 300 ms of the last accepted one. Example: a tap accepted at
     * 10,000 ms makes a tap at 10,250 ms fail, since 250 < 300, while a tap at 10,300 ms passes
     * and becomes the new reference.
     */
    private final void applyTheme() {
        if (SystemClock.uptimeMillis() - this.lastClickTime < 300) {
            return;
        }
        this.lastClickTime = SystemClock.uptimeMillis();
        // Each handled source type puts the button into a busy state (disabled, blank text,
        // spinner shown) before launching its applier, and that applier later finalises or
        // restores the button. For any other source type the click only updates lastClickTime.
        int sourceType = this.sourceType;
        if (sourceType == 0) {
            AppCompatTextView button = this.useButton;
            if (button != null) {
                button.setEnabled(false);
            }
            if (button != null) {
                button.setText("");
            }
            View progressBar = this.useProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Type 0 runs ThemeApplier, which calls Paths.applyDefaultTheme on the IO dispatcher.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ThemeApplier(null));
            return;
        } else if (sourceType == 1) {
            AppCompatTextView button = this.useButton;
            if (button != null) {
                button.setEnabled(false);
            }
            if (button != null) {
                button.setText("");
            }
            View progressBar = this.useProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Type 1 runs LiveThemeApplier, which calls Paths.applyCustomTheme on the IO
            // dispatcher through CurrentThemeChecker.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LiveThemeApplier(null));
            return;
        } else if (sourceType == 2) {
            AppCompatTextView button = this.useButton;
            if (button != null) {
                button.setEnabled(false);
            }
            if (button != null) {
                button.setText("");
            }
            View progressBar = this.useProgressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Type 2 runs WallpaperThemeApplier, which hands themeId to the view model's
            // applyThemeAsBackground.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WallpaperThemeApplier(null));
            return;
        } else {
            return;
        }
    }

    /**
     * Highlights the dot for the given page: position 0 lights the first dot and 1 the second. The
     * adapter has exactly two pages, so these are the only positions the pager reports.
     */
    private final void updatePageIndicator(int position) {
        View firstDot = this.firstDot;
        if (firstDot != null) {
            firstDot.setBackgroundResource(position == 0 ? R.drawable.bg_theme_preview_point_select : R.drawable.bg_theme_preview_point_unselect);
        }
        View secondDot = this.secondDot;
        if (secondDot != null) {
            secondDot.setBackgroundResource(position == 1 ? R.drawable.bg_theme_preview_point_select : R.drawable.bg_theme_preview_point_unselect);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4074 is the request code that onEditClicked uses. A successful edit is passed on to this
        // screen's own caller as RESULT_OK, and this screen then closes.
        if (requestCode == 4074 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String themeIdExtraValue;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        enableEdgeToEdge();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle(getString(R.string.theme_preview));
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ThemePreviewActivity.onBackClicked(ThemePreviewActivity.this, view);
            }
        });
        eteResetToolbarPadding(toolbar);
        // Every view is looked up before setupViewPager and the source-type branch, because both
        // read these fields.
        this.backgroundView = findViewById(R.id.bg);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.useProgressBar = (ProgressBar) findViewById(R.id.progressbar_use);
        this.firstDot = findViewById(R.id.view_first);
        this.secondDot = findViewById(R.id.view_second);
        this.editButton = (AppCompatTextView) findViewById(R.id.tv_edit);
        this.useButton = (AppCompatTextView) findViewById(R.id.tv_use);
        Intent intent = getIntent();
        // A missing intent or extra gives source type 0. The id and the category fall back to "",
        // so later string use never sees null from them.
        this.sourceType = intent != null ? intent.getIntExtra(sourceTypeExtra, 0) : 0;
        if (intent != null) {
            themeIdExtraValue = intent.getStringExtra(themeIdExtra);
        } else {
            themeIdExtraValue = null;
        }
        this.themeId = themeIdExtraValue == null ? "" : themeIdExtraValue;
        String categoryExtra = intent != null ? intent.getStringExtra(categoryIdExtra) : null;
        this.categoryId = categoryExtra != null ? categoryExtra : "";
        // getIntExtra turns an absent or null extra into 0, so a null versionNumber passed to
        // Launcher.start arrives here as 0.
        this.versionNumber = intent != null ? Integer.valueOf(intent.getIntExtra(versionExtra, 0)) : null;
        // Must come before the branch below, because the type 1 path uses pagerAdapter at once and
        // throws if it is null.
        setupViewPager();
        View view = this.useButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ThemePreviewActivity.onUseClicked(ThemePreviewActivity.this, view);
                }
            });
        }
        int sourceType = this.sourceType;
        // Type 0: the edit button is hidden and the page background uses the default drawable. The
        // Use button reflects whether the file at Paths.backgroundImagePath exists with content.
        if (sourceType == 0) {
            View editButton = this.editButton;
            if (editButton != null) {
                editButton.setVisibility(View.GONE);
            }
            View backgroundView = this.backgroundView;
            if (backgroundView != null) {
                backgroundView.setBackgroundResource(R.drawable.bg_theme_preview_default_black);
            }
            File backgroundFile = new File(Paths.backgroundImagePath(this));
            // A missing or empty file shows the button as in use: color_73_fff text, disabled,
            // in-use label. Otherwise the button is white, enabled and labelled Use.
            if (!backgroundFile.exists() || backgroundFile.length() <= 0) {
                AppCompatTextView button = this.useButton;
                if (button != null) {
                    button.setTextColor(getColor(R.color.color_73_fff));
                    button.setEnabled(false);
                    button.setText(getString(R.string.in_use));
                    button.setBackgroundResource(R.drawable.bg_theme_in_use);
                }
            } else {
                AppCompatTextView button = this.useButton;
                if (button != null) {
                    button.setTextColor(getColor(R.color.white));
                    button.setEnabled(true);
                    button.setText(getString(R.string.use));
                    button.setBackgroundResource(R.drawable.bg_theme_tv_reselect);
                }
            }
        } else if (sourceType == 1) {
            // Type 1: the edit button appears only when the ThemeStorage source file exists and is
            // non-empty, and it opens the editor on that file.
            File coverFile = new File(ThemeStorage.getSourcePath(this));
            if (!coverFile.exists() || coverFile.length() <= 0) {
                View editButton = this.editButton;
                if (editButton != null) {
                    editButton.setVisibility(View.GONE);
                }
            } else {
                View editButton = this.editButton;
                if (editButton != null) {
                    editButton.setVisibility(View.VISIBLE);
                }
                if (editButton != null) {
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ThemePreviewActivity.onEditClicked(coverFile, ThemePreviewActivity.this, view);
                        }
                    });
                }
            }
            // The button starts in the in-use state. UseStateUpdater then reads the stored flag on
            // the IO dispatcher and switches the button to Use if that flag is false.
            AppCompatTextView button = this.useButton;
            if (button != null) {
                button.setEnabled(false);
            }
            if (button != null) {
                button.setText(getString(R.string.in_use));
            }
            if (button != null) {
                button.setBackgroundResource(R.drawable.bg_theme_in_use);
            }
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UseStateUpdater(null));
            // On this path the page background colour is read from the cover file, whereas
            // PreviewLoader reads it from the background file.
            applyBackgroundColor(coverFile);
            // Page 0 shows the ThemeStorage local image, and page 1 shows the cover as a round
            // image over a blurred backdrop. notifyDataSetChanged rebuilds both pages with these
            // files.
            File backgroundFile = new File(ThemeStorage.getLocalImagePath(this));
            PreviewPagerAdapter previewPagerAdapter = this.pagerAdapter;
            if (previewPagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                previewPagerAdapter = null;
            }
            previewPagerAdapter.setPreviewFiles(backgroundFile, coverFile);
            PreviewPagerAdapter previewPagerAdapter2 = this.pagerAdapter;
            if (previewPagerAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                previewPagerAdapter2 = null;
            }
            previewPagerAdapter2.notifyDataSetChanged();
        } else {
            // Any other type: the view model starts loading, then PreviewLoader polls it through
            // awaitTheme to resolve this theme's files. The edit button stays hidden on this path.
            getViewModel().load();
            View editButton = this.editButton;
            if (editButton != null) {
                editButton.setVisibility(View.GONE);
            }
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PreviewLoader(null));
        }
    }

    public static final class Launcher {
        /**
         * Takes the marker only to delegate to the private no-argument constructor; the class
         * holds no state.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        private Launcher() {}

        /**
         * Requires a non-null activity, theme id and category id; versionNumber may be null. The
         * screen is started for a result, so the caller receives RESULT_OK once a theme is applied
         * or an edit completes.
         */
        public final void start(Activity activity, int sourceType, String themeId, String categoryId, Integer versionNumber, int requestCode) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(themeId, "themeId");
            Intrinsics.checkNotNullParameter(categoryId, "categoryId");
            Intent intent = new Intent(activity, ThemePreviewActivity.class);
            intent.putExtra(StringLookup.decode("", ""), sourceType);
            intent.putExtra(StringLookup.decode("", ""), themeId);
            intent.putExtra(StringLookup.decode("", ""), categoryId);
            intent.putExtra(StringLookup.decode("", ""), versionNumber);
            // The caller's requestCode comes back unchanged in its onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Two fixed pages built from one layout: page 0 previews a home screen and page 1 a music
     * screen. The files and the drawable are set from outside and take effect only when the pages
     * are rebuilt through notifyDataSetChanged.
     */
    private final class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Image for page 0. When null, the page shows a solid colour instead.
         */
        private File backgroundFile;
        /**
         * Cover for page 1's round image and blurred backdrop. When null, the cover_round drawable
         * and a solid colour are used.
         */
        private File coverFile;
        /**
         * Passed to ImageUtils.applySeekBarDrawable on page 1. It may be null, because
         * PreviewLoader is the only caller that sets it.
         */
        private Drawable backgroundDrawable;

        public final void setPreviewFiles(File background, File cover) {
            this.backgroundFile = background;
            this.coverFile = cover;
        }

        public final void setBackgroundDrawable(Drawable drawable) {
            this.backgroundDrawable = drawable;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object obj) {
            Intrinsics.checkNotNullParameter(obj, "obj");
            // POSITION_NONE: every notifyDataSetChanged destroys and re-instantiates both pages,
            // which is how new files reach pages already on screen.
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Intrinsics.checkNotNullParameter(container, "container");
            // Inflates a fresh page on each call. One layout serves both positions, and the
            // visibility switches below decide which content shows.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_theme_preview_page, container, false);
            View viewBg = view.findViewById(R.id.view_bg);
            View viewMark = view.findViewById(R.id.view_mark);
            AppCompatImageView iv = (AppCompatImageView) view.findViewById(R.id.iv_preview);
            AppCompatImageView ivContentHome = (AppCompatImageView) view.findViewById(R.id.iv_content_home);
            View clContentMusic = view.findViewById(R.id.cl_content_music);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
            AppCompatImageView ivMusicBottom = (AppCompatImageView) view.findViewById(R.id.iv_music_bottom);
            AppCompatImageView ivTurntable = (AppCompatImageView) view.findViewById(R.id.iv_turntable);
            AppCompatImageView ivThemeCircle = (AppCompatImageView) view.findViewById(R.id.iv_theme_circle);
            AppCompatImageView ivMusicTopOverlay = (AppCompatImageView) view.findViewById(R.id.iv_music_top_overlay);
            // The seek bar only displays the themed drawable and cannot be dragged in the preview.
            seekBar.setEnabled(false);
            // Content layer: page 0 shows a static home image, and every other position shows the
            // music controls.
            if (position == 0) {
                ivContentHome.setVisibility(View.VISIBLE);
                clContentMusic.setVisibility(View.GONE);
                ivContentHome.setImageResource(R.drawable.img_theme_preview_home_content);
            } else {
                ivContentHome.setVisibility(View.GONE);
                clContentMusic.setVisibility(View.VISIBLE);
                ImageUtils.applySeekBarDrawable(seekBar, this.backgroundDrawable);
                ivMusicTopOverlay.setImageResource(R.drawable.img_theme_preview_music_content_top);
                ivTurntable.setImageResource(R.drawable.img_theme_preview_turntable_260_200);
                // Falls back to a bundled round cover when no cover file is set, so page 1 never
                // shows an empty circle.
                if (this.coverFile == null) {
                    ivThemeCircle.setImageDrawable(ResourcesCompat.getDrawable(ThemePreviewActivity.this.getResources(), R.drawable.cover_round, null));
                } else {
                    // Both Glide caches are skipped, so each rebuild reads the file as it is on
                    // disk at that moment. GlideRequestListener receives the outcome of this load.
                    Glide.with(container.getContext()).load(this.coverFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new GlideRequestListener(ThemePreviewActivity.this)).into(ivThemeCircle);
                }
                ivMusicBottom.setImageResource(R.drawable.img_theme_preview_music_content_bottom);
            }
            // Background layer, chosen separately from the content layer above.
            if (position == 0) {
                File file = this.backgroundFile;
                if (file == null) {
                    viewBg.setBackgroundColor(Color.parseColor(StringLookup.decode("", "")));
                    viewBg.setVisibility(View.VISIBLE);
                    iv.setImageDrawable(null);
                } else {
                    viewBg.setVisibility(View.GONE);
                    // A background file hides the plain-colour view and loads the image
                    // centre-cropped, again bypassing both caches.
                    Glide.with(container.getContext()).load(file).skipMemoryCache(true).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
                }
                // On page 0, the mark overlay is shown only for source type 2.
                if (ThemePreviewActivity.this.sourceType == 2) {
                    viewMark.setVisibility(View.VISIBLE);
                } else {
                    viewMark.setVisibility(View.GONE);
                }
            } else {
                // Page 1: with a cover, the backdrop is the cover blurred through
                // BlurTransformation under a view_mark tinted with music_play_bg_mark_color.
                // Without a cover it is a solid colour and no mark.
                viewMark.setVisibility(View.GONE);
                if (this.coverFile == null) {
                    viewBg.setVisibility(View.VISIBLE);
                    viewMark.setVisibility(View.GONE);
                    viewBg.setBackgroundColor(Color.parseColor(StringLookup.decode("", "")));
                    iv.setImageDrawable(null);
                } else {
                    viewBg.setVisibility(View.GONE);
                    viewMark.setVisibility(View.VISIBLE);
                    viewMark.setBackgroundColor(ThemePreviewActivity.this.getColor(R.color.music_play_bg_mark_color));
                    Glide.with(ThemePreviewActivity.this).load(this.coverFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().transform(new BlurTransformation(ThemePreviewActivity.this, 80)).into(iv);
                }
            }
            // The page view itself serves as the key object, which isViewFromObject and
            // destroyItem rely on.
            container.addView(view);
            Intrinsics.checkNotNull(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(obj, "obj");
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            Intrinsics.checkNotNullParameter(container, "container");
            Intrinsics.checkNotNullParameter(obj, "obj");
            // Removes exactly the view that instantiateItem added and returned as the key.
            container.removeView((View) obj);
        }
    }

    /**
     * Factory supplier for ViewModelLazy, returning the activity's default factory.
     */
    public static final class DefaultFactoryProvider extends Lambda<Object> implements Function0<Object> {
        final ComponentActivity owner;

        public DefaultFactoryProvider(ComponentActivity owner) {
            super(0);
            this.owner = owner;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelProvider.Factory defaultViewModelProviderFactory = owner.getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, StringLookup.decode("", ""));
            return defaultViewModelProviderFactory;
        }
    }

    /**
     * Store supplier for ViewModelLazy. Binding to the activity's store gives one view model per
     * activity across recreation.
     */
    public static final class ViewModelStoreProvider extends Lambda<Object> implements Function0<Object> {
        final ComponentActivity owner;

        public ViewModelStoreProvider(ComponentActivity owner) {
            super(0);
            this.owner = owner;
        }

        @Override
        public final ViewModelStore invoke() {
            ViewModelStore viewModelStore = owner.getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, StringLookup.decode("", ""));
            return viewModelStore;
        }
    }

    /**
     * Extras supplier: uses the producer's result when both exist, and otherwise the activity's
     * default extras. The constructor passes a null producer, so the default is what this activity
     * gets.
     */
    public static final class CreationExtrasProvider extends Lambda<Object> implements Function0<Object> {
        final Function0 extrasProducer;
        final ComponentActivity owner;

        public CreationExtrasProvider(Function0 extrasProducer, ComponentActivity owner) {
            super(0);
            this.extrasProducer = extrasProducer;
            this.owner = owner;
        }

        @Override
        public final CreationExtras invoke() {
            Function0 function0 = extrasProducer;
            if (function0 != null) {
                CreationExtras extras = (CreationExtras) function0.invoke();
                if (extras != null) {
                    return extras;
                }
            }
            CreationExtras defaultViewModelCreationExtras = owner.getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, StringLookup.decode("", ""));
            return defaultViewModelCreationExtras;
        }
    }

    /**
     * Runs Paths.applyDefaultTheme with the activity and boxes its boolean result. ThemeApplier
     * calls it through withContext on the IO dispatcher. It has a single step, so any label other
     * than 0 is invalid.
     */
    static final class ThemeAppliedChecker extends SuspendLambda implements Function2<Object, Object, Object> {
        final ThemePreviewActivity $activity;
        int label;

        ThemeAppliedChecker(ThemePreviewActivity $activity, Continuation $completion) {
            super(2, $completion);
            this.$activity = $activity;
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (this.label != 0) {
                throw new IllegalStateException(StringLookup.decode("", ""));
            }
            ResultKt.throwOnFailure($result);
            return Boxing.boxBoolean(Paths.applyDefaultTheme(this.$activity));
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new ThemeAppliedChecker(this.$activity, completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            // Each invocation creates a fresh instance and starts it with Unit, so every launch
            // begins at label 0.
            return ((ThemeAppliedChecker) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * State machine: label 0 runs the IO call, label 1 resumes with its Boolean, and label 2
     * resumes after the 100 ms pause that follows success.
     */
    final class ThemeApplier extends SuspendLambda implements Function2<Object, Object, Object> {
        int label;

        ThemeApplier(Continuation $completion) {
            super(2, $completion);
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0: {
                    ResultKt.throwOnFailure($result);
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    Function2 themeAppliedChecker = new ThemeAppliedChecker(ThemePreviewActivity.this, null);
                    this.label = 1;
                    $result = BuildersKt.withContext(dispatcher, themeAppliedChecker, this);
                    if ($result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                }
                case 1:
                    ResultKt.throwOnFailure($result);
                    break;
                case 2: {
                    ResultKt.throwOnFailure($result);
                    View progressBar = ThemePreviewActivity.this.useProgressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    ThemePreviewActivity.this.setResult(RESULT_OK);
                    ThemePreviewActivity.this.finish();
                    return Unit.INSTANCE;
                }
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            // On true: mark the button in use and disable it, record analytics, call
            // CoverSizeChecker and ThemeManager, pause 100 ms, then return RESULT_OK and close.
            if (((Boolean) $result).booleanValue()) {
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                AppCompatTextView button = ThemePreviewActivity.this.useButton;
                if (button != null) {
                    button.setBackgroundResource(R.drawable.bg_theme_in_use);
                }
                View button2 = ThemePreviewActivity.this.useButton;
                if (button2 != null) {
                    button2.setEnabled(false);
                }
                // These calls run before the pause and the finish, so they have been made before
                // the caller sees RESULT_OK.
                CoverSizeChecker.onDefaultThemeApplied();
                ThemeManager.INSTANCE.notifyThemeChanged(ThemePreviewActivity.this);
                this.label = 2;
                // If the delay does not suspend, control falls through to the same finishing steps
                // as label 2.
                if (DelayKt.delay(100L, this) == coroutine_suspended) {
                    return coroutine_suspended;
                }
            } else {
                // On failure the button returns to its enabled Use look and a toast appears, while
                // the screen stays open. Unlike the other two appliers, this path has no pause
                // first.
                View progressBar2 = ThemePreviewActivity.this.useProgressBar;
                if (progressBar2 != null) {
                    progressBar2.setVisibility(View.GONE);
                }
                View button2 = ThemePreviewActivity.this.useButton;
                if (button2 != null) {
                    button2.setEnabled(true);
                }
                TextView button3 = ThemePreviewActivity.this.useButton;
                if (button3 != null) {
                    button3.setText(ThemePreviewActivity.this.getString(R.string.use));
                }
                AppCompatTextView button4 = ThemePreviewActivity.this.useButton;
                if (button4 != null) {
                    button4.setBackgroundResource(R.drawable.bg_theme_tv_reselect);
                }
                ToastUtils.showToastRes(R.string.failed);
                return Unit.INSTANCE;
            }
            View progressBar3 = ThemePreviewActivity.this.useProgressBar;
            if (progressBar3 != null) {
                progressBar3.setVisibility(View.GONE);
            }
            ThemePreviewActivity.this.setResult(RESULT_OK);
            ThemePreviewActivity.this.finish();
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new ThemeApplier(completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((ThemeApplier) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * State machine: label 0 runs Paths.applyCustomTheme on IO through CurrentThemeChecker, label
     * 1 resumes with its result, label 2 finishes after the success pause, and label 3 restores
     * the button after the failure pause.
     */
    final class LiveThemeApplier extends SuspendLambda implements Function2<Object, Object, Object> {
        int label;

        LiveThemeApplier(Continuation $completion) {
            super(2, $completion);
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0: {
                    ResultKt.throwOnFailure($result);
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    Function2 currentThemeChecker = new CurrentThemeChecker(null);
                    this.label = 1;
                    $result = BuildersKt.withContext(dispatcher, currentThemeChecker, this);
                    if ($result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                }
                case 1:
                    ResultKt.throwOnFailure($result);
                    break;
                case 2: {
                    ResultKt.throwOnFailure($result);
                    View progressBar = ThemePreviewActivity.this.useProgressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    ThemePreviewActivity.this.setResult(RESULT_OK);
                    ThemePreviewActivity.this.finish();
                    return Unit.INSTANCE;
                }
                case 3: {
                    ResultKt.throwOnFailure($result);
                    View progressBar = ThemePreviewActivity.this.useProgressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    View button = ThemePreviewActivity.this.useButton;
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    TextView button2 = ThemePreviewActivity.this.useButton;
                    if (button2 != null) {
                        button2.setText(ThemePreviewActivity.this.getString(R.string.use));
                    }
                    AppCompatTextView button3 = ThemePreviewActivity.this.useButton;
                    if (button3 != null) {
                        button3.setBackgroundResource(R.drawable.bg_theme_tv_reselect);
                    }
                    ToastUtils.showToastRes(R.string.failed);
                    return Unit.INSTANCE;
                }
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            if (((Boolean) $result).booleanValue()) {
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                AppCompatTextView button = ThemePreviewActivity.this.useButton;
                if (button != null) {
                    button.setBackgroundResource(R.drawable.bg_theme_in_use);
                }
                CoverSizeChecker.onThemeApplied();
                // Besides notifyThemeChanged, success also posts ThemeAppliedEvent on the default
                // EventBus, which ThemeApplier does not do.
                EventBus.getDefault().post(new ThemeAppliedEvent());
                ThemeManager.INSTANCE.notifyThemeChanged(ThemePreviewActivity.this);
                View button2 = ThemePreviewActivity.this.useButton;
                if (button2 != null) {
                    button2.setEnabled(false);
                }
                this.label = 2;
                if (DelayKt.delay(100L, this) == coroutine_suspended) {
                    return coroutine_suspended;
                }
                // Reached only when the delay completes without suspending; this is the same
                // ending as label 2.
                View progressBar = ThemePreviewActivity.this.useProgressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                ThemePreviewActivity.this.setResult(RESULT_OK);
                ThemePreviewActivity.this.finish();
                return Unit.INSTANCE;
            }
            // Failure waits 100 ms before restoring the button, so the spinner stays visible for
            // at least that long.
            this.label = 3;
            if (DelayKt.delay(100L, this) == coroutine_suspended) {
                return coroutine_suspended;
            }
            View progressBar2 = ThemePreviewActivity.this.useProgressBar;
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.GONE);
            }
            View button4 = ThemePreviewActivity.this.useButton;
            if (button4 != null) {
                button4.setEnabled(true);
            }
            TextView button5 = ThemePreviewActivity.this.useButton;
            if (button5 != null) {
                button5.setText(ThemePreviewActivity.this.getString(R.string.use));
            }
            AppCompatTextView button6 = ThemePreviewActivity.this.useButton;
            if (button6 != null) {
                button6.setBackgroundResource(R.drawable.bg_theme_tv_reselect);
            }
            ToastUtils.showToastRes(R.string.failed);
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new LiveThemeApplier(completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((LiveThemeApplier) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * Resolves three values in order, each at a suspension point recorded in label: the background
     * file (1), the cover file (2) and the seek-bar drawable (3). L$0 to L$2 keep the values
     * already obtained across the later suspensions.
     */
    final class PreviewLoader extends SuspendLambda implements Function2<Object, Object, Object> {
        Object L$0;
        Object L$1;
        Object L$2;
        int label;

        PreviewLoader(Continuation $completion) {
            super(2, $completion);
        }

        /**
         * Runs through post: rebuilds both pages with the new files, jumps back to page 0 without
         * animation and asks for a new layout.
         */
        private void refreshPreview(ThemePreviewActivity activity) {
            PreviewPagerAdapter previewPagerAdapter = activity.pagerAdapter;
            if (previewPagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                previewPagerAdapter = null;
            }
            previewPagerAdapter.notifyDataSetChanged();
            ViewPager pager = activity.viewPager;
            if (pager != null) {
                pager.setCurrentItem(0, false);
            }
            View pagerView = activity.viewPager;
            if (pagerView != null) {
                pagerView.requestLayout();
            }
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            String selectedId = null;
            ThemePreviewActivity activity;
            File coverFile;
            File backgroundFile;
            // The labelled blocks let each resume point skip the loads already done. Label 3 jumps
            // straight to the drawable result, label 2 to the cover result, and label 1 to the
            // background result.
            handleDrawable: {
                handleCover: {
                    if (this.label != 0) {
                        if (this.label != 1) {
                            if (this.label != 2) {
                                if (this.label != 3) {
                                    throw new IllegalStateException(StringLookup.decode("", ""));
                                }
                                activity = (ThemePreviewActivity) this.L$2;
                                coverFile = (File) this.L$1;
                                backgroundFile = (File) this.L$0;
                                ResultKt.throwOnFailure($result);
                                break handleDrawable;
                            }
                            backgroundFile = (File) this.L$0;
                            ResultKt.throwOnFailure($result);
                            break handleCover;
                        }
                        ResultKt.throwOnFailure($result);
                    } else {
                        ResultKt.throwOnFailure($result);
                        // The button stays disabled until all three loads finish, so Use cannot
                        // start while the files are unresolved.
                        View button = ThemePreviewActivity.this.useButton;
                        if (button != null) {
                            button.setEnabled(false);
                        }
                        ThemePreviewActivity activity1 = ThemePreviewActivity.this;
                        String id = activity1.themeId;
                        if (id == null) {
                            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                            id = null;
                        }
                        this.label = 1;
                        // With false, ThemeFileLoader returns the original image file.
                        $result = activity1.loadThemeFile(id, false, this);
                        if ($result == coroutine_suspended) {
                            return coroutine_suspended;
                        }
                    }
                    backgroundFile = (File) $result;
                    ThemePreviewActivity activity1 = ThemePreviewActivity.this;
                    String id = activity1.themeId;
                    if (id == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                        id = null;
                    }
                    this.L$0 = backgroundFile;
                    this.label = 2;
                    // With true, the result is the cover image file if it exists and is non-empty,
                    // and otherwise the original image again.
                    Object cover = activity1.loadThemeFile(id, true, this);
                    if (cover == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    $result = cover;
                }
                coverFile = (File) $result;
                activity = ThemePreviewActivity.this;
                String id = activity.themeId;
                if (id == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                    id = null;
                }
                this.L$0 = backgroundFile;
                this.L$1 = coverFile;
                this.L$2 = activity;
                this.label = 3;
                // The result is null unless the source type is 2 and the seek-bar image exists.
                Object drawable = activity.loadThemeBitmap(id, this);
                if (drawable == coroutine_suspended) {
                    return coroutine_suspended;
                }
                $result = drawable;
            }
            // Any of the three results may be null here, and null simply selects each page's
            // fallback.
            activity.themeBackground = (Drawable) $result;
            PreviewPagerAdapter previewPagerAdapter = ThemePreviewActivity.this.pagerAdapter;
            if (previewPagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                previewPagerAdapter = null;
            }
            // The drawable and the files are set before the posted rebuild, because the pages read
            // them only when they are instantiated.
            previewPagerAdapter.setBackgroundDrawable(ThemePreviewActivity.this.themeBackground);
            PreviewPagerAdapter previewPagerAdapter2 = ThemePreviewActivity.this.pagerAdapter;
            if (previewPagerAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                previewPagerAdapter2 = null;
            }
            previewPagerAdapter2.setPreviewFiles(backgroundFile, coverFile);
            View pagerView = ThemePreviewActivity.this.viewPager;
            if (pagerView != null) {
                ThemePreviewActivity activity1 = ThemePreviewActivity.this;
                Boxing.boxBoolean(pagerView.post(() -> refreshPreview(activity1)));
            }
            // Re-enabled first; the in-use check below may disable it again.
            View button = ThemePreviewActivity.this.useButton;
            if (button != null) {
                button.setEnabled(true);
            }
            // The page colour comes from the background file here. A null file leaves the current
            // background in place.
            ThemePreviewActivity.this.applyBackgroundColor(backgroundFile);
            String currentThemeId = ThemeManager.INSTANCE.getCurrentThemeId(ThemePreviewActivity.this);
            String id = ThemePreviewActivity.this.themeId;
            if (id == null) {
                Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
            } else {
                selectedId = id;
            }
            // The theme counts as in use when ThemeManager's current id equals this screen's
            // themeId. areEqual treats two nulls as equal and does not throw.
            boolean isInUse = Intrinsics.areEqual(currentThemeId, selectedId);
            // Button updates are skipped once the activity is finishing or destroyed.
            if (ThemePreviewActivity.this.isFinishing() || ThemePreviewActivity.this.isDestroyed()) {
                return Unit.INSTANCE;
            }
            // In use: color_73_fff text, disabled, in-use label. Otherwise: white text, enabled,
            // Use label. UseStateUpdater uses the same mapping.
            int background = isInUse ? R.drawable.bg_theme_in_use : R.drawable.bg_theme_tv_reselect;
            AppCompatTextView button2 = ThemePreviewActivity.this.useButton;
            if (button2 != null) {
                button2.setBackgroundResource(background);
            }
            TextView button3 = ThemePreviewActivity.this.useButton;
            if (button3 != null) {
                String text;
                if (isInUse) {
                    TextView button4 = ThemePreviewActivity.this.useButton;
                    if (button4 != null) {
                        button4.setTextColor(ThemePreviewActivity.this.getColor(R.color.color_73_fff));
                    }
                    View button5 = ThemePreviewActivity.this.useButton;
                    if (button5 != null) {
                        button5.setEnabled(false);
                    }
                    text = ThemePreviewActivity.this.getString(R.string.in_use);
                } else {
                    TextView button4 = ThemePreviewActivity.this.useButton;
                    if (button4 != null) {
                        button4.setTextColor(ThemePreviewActivity.this.getColor(R.color.white));
                    }
                    View button5 = ThemePreviewActivity.this.useButton;
                    if (button5 != null) {
                        button5.setEnabled(true);
                    }
                    text = ThemePreviewActivity.this.getString(R.string.use);
                }
                button3.setText(text);
            }
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new PreviewLoader(completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((PreviewLoader) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * State machine: label 0 calls the view model's suspending applyThemeAsBackground with
     * themeId, label 1 resumes with its Boolean, and label 2 restores the button after the failure
     * pause.
     */
    final class WallpaperThemeApplier extends SuspendLambda implements Function2<Object, Object, Object> {
        int label;

        WallpaperThemeApplier(Continuation $completion) {
            super(2, $completion);
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0: {
                    ResultKt.throwOnFailure($result);
                    ThemeViewModel viewModel = ThemePreviewActivity.this.getViewModel();
                    String id = ThemePreviewActivity.this.themeId;
                    if (id == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(StringLookup.decode("", ""));
                        id = null;
                    }
                    this.label = 1;
                    $result = viewModel.applyThemeAsBackground(id, this);
                    if ($result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                }
                case 1:
                    ResultKt.throwOnFailure($result);
                    break;
                case 2: {
                    ResultKt.throwOnFailure($result);
                    View progressBar = ThemePreviewActivity.this.useProgressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    View button = ThemePreviewActivity.this.useButton;
                    if (button != null) {
                        button.setEnabled(true);
                    }
                    TextView button2 = ThemePreviewActivity.this.useButton;
                    if (button2 != null) {
                        button2.setText(ThemePreviewActivity.this.getString(R.string.use));
                    }
                    AppCompatTextView button3 = ThemePreviewActivity.this.useButton;
                    if (button3 != null) {
                        button3.setBackgroundResource(R.drawable.bg_theme_tv_reselect);
                    }
                    ToastUtils.showToastRes(R.string.failed);
                    return Unit.INSTANCE;
                }
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            if (((Boolean) $result).booleanValue()) {
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
                // The second event's value joins the category and the version with an underscore.
                // Category "abc" with version 3 gives "abc_3", and a null version gives
                // "abc_null".
                Analytics.logEvent(StringLookup.decode("", ""), ThemePreviewActivity.this.categoryId + "_" + ThemePreviewActivity.this.versionNumber);
                AppCompatTextView button = ThemePreviewActivity.this.useButton;
                if (button != null) {
                    button.setBackgroundResource(R.drawable.bg_theme_in_use);
                }
                // Success finishes at once, without the 100 ms pause that the other two appliers
                // use.
                CoverSizeChecker.onThemeApplied();
                EventBus.getDefault().post(new ThemeAppliedEvent());
                View progressBar = ThemePreviewActivity.this.useProgressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                ThemePreviewActivity.this.setResult(RESULT_OK);
                ThemePreviewActivity.this.finish();
                return Unit.INSTANCE;
            }
            // Failure pauses 100 ms before restoring the button and showing the toast.
            this.label = 2;
            if (DelayKt.delay(100L, this) == coroutine_suspended) {
                return coroutine_suspended;
            }
            View progressBar2 = ThemePreviewActivity.this.useProgressBar;
            if (progressBar2 != null) {
                progressBar2.setVisibility(View.GONE);
            }
            View button2 = ThemePreviewActivity.this.useButton;
            if (button2 != null) {
                button2.setEnabled(true);
            }
            TextView button3 = ThemePreviewActivity.this.useButton;
            if (button3 != null) {
                button3.setText(ThemePreviewActivity.this.getString(R.string.use));
            }
            AppCompatTextView button4 = ThemePreviewActivity.this.useButton;
            if (button4 != null) {
                button4.setBackgroundResource(R.drawable.bg_theme_tv_reselect);
            }
            ToastUtils.showToastRes(R.string.failed);
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new WallpaperThemeApplier(completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((WallpaperThemeApplier) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * Reads the colour on IO through BackgroundColorLoader, with label 1 resuming with it, then
     * applies it to the captured view on the lifecycle scope's main dispatcher.
     */
    final class BackgroundColorApplier extends SuspendLambda implements Function2<Object, Object, Object> {
        final File $backgroundFile;
        final View $it;
        int label;

        BackgroundColorApplier(View $it2, File $backgroundFile2, Continuation $completion) {
            super(2, $completion);
            this.$it = $it2;
            this.$backgroundFile = $backgroundFile2;
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object result;
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0: {
                    ResultKt.throwOnFailure($result);
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    Function2 backgroundColorLoader = new BackgroundColorLoader(this.$backgroundFile, null);
                    this.label = 1;
                    result = BuildersKt.withContext(dispatcher, backgroundColorLoader, this);
                    if (result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                }
                case 1:
                    ResultKt.throwOnFailure($result);
                    result = $result;
                    break;
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            // -1 marks no colour: it is returned for a missing or empty file and passed to
            // ThemeUtils as the default. As an ARGB int, -1 is also 0xFFFFFFFF, opaque white, so
            // both cases take the same branch below.
            int color = ((Number) result).intValue();
            // The result can arrive after the screen has started closing; in that case the view is
            // left alone.
            if (ThemePreviewActivity.this.isFinishing() || ThemePreviewActivity.this.isDestroyed()) {
                return Unit.INSTANCE;
            }
            if (color == -1) {
                this.$it.setBackgroundResource(R.drawable.bg_theme_preview_default_black);
            } else {
                this.$it.setBackgroundColor(color);
            }
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new BackgroundColorApplier(this.$it, this.$backgroundFile, completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((BackgroundColorApplier) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    static final class BackgroundColorLoader extends SuspendLambda implements Function2<Object, Object, Object> {
        final File $backgroundFile;
        int label;

        BackgroundColorLoader(File $backgroundFile2, Continuation $completion) {
            super(2, $completion);
            this.$backgroundFile = $backgroundFile2;
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (this.label != 0) {
                throw new IllegalStateException(StringLookup.decode("", ""));
            }
            ResultKt.throwOnFailure($result);
            // Returns the colour from ThemeUtils.readBackgroundColor for an existing non-empty
            // file, and -1 otherwise. It has a single step with no suspension.
            return Boxing.boxInt(this.$backgroundFile.exists() && this.$backgroundFile.length() > 0L ? ThemeUtils.readBackgroundColor(this.$backgroundFile, -1) : -1);
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new BackgroundColorLoader(this.$backgroundFile, completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((BackgroundColorLoader) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    static final class CurrentThemeChecker extends SuspendLambda implements Function2<Object, Object, Object> {
        int label;

        CurrentThemeChecker(Continuation $completion) {
            super(2, $completion);
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (this.label != 0) {
                throw new IllegalStateException(StringLookup.decode("", ""));
            }
            ResultKt.throwOnFailure($result);
            // Boxes the result of Paths.applyCustomTheme(). Unlike the other two checkers, it
            // takes no activity.
            return Boxing.boxBoolean(Paths.applyCustomTheme());
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new CurrentThemeChecker(completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((CurrentThemeChecker) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    static final class CustomThemeInUseChecker extends SuspendLambda implements Function2<Object, Object, Object> {
        final ThemePreviewActivity $activity;
        int label;

        CustomThemeInUseChecker(ThemePreviewActivity $activity, Continuation $completion) {
            super(2, $completion);
            this.$activity = $activity;
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (this.label != 0) {
                throw new IllegalStateException(StringLookup.decode("", ""));
            }
            ResultKt.throwOnFailure($result);
            // Boxes Paths.isCustomThemeApplied for the activity. UseStateUpdater reads the result
            // to set the type 1 button.
            return Boxing.boxBoolean(Paths.isCustomThemeApplied(this.$activity));
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new CustomThemeInUseChecker(this.$activity, completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((CustomThemeInUseChecker) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    final class UseStateUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
        int label;

        UseStateUpdater(Continuation $completion) {
            super(2, $completion);
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // Label 0 runs CustomThemeInUseChecker on IO, and label 1 resumes with its Boolean.
            switch (this.label) {
                case 0: {
                    ResultKt.throwOnFailure($result);
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    Function2 inUseChecker = new CustomThemeInUseChecker(ThemePreviewActivity.this, null);
                    this.label = 1;
                    $result = BuildersKt.withContext(dispatcher, inUseChecker, this);
                    if ($result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                }
                case 1:
                    ResultKt.throwOnFailure($result);
                    break;
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            boolean isInUse = (Boolean) $result;
            // Skips the UI updates once the activity is finishing or destroyed.
            if (!ThemePreviewActivity.this.isFinishing() && !ThemePreviewActivity.this.isDestroyed()) {
                // Same mapping as PreviewLoader: in use gives a disabled button with the in-use
                // label; otherwise the button is enabled and labelled Use.
                int background = isInUse ? R.drawable.bg_theme_in_use : R.drawable.bg_theme_tv_reselect;
                AppCompatTextView button = ThemePreviewActivity.this.useButton;
                if (button != null) {
                    button.setBackgroundResource(background);
                }
                TextView button2 = ThemePreviewActivity.this.useButton;
                if (button2 != null) {
                    String text;
                    if (isInUse) {
                        TextView button3 = ThemePreviewActivity.this.useButton;
                        if (button3 != null) {
                            button3.setTextColor(ThemePreviewActivity.this.getColor(R.color.color_73_fff));
                        }
                        View button4 = ThemePreviewActivity.this.useButton;
                        if (button4 != null) {
                            button4.setEnabled(false);
                        }
                        text = ThemePreviewActivity.this.getString(R.string.in_use);
                    } else {
                        TextView button3 = ThemePreviewActivity.this.useButton;
                        if (button3 != null) {
                            button3.setTextColor(ThemePreviewActivity.this.getColor(R.color.white));
                        }
                        View button4 = ThemePreviewActivity.this.useButton;
                        if (button4 != null) {
                            button4.setEnabled(true);
                        }
                        text = ThemePreviewActivity.this.getString(R.string.use);
                    }
                    button2.setText(text);
                }
            }
            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new UseStateUpdater(completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((UseStateUpdater) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    final class ThemeBitmapLoader extends SuspendLambda implements Function2<Object, Object, Object> {
        final String $themeId;
        int label;

        ThemeBitmapLoader(String $themeId2, Continuation $completion) {
            super(2, $completion);
            this.$themeId = $themeId2;
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure($result);
                    // Only source type 2 looks anything up. Other types return null at once
                    // without polling the view model.
                    if (ThemePreviewActivity.this.sourceType != 2) {
                        return null;
                    }
                    this.label = 1;
                    $result = ThemePreviewActivity.this.awaitTheme(this.$themeId, this);
                    if ($result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure($result);
                    break;
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            // A theme not found within awaitTheme's five seconds gives no drawable.
            ThemeItem loadedData = (ThemeItem) $result;
            if (loadedData == null) {
                return null;
            }
            ThemeFiles themeFiles = ThemeFiles.INSTANCE;
            Context applicationContext = ThemePreviewActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, StringLookup.decode("", ""));
            // Nothing is loaded when the theme's resource directory cannot be ensured.
            if (themeFiles.ensureResourceDir(applicationContext, loadedData) == null) {
                return null;
            }
            Context applicationContext2 = ThemePreviewActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext2, StringLookup.decode("", ""));
            File imageFile = themeFiles.seekBarImageFile(applicationContext2, loadedData);
            // Only an existing, non-empty seek-bar image is decoded, through
            // ImageUtils.loadDrawable; anything else gives null.
            if (imageFile != null && imageFile.exists() && imageFile.length() > 0L) {
                return ImageUtils.loadDrawable(ThemePreviewActivity.this, imageFile, 10);
            }
            return null;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new ThemeBitmapLoader(this.$themeId, completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((ThemeBitmapLoader) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * After awaitTheme finds the theme and its resource directory is ensured, picks a file. With
     * the flag set, it returns the cover image when that exists and is non-empty; otherwise it
     * returns the original image file without checking that the file exists.
     */
    final class ThemeFileLoader extends SuspendLambda implements Function2<Object, Object, Object> {
        final String $themeId;
        final boolean $forceRefresh;
        int label;

        ThemeFileLoader(String $themeId2, boolean $forceRefresh2, Continuation $completion) {
            super(2, $completion);
            this.$themeId = $themeId2;
            this.$forceRefresh = $forceRefresh2;
        }

        @Override
        public final Object invokeSuspend(Object $result) {
            Object result;
            Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure($result);
                    this.label = 1;
                    result = ThemePreviewActivity.this.awaitTheme(this.$themeId, this);
                    if (result == coroutine_suspended) {
                        return coroutine_suspended;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure($result);
                    result = $result;
                    break;
                default:
                    throw new IllegalStateException(StringLookup.decode("", ""));
            }
            ThemeItem theme = (ThemeItem) result;
            File file = null;
            // Null when the theme is not found in time; PreviewLoader then passes null to the
            // adapter, which shows the plain-colour fallback.
            if (theme == null) {
                return null;
            }
            ThemeFiles themeFiles = ThemeFiles.INSTANCE;
            Context applicationContext = ThemePreviewActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, StringLookup.decode("", ""));
            if (themeFiles.ensureResourceDir(applicationContext, theme) == null) {
                return null;
            }
            // Without the flag, file stays null and the check below always falls through to the
            // original image.
            if (this.$forceRefresh) {
                Context applicationContext2 = ThemePreviewActivity.this.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, StringLookup.decode("", ""));
                file = themeFiles.coverImageFile(applicationContext2, theme);
            }
            if (file != null && file.exists() && file.length() > 0L) {
                return file;
            }
            Context applicationContext3 = ThemePreviewActivity.this.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext3, StringLookup.decode("", ""));
            return themeFiles.originalImageFile(applicationContext3, theme);
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return new ThemeFileLoader(this.$themeId, this.$forceRefresh, completion);
        }

        public final Object invoke(CoroutineScope p1, Continuation p2) {
            return ((ThemeFileLoader) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            return invoke((CoroutineScope) p1, (Continuation) p2);
        }
    }

    /**
     * Holds awaitTheme's state across its delay: L$0 is the activity, L$1 the id, J$0 the deadline
     * and result the value delivered on resume.
     */
    final class ThemeLookupContinuation extends ContinuationImpl {
        Object L$0;
        Object L$1;
        long J$0;
        Object result;
        int label;

        ThemeLookupContinuation(Continuation $completion) {
            super($completion);
        }

        /**
         * On resume, stores the result, sets label's high bit (-2147483648 is Integer.MIN_VALUE)
         * as the marker that awaitTheme tests and clears, then re-enters awaitTheme. awaitTheme
         * replaces the null id from L$1.
         */
        @Override
        public final Object invokeSuspend(Object obj) {
            this.result = obj;
            this.label |= -2147483648;
            return ThemePreviewActivity.this.awaitTheme(null, this);
        }
    }
}
