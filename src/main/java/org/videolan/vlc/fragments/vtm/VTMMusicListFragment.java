/*
 * Shows the music list in convert mode, gated on the audio-read permission on Android 13+ or the
 * write-storage permission below that, and switches between permission, loading, no-media and
 * content panels. startLoading launches two view-lifecycle coroutines. One collects the view
 * model's list flow through MusicListCollector, which stores each list in pendingMusicList and
 * redraws. The other runs cache preparation, converted-MP3 sync and source validation in order,
 * then sets sourcesEmpty and redraws. loadingInProgress keeps a load from starting twice, and
 * permission loss, view teardown and resetState cancel both jobs. Picking videos opens
 * VTMSelectVideoActivity, and an OK result shows a success dialog.
 */
package org.videolan.vlc.fragments.vtm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.activities.VTMSelectVideoActivity;
import org.videolan.vlc.fragments.MusicListFragment;

import unnamed.Analytics;
import unnamed.Checks;
import unnamed.DialogHelper;
import unnamed.Logger;
import kotlinx.coroutines.flow.Flow;
import unnamed.SharedPrefs;
import unnamed.StringLookup;

public final class VTMMusicListFragment extends MusicListFragment {

    /**
     * Resolved on the first getViewModel(). ViewModelStoreProvider gets this fragment from
     * FragmentProvider, so the view model lives in the fragment's own ViewModelStore.
     */
    private final Lazy viewModelLazy;
    /**
     * Set just before the system settings page is opened. The next onResume consumes it once to
     * either reload or redraw the permission panel.
     */
    private boolean pendingPermissionResult;
    /**
     * True when the permission button should open system settings instead of the request dialog;
     * it also picks the panel's hint and button text.
     */
    private boolean permissionDenied;
    private View emptyButton;
    private ViewGroup emptyContainer;
    /**
     * True until the first onResume ends. It keeps that first resume from redrawing a list while
     * the load started in onViewCreated is still running.
     */
    private boolean firstResume;
    private ViewGroup noPermissionContainer;
    private AppCompatTextView permissionButton;
    private ViewGroup contentContainer;
    private ViewGroup permissionDescContainer;
    private ViewGroup permissionContentContainer;
    private TextView openSettingDesc;
    /**
     * Latest list from the flow, null before any emission; showCachedList copies it into
     * mediaInfoList.
     */
    private List pendingMusicList;
    /**
     * Starts true; onViewCreated replaces it with a stored preference the first time permission is
     * missing.
     */
    private boolean firstLaunch;
    /**
     * Job collecting the list flow. Each startLoading replaces it, and it is cancelled on reset,
     * permission loss and view teardown.
     */
    private Job musicLoadJob;
    /**
     * Job running the cache, sync and validation steps; it has the same lifecycle as musicLoadJob.
     */
    private Job cacheSyncJob;
    /**
     * Request code for VTMSelectVideoActivity; onActivityResult reacts only to this code.
     */
    private final int convertRequestCode;
    /**
     * Set by the collector once a list arrives; the cache job redraws only when this is true.
     */
    private boolean listLoaded;
    /**
     * Set when the cache job finishes or fails while still current; it lets an empty list end the
     * refresh.
     */
    private boolean sourcesEmpty;
    /**
     * Mirrors the spinner state last passed to setRefreshing.
     */
    private boolean refreshing;
    /**
     * Guards startLoading against a second concurrent load; it is cleared wherever both jobs are
     * cancelled.
     */
    private boolean loadingInProgress;

