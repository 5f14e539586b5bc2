/*
 * Keeps a global layout listener registered only while its owner is both started and resumed. The
 * four lifecycle methods set the started and resumed flags. attachListener runs once both are
 * true: it adds the listener to the activity's decor view observer and passes it with the target
 * view to zzcbt.zza. detachListener removes it from the current activity's decor view observer on
 * stop or pause. The attached flag makes repeated attach calls register only once.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.google.android.gms.internal.ads.zzcbt;

/**
 * 全局布局监视器
 *
 */
public final class GlobalLayoutWatcher {
    private final View targetView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * True between a completed attach and the next detach; guards against adding the same listener
     * twice.
     */
    private boolean attached;
    private Activity activity;
    private boolean started;
    private boolean resumed;

    /**
     * 构造方法
     *
     * @param activity          活动
     * @param targetView        目标视图
     * @param layoutListener    视图全局布局监听
     * @param scrollListener    视图滚动监听
     */
    public GlobalLayoutWatcher(Activity activity, View targetView, ViewTreeObserver.OnGlobalLayoutListener layoutListener, ViewTreeObserver.OnScrollChangedListener scrollListener) {
        this.activity = activity;
        this.targetView = targetView;
        this.layoutListener = layoutListener;
    }

    /**
     * 获取 Activity 窗口装饰视图的 ViewTreeObserver 对象
     *
     * @param activity 目打开的活动
     * @return 返回与指定 Activity 关联的 ViewTreeObserver 对象，如果窗口或装饰视图为 null，则返回 Null.
     */
    private static ViewTreeObserver viewTreeObserverOf(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        } else {
            View decorView = window.getDecorView();
            // A window with no decor view yields null, and callers then skip registration instead
            // of failing.
            return decorView == null ? null : decorView.getViewTreeObserver();
        }
    }

    /**
     * 添加视图树监听
     *
     */
    private final void attachListener() {
        if (!this.attached) {
            Activity activity = this.activity;
            if (activity != null) {
                ViewTreeObserver.OnGlobalLayoutListener listener = this.layoutListener;
                ViewTreeObserver observer = viewTreeObserverOf(activity);
                if (observer != null) {
                    observer.addOnGlobalLayoutListener(listener);
                }
            }
            // This second registration runs even when the activity is null.
            View view = this.targetView;
            ViewTreeObserver.OnGlobalLayoutListener listener = this.layoutListener;
            Services.getInstance();
            zzcbt.zza(view, listener);
            this.attached = true;
        }
    }

    /**
     * 删除视图树监听
     *
     */
    private final void detachListener() {
        // The observer is looked up through whichever activity is current now, which after
        // setActivity may differ from the one used at attach time.
        Activity activity = this.activity;
        if (activity == null || !this.attached) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = this.layoutListener;
        ViewTreeObserver observer = viewTreeObserverOf(activity);
        if (observer != null) {
            observer.removeOnGlobalLayoutListener(listener);
        }

        this.attached = false;
    }

    /**
     * 停止，并移除监听
     *
     */
    public final void onStop() {
        this.started = false;
        detachListener();
    }

    /**
     * 开始，已恢复时添加监听
     *
     */
    public final void onStart() {
        this.started = true;
        if (this.resumed) {
            attachListener();
        }
    }

    /**
     * 恢复，已开始时添加监听
     *
     */
    public final void onResume() {
        // Trace: onStart then onResume attaches here; onPause detaches, and a later onResume
        // reattaches because started is still true.
        this.resumed = true;
        if (this.started) {
            attachListener();
        }
    }

    /**
     * 暂停，并移除监听
     *
     */
    public final void onPause() {
        this.resumed = false;
        detachListener();
    }

    /**
     * 设置当前Activity为活动或界面
     *
     * @param activity 需要设置为活动或界面的Activity实例
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }
}
