/*
 * Reports visibility changes of one view to a callback, driven by a lifecycle. On start it reports
 * whether the view is shown and listens to global layout passes; on stop it stops listening and
 * reports hidden. On destroy, or when a finishing activity pauses, it detaches everything. Only
 * real changes reach the callback, because setVisible compares against the last reported value.
 */
package com.google.android.gms.ads.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 视图可见性观察者
 * <p>
 * 观察者模式：监听 View 的显示状况
 * <p>
 * 使用方法：1.创建此对象；2.startObserving()；3.release()；
 */
public final class ViewVisibilityWatcher implements DefaultLifecycleObserver {
    private View view;
    private Lifecycle lifecycle;
    /**
     * Starts false, so a view that is hidden at the first onStart produces no callback.
     */
    private boolean visible;
    private final Function1<Boolean, Unit> onVisibleChanged;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ViewVisibilityWatcher(View view, Lifecycle lifecycle, Function1<Boolean, Unit> onVisibleChanged) {
        Intrinsics.checkNotNullParameter(onVisibleChanged, "onVisibleChanged");
        this.view = view;
        this.lifecycle = lifecycle;
        this.onVisibleChanged = onVisibleChanged;
        // A single listener instance is kept so the same reference can be removed later; each
        // layout pass rechecks isShown.
        this.layoutListener = () -> refreshVisibility(ViewVisibilityWatcher.this);
    }

    private final void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            this.onVisibleChanged.invoke(visible);
        }
    }

    private static final void refreshVisibility(ViewVisibilityWatcher watcher) {
        View view = watcher.view;
        // isShown is true only when the view and all its ancestors are VISIBLE and it is attached
        // to a window.
        if (view != null && view.isShown()) {
            watcher.setVisible(true);
        } else watcher.setVisible(false);
    }

    public final void startObserving() {
        // Adding an observer to a lifecycle that is already started replays onCreate and onStart,
        // so a watcher started late still reports the current state at once.
        if (this.lifecycle != null) this.lifecycle.addObserver(this);
    }

    /**
     * 设置 lifecycle 为 null，那么无法再感知生命周期变化
     */
    public final void release() {
        if (this.lifecycle != null) this.lifecycle.removeObserver(this);
        // The null checks let release run more than once, with no effect after the first;
        // afterwards every lifecycle handler finds view and lifecycle null and does nothing.
        if (this.view != null) this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);

        this.lifecycle = null;
        this.view = null;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // This guard skips the work after release, when view and lifecycle are null.
        if (this.lifecycle != null && this.view != null) {
            ViewTreeObserver vto = null;
            if (this.view != null) {
                vto = this.view.getViewTreeObserver();
            }
            if (vto != null) {
                vto.removeOnGlobalLayoutListener(this.layoutListener);
            }
            this.setVisible(false);
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        if (this.lifecycle != null && this.view != null) {
            boolean b = this.view.isShown();
            this.setVisible(b);
            ViewTreeObserver vto = null;
            if (this.view != null) {
                vto = this.view.getViewTreeObserver();
            }
            if (vto != null) {
                vto.addOnGlobalLayoutListener(this.layoutListener);
            }
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");

        // Only an owner that is an Activity in the process of finishing is handled here; fragments
        // and non-finishing pauses are ignored, leaving the work to onStop and onDestroy.
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            if (!activity.isFinishing()) return;
            if (this.lifecycle != null && this.view != null) {
                ViewTreeObserver vto = null;
                if (this.view != null) {
                    vto = this.view.getViewTreeObserver();
                }
                if (vto != null) {
                    vto.removeOnGlobalLayoutListener(this.layoutListener);
                }
                this.setVisible(false);
                release();
            }
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        release();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }
}