    public VTMMusicListFragment() {
        super();

        FragmentProvider fragmentProvider = new FragmentProvider(this);

        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(VTMMusicListViewModel.class),
                new ViewModelStoreProvider(fragmentProvider),
                null
        );
        this.firstLaunch = true;
        this.convertRequestCode = 1222;
        this.firstResume = true;
    }

    /**
     * These static accessors and setters let MusicListCollector, the permission callback and the
     * coroutines read and change this fragment's private state and call its private methods.
     */
    public static final boolean isListLoaded(VTMMusicListFragment fragment) {
        return fragment.listLoaded;
    }

    public static final boolean isSourcesEmpty(VTMMusicListFragment fragment) {
        return fragment.sourcesEmpty;
    }

    public static final boolean isLoadingInProgress(VTMMusicListFragment fragment) {
        return fragment.loadingInProgress;
    }

    public static final VTMMusicListViewModel getViewModelOf(VTMMusicListFragment fragment) {
        return fragment.getViewModel();
    }

    public static final boolean isPermissionGranted(VTMMusicListFragment fragment) {
        return fragment.hasPermissionGranted();
    }

    public static final boolean isRefreshing(VTMMusicListFragment fragment) {
        return fragment.refreshing;
    }

    public static final boolean isPermissionDenied(VTMMusicListFragment fragment) {
        return fragment.permissionDenied;
    }

    public static final void refreshListUi(VTMMusicListFragment fragment) {
        fragment.showCachedList();
    }

    public static final void setRefreshingFromFragment(VTMMusicListFragment fragment, boolean value) {
        fragment.setRefreshing(value);
    }

    public static final void setListLoaded(VTMMusicListFragment fragment, boolean listLoaded) {
        fragment.listLoaded = listLoaded;
    }

    public static final void setPendingMusicList(VTMMusicListFragment fragment, List pendingMusicList) {
        fragment.pendingMusicList = pendingMusicList;
    }

    public static final void setPermissionDenied(VTMMusicListFragment fragment, boolean permissionDenied) {
        fragment.permissionDenied = permissionDenied;
    }

    public static final void setSourcesEmpty(VTMMusicListFragment fragment, boolean sourcesEmpty) {
        fragment.sourcesEmpty = sourcesEmpty;
    }

    public static final void showEmptyStateFromCallback(VTMMusicListFragment fragment) {
        fragment.showEmptyState();
    }

    public static final void showPermissionStateFromCallback(VTMMusicListFragment fragment, boolean hasSettingHint) {
        fragment.showPermissionState(hasSettingHint);
    }

    public static final void startLoadingFromCallback(VTMMusicListFragment fragment) {
        fragment.startLoading();
    }

    /**
     * Picks the read-media-audio permission on API 33 and up and write-external-storage below; the
     * same permission is checked, requested and shown on the settings page.
     */
    private final IPermission getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IPermission readAudioPermission = PermissionLists.getReadMediaAudioPermission();
            Checks.checkNotNull(readAudioPermission);
            return readAudioPermission;
        } else {
            IPermission writeStoragePermission = PermissionLists.getWriteExternalStoragePermission();
            Checks.checkNotNull(writeStoragePermission);
            return writeStoragePermission;
        }
    }

    private final VTMMusicListViewModel getViewModel() {
        return (VTMMusicListViewModel) viewModelLazy.getValue();
    }

    /**
     * Granted only if every permission in the one-item list is granted.
     */
    private final boolean hasPermissionGranted() {
        IPermission permissionToCheck = getPermission();
        Context context = requireContext();
        List permissions = CollectionsKt.listOf(new IPermission[]{permissionToCheck});
        return XXPermissions.isGrantedPermissions(context, permissions);
    }

    /**
     * Does nothing once the fragment is no longer alive. When denied, it opens the permission
     * settings page and flags pendingPermissionResult so onResume re-checks on return; otherwise
     * it shows the request dialog.
     */
    private static final void onPermissionButtonClick(VTMMusicListFragment fragment, View view) {
        if (!fragment.isAlive()) {
            return;
        } else {
            if (fragment.permissionDenied) {
                fragment.pendingPermissionResult = true;
                XXPermissions.startPermissionActivity(fragment, fragment.getPermission());
            } else {
                fragment.requestPermission();
            }

        }
    }

    /**
     * Opens video selection through onShuffleInSelectMode, unless the fragment is no longer alive.
     */
    private static final void onEmptyButtonClick(VTMMusicListFragment fragment, View view) {
        if (!fragment.isAlive()) {
            return;
        } else {
            fragment.onShuffleInSelectMode();
        }
    }

    /**
     * Used after returning from settings with permission granted. Clearing loadingInProgress first
     * is needed, or startLoading would return at its guard. Both old jobs are cancelled so their
     * late results can't redraw; then the loading layout is shown and a new load starts.
     */
    private final void resetState() {
        pendingMusicList = null;
        loadingInProgress = false;

        if (musicLoadJob != null) {
            musicLoadJob.cancel((CancellationException) null);
        }

        musicLoadJob = null;

        if (cacheSyncJob != null) {
            cacheSyncJob.cancel((CancellationException) null);
        }

        cacheSyncJob = null;
        showEmptyState();
        startLoading();
    }

    /**
     * Redraws from pendingMusicList. When it is non-empty, a copy becomes mediaInfoList and is
     * sorted and shown. When it is null or empty, the loading layout and spinner stay while
     * refreshing; otherwise mediaInfoList is cleared and the no-media panel shown. Example: an
     * empty list with refreshing false gives the no-media panel.
     */
    private final void showCachedList() {
        Collection cachedItems = (Collection) pendingMusicList;
        if (cachedItems != null && !cachedItems.isEmpty()) {
            mediaInfoList = new ArrayList(cachedItems);
            applySortAndRefresh();
            showContentState();
        } else {
            if (refreshing) {
                showEmptyState();
                setRefreshing(true);
            } else {
                mediaInfoList = null;
                showNoMediaState();
            }
        }

    }

    /**
     * The swipe layout is enabled before the spinner turns on and disabled after it turns off, so
     * outside a load it stays disabled. With a null layout nothing changes on screen, but
     * refreshing is still recorded.
     */
    private final void setRefreshing(boolean value) {
        refreshing = value;

        if (swipeRefreshLayout != null) {
            if (value) {
                swipeRefreshLayout.setEnabled(true);
            }

            setLoading(value);

            if (!value) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Asks for the permission through XXPermissions; the outcome arrives in the callback below.
     */
    private final void requestPermission() {
        IPermission permissionToRequest = getPermission();

        XXPermissions.with(this)
                .permission(permissionToRequest)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                        // A never-ask-again denial always leads to the settings hint. Otherwise,
                        // below API 30 a preference is stored and the hint shown; on API 30 and up
                        // the plain allow button is shown.
                        boolean showOpenSetting = true;
                        if (!neverAskAgain) {
                            boolean shouldRetry = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
                            if (shouldRetry) {
                                SharedPrefs.putBoolean2(StringLookup.decode("", ""), true);
                            }

                            showOpenSetting = shouldRetry;
                        }

                        setPermissionDenied(VTMMusicListFragment.this, showOpenSetting);
                        showPermissionStateFromCallback(VTMMusicListFragment.this, showOpenSetting);
                    }

                    @Override
                    public void onGranted(List granted, boolean allGranted) {
                        // A partial grant is ignored. Only a full grant clears the denial, shows
                        // the loading layout and starts loading.
                        if (!allGranted) {
                            return;
                        }

                        setPermissionDenied(VTMMusicListFragment.this, false);
                        showEmptyStateFromCallback(VTMMusicListFragment.this);
                        startLoadingFromCallback(VTMMusicListFragment.this);
                    }
                });
        // Runs as soon as the request is issued, whatever the user later answers.
        SharedPrefs.putBoolean2(StringLookup.decode("", ""), false);
    }

    /**
     * Shows the list and the shuffle bar, and hides the permission and empty panels.
     */
    private final void showContentState() {
        if (noPermissionContainer != null) {
            noPermissionContainer.setVisibility(View.GONE);
        }

        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }

        isShuffleBarVisible = true;

        if (shuffleLayout != null) {
            shuffleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the empty panel, whose button starts video selection, and hides the list, the
     * permission panel and the shuffle bar.
     */
    private final void showNoMediaState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        if (noPermissionContainer != null) {
            noPermissionContainer.setVisibility(View.GONE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }

        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
        }

        isShuffleBarVisible = false;

        if (shuffleLayout != null) {
            shuffleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loading layout: the content container and refresh layout are shown and every permission and
     * empty panel is hidden, while the shuffle bar is left as it is. Callers show it right before
     * startLoading or while a refresh runs.
     */
    private final void showEmptyState() {
        if (noPermissionContainer != null) {
            noPermissionContainer.setVisibility(View.GONE);
        }

        if (permissionContentContainer != null) {
            permissionContentContainer.setVisibility(View.GONE);
        }

        if (permissionDescContainer != null) {
            permissionDescContainer.setVisibility(View.GONE);
        }

        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stops any load before showing the panel. The flag is cleared, the spinner hidden and both
     * jobs cancelled, so a late emission can't replace the panel. hasSettingHint true shows the
     * settings description and the open-setting text; false hides the description and uses the
     * allow text.
     */
    private final void showPermissionState(boolean hasSettingHint) {
        loadingInProgress = false;
        setRefreshing(false);

        if (musicLoadJob != null) {
            musicLoadJob.cancel((CancellationException) null);
        }

        musicLoadJob = null;

        if (cacheSyncJob != null) {
            cacheSyncJob.cancel((CancellationException) null);
        }

        cacheSyncJob = null;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }

        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }

        if (noPermissionContainer != null) {
            noPermissionContainer.setVisibility(View.VISIBLE);
        }

        if (permissionContentContainer != null) {
            permissionContentContainer.setVisibility(View.VISIBLE);
        }

        if (hasSettingHint) {
            if (permissionDescContainer != null) {
                permissionDescContainer.setVisibility(View.VISIBLE);
            }

            if (permissionButton != null) {
                permissionButton.setText(getString(R.string.open_setting));
            }
        } else {
            if (permissionDescContainer != null) {
                permissionDescContainer.setVisibility(View.GONE);
            }

            if (permissionButton != null) {
                permissionButton.setText(getString(R.string.allow));
            }
        }

    }

    /**
     * Returns at once if a load is running. Otherwise it resets listLoaded and sourcesEmpty so
     * that flags from an earlier load can't end this refresh early, shows the spinner and starts
     * both jobs.
     */
    private final void startLoading() {
        if (loadingInProgress) {
            return;
        }

        loadingInProgress = true;
        listLoaded = false;
        sourcesEmpty = false;
        setRefreshing(true);

        if (musicLoadJob != null) {
            musicLoadJob.cancel((CancellationException) null);
        }

        LifecycleOwner owner = getViewLifecycleOwner();
        // Coroutine body that collects the list flow into MusicListCollector. collect suspends
        // until the flow completes or the job is cancelled, and label 1 marks the resume after it.
        final class MusicListLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            int label;

            MusicListLoadCoroutine(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                Continuation continuation = new MusicListLoadCoroutine(completion);
                return continuation;
            }

            public final Object invoke(CoroutineScope scope, Continuation completion) {
                return ((MusicListLoadCoroutine) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object resolved) {
                Object state = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                switch (label) {
                    case 0: {
                        ResultKt.throwOnFailure(resolved);
                        Flow list = getViewModel().getList();
                        MusicListCollector collector = new MusicListCollector(VTMMusicListFragment.this);
                        label = 1;
                        if (list.collect(collector, this) == state) {
                            return state;
                        }
                        break;
                    }

                    case 1:
                        ResultKt.throwOnFailure(resolved);
                        break;

                    default:
                        throw new IllegalStateException(StringLookup.decode("", ""));
                }

                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object scope, Object completion) {
                return this.invoke((CoroutineScope) scope, (Continuation) completion);
            }
        }

        // Launched in the view lifecycle scope, so destroying the view also cancels it.
        musicLoadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MusicListLoadCoroutine(null));
        Job sampleJob = cacheSyncJob;
        if (sampleJob != null) {
            sampleJob.cancel((CancellationException) null);
        }

        LifecycleOwner ownerCopy = getViewLifecycleOwner();
        // Runs three suspending view-model steps in order. label records the step to resume after,
        // and the step <= n checks let a resumed run fall through to the rest. Example: resuming
        // with label 2 skips the first two steps, launches ConvertedMp3SyncCoroutine and runs
        // validation. When every step returns without suspending, step stays 0 and all three run
        // in one pass.
        final class CacheSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            /**
             * Scope passed to create, kept so that isActive can be checked after each resume.
             */
            private Object scope;
            int label;

            CacheSyncCoroutine(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation create(Object value, Continuation completion) {
                CacheSyncCoroutine coroutine = new CacheSyncCoroutine(completion);
                coroutine.scope = value;
                return coroutine;
            }

            public final Object invoke(CoroutineScope scope, Continuation completion) {
                return ((CacheSyncCoroutine) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                return this.invoke((CoroutineScope) p1, (Continuation) p2);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                Object state = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                int step = label;
                // Valid labels are 0 to 3; any other value throws.
                if (step < 0 || step > 3) {
                    throw new IllegalStateException(StringLookup.decode("", ""));
                }

                if (step == 0) {
                    ResultKt.throwOnFailure(result);
                }

                CoroutineScope coroutineScope = (CoroutineScope) scope;
                try {
                    if (step != 0) {
                        ResultKt.throwOnFailure(result);
                    }

                    if (step == 0) {
                        VTMMusicListViewModel viewModel = getViewModel();
                        scope = coroutineScope;
                        label = 1;
                        if (viewModel.ensureMusicCacheReady(this) == state) {
                            return state;
                        }
                    }

                    if (step <= 1) {
                        VTMMusicListViewModel viewModel = getViewModel();
                        scope = coroutineScope;
                        label = 2;
                        if (viewModel.syncPlayer1ConvertedMp3IfMissingOnce(this) == state) {
                            return state;
                        }
                    }

                    if (step <= 2) {
                        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
                        // Launched in the lifecycle scope as a separate job, not as a child of
                        // this coroutine, and not kept in cacheSyncJob, so cancelling cacheSyncJob
                        // does not stop it.
                        BuildersKt.launch(
                                LifecycleOwnerKt.getLifecycleScope(lifecycleOwner),
                                EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT,
                                new ConvertedMp3SyncCoroutine(VTMMusicListFragment.this, null)
                        );
                        VTMMusicListViewModel viewModel = getViewModel();
                        scope = coroutineScope;
                        label = 3;
                        if (viewModel.validateSourceVideosIfNeededOnce(this) == state) {
                            return state;
                        }
                    }
                } catch (Throwable error) {
                    // Cache work failed: still show what was loaded before passing the error on
                    if (CoroutineScopeKt.isActive(coroutineScope) && loadingInProgress && isAdded() && hasPermissionGranted()) {
                        // Marking sources empty lets the collector end the refresh on an empty
                        // list; the redraw here waits for listLoaded.
                        setSourcesEmpty(VTMMusicListFragment.this, true);

                        if (listLoaded) {
                            if (refreshing) {
                                setRefreshingFromFragment(VTMMusicListFragment.this, false);
                            }

                            refreshListUi(VTMMusicListFragment.this);
                        }

                        throw error;
                    }

                    // Reached when the load is no longer current: the error, cancellation
                    // included, is dropped and the coroutine ends normally.
                    return Unit.INSTANCE;
                }

                // After all steps, the result is applied only if the scope is active, loading is
                // still running, the fragment is added and permission is held; otherwise it
                // returns without touching the screen.
                if (!CoroutineScopeKt.isActive(coroutineScope) || !loadingInProgress || !isAdded() || !hasPermissionGranted()) {
                    return Unit.INSTANCE;
                }

                setSourcesEmpty(VTMMusicListFragment.this, true);

                // Without a list yet, the collector ends the refresh and redraws when the list
                // arrives.
                if (!listLoaded) {
                    return Unit.INSTANCE;
                }

                if (refreshing) {
                    setRefreshingFromFragment(VTMMusicListFragment.this, false);
                }

                refreshListUi(VTMMusicListFragment.this);
                return Unit.INSTANCE;
            }
        }

        // Launched like musicLoadJob, so the two jobs run side by side.
        cacheSyncJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(ownerCopy), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CacheSyncCoroutine(null));
    }

    /**
     * Only the convert request returning RESULT_OK shows the success dialog, and only while the
     * fragment is alive and added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.isAlive() && this.isAdded()) {
            if (requestCode == this.convertRequestCode && resultCode == Activity.RESULT_OK) {
                DialogHelper.showTitledDialog(
                        this.getActivity(),
                        this.getString(R.string.convert_success),
                        this.getString(R.string.first_convert_success_content),
                        -1,
                        R.string.ok,
                        null,
                        null,
                        true
                );
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true during the superclass's onCreate.
        this.isConvertMode = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(StringLookup.decode("", ""));
    }

    /**
     * Clears loadingInProgress and cancels both jobs before super, so a recreated view can start a
     * fresh load in onViewCreated instead of stopping at the startLoading guard.
     */
    @Override
    public void onDestroyView() {
        this.loadingInProgress = false;
        if (this.musicLoadJob != null) {
            this.musicLoadJob.cancel((CancellationException) null);
        }

        this.musicLoadJob = null;
        if (this.cacheSyncJob != null) {
            this.cacheSyncJob.cancel((CancellationException) null);
        }

        this.cacheSyncJob = null;
        Logger.log(StringLookup.decode("", ""));
        super.onDestroyView();
    }

    /**
     * Home leaves select mode if it is active and otherwise triggers back navigation; other items
     * go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!this.isAlive()) {
            return false;
        } else {
            if (item.getItemId() == android.R.id.home) {
                if (this.isSelectMode) {
                    this.exitSelectMode();
                } else {
                    OnBackPressedDispatcher backPressedDispatcher = this.requireActivity().getOnBackPressedDispatcher();
                    backPressedDispatcher.onBackPressed();
                }

                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(StringLookup.decode("", ""));
    }

    /**
     * Hides the MainActivity container when hosted there, then takes one of four paths. Back from
     * settings, it reloads through resetState if granted or redraws the permission panel. Granted
     * with no load, it starts one. Granted with a load running, it restores the spinner if
     * refreshing and redraws the stored list except on the first resume. Without permission, it
     * shows the permission panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(StringLookup.decode("", "") + this.pendingPermissionResult);
        FragmentActivity activity = this.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.setContainerHidden(true);
        }

        // Checked once and used by every branch below.
        boolean hasPermission = this.hasPermissionGranted();
        if (this.pendingPermissionResult) {
            this.pendingPermissionResult = false;
            if (hasPermission) {
                this.resetState();
            } else {
                this.showPermissionState(this.permissionDenied);
            }

            this.firstResume = false;
        } else if (hasPermission) {
            if (!this.loadingInProgress) {
                this.showEmptyState();
                this.startLoading();
            } else {
                if (this.refreshing) {
                    this.showEmptyState();
                    this.setRefreshing(true);
                }

                if (!this.firstResume) {
                    this.showCachedList();
                }
            }
        } else {
            this.showPermissionState(this.permissionDenied);
        }

        this.firstResume = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    /**
     * Binds the panels, disables swipe refresh, sets up the action bar with a back arrow and
     * title, and wires both buttons before choosing between loading and the permission panel.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentContainer = (ViewGroup) view.findViewById(R.id.rl_content);
        this.emptyContainer = (ViewGroup) view.findViewById(R.id.ll_empty);
        this.noPermissionContainer = (ViewGroup) view.findViewById(R.id.rl_no_permission);
        this.openSettingDesc = (TextView) view.findViewById(R.id.open_setting_desc);
        this.permissionButton = (AppCompatTextView) view.findViewById(R.id.permission_button);
        this.permissionDescContainer = (ViewGroup) view.findViewById(R.id.ll_permission_desc);
        this.permissionContentContainer = (ViewGroup) view.findViewById(R.id.ll_permission_content);
        this.emptyButton = view.findViewById(R.id.empty_button);
        SwipeRefreshLayout refreshLayout = this.swipeRefreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }

        FragmentActivity hostActivity = this.getActivity();
        // The host activity is cast to AppCompatActivity; any other host fails here with
        // ClassCastException.
        AppCompatActivity appCompatActivity = (AppCompatActivity) hostActivity;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        if (actionBar != null) {
            actionBar.setSubtitle((CharSequence) null);
        }

        if (actionBar != null) {
            actionBar.setTitle(R.string.unlock_mp3_converter);
        }

        this.setHasOptionsMenu(true);

        View permissionButtonView = this.permissionButton;
        if (permissionButtonView != null) {
            final VTMMusicListFragment fragment = this;
            permissionButtonView.setOnClickListener(clicked -> onPermissionButtonClick(fragment, clicked));
        }

        View emptyButtonView = this.emptyButton;
        if (emptyButtonView != null) {
            final VTMMusicListFragment fragment = this;
            emptyButtonView.setOnClickListener(clicked -> onEmptyButtonClick(fragment, clicked));
        }

        // With permission, it shows the loading layout and loads; without it, it decides whether
        // the button should request the permission or open settings.
        if (this.hasPermissionGranted()) {
            this.showEmptyState();
            this.startLoading();
        } else {
            if (this.firstLaunch) {
                // Read only while the field is still true, so once false it stays false for this
                // fragment instance.
                this.firstLaunch = SharedPrefs.getBoolean2(StringLookup.decode("", ""), true);
            }

            // The permission name is chosen by API level and used only for the rationale check
            // below.
            String permissionName = StringLookup.decode("", "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionName = StringLookup.decode("", "");
            }

            boolean firstLaunchNow = this.firstLaunch;
            // On API 33 and up, a first launch skips the rationale check and leaves
            // permissionDenied unchanged. Otherwise a false rationale, meaning never asked or
            // permanently denied, counts as denied. A true rationale also counts as denied when
            // the stored flag is set.
            if (!firstLaunchNow || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                FragmentActivity currentActivity = this.getActivity();
                Checks.checkNotNull(currentActivity);
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissionName);
                this.permissionDenied = !shouldShowRationale;
                if (shouldShowRationale && SharedPrefs.getBoolean2(StringLookup.decode("", ""), false)) {
                    this.permissionDenied = true;
                }
            }

            // The request dialog opens by itself only when not denied; otherwise the settings hint
            // waits for a button press.
            this.showPermissionState(this.permissionDenied);
            if (!this.permissionDenied) {
                this.requestPermission();
            }
        }

    }

    /**
     * Starts VTMSelectVideoActivity for a result with convertRequestCode, which onActivityResult
     * checks, unless the fragment is no longer alive.
     */
    @Override
    protected void onShuffleInSelectMode() {
        if (!this.isAlive()) {
            return;
        } else {
            Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", ""));
            this.startActivityForResult(new Intent(this.getContext(), VTMSelectVideoActivity.class), this.convertRequestCode);
        }
    }
}
