/*
 * Coordinates an interstitial ad with finishing a copy task through static shared state. The ad
 * session is created on first use, and a pending flag records whether finishing should wait for
 * the ad. While pending, Dispatcher reports progress 99, keeps the listener weakly and posts a
 * delayed action that delivers onFinished; when the ad closes or fails, the callback cancels that
 * post and runs the action at once, otherwise the delay fires it.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Session manager.
 */
public final class SessionManager {
  private static final String TAG = StringDecoder.decode("", "");
  public static final SessionManager INSTANCE = new SessionManager();
  /**
   * Kotlin's lazy without a mode is synchronized, so concurrent first calls build one manager.
   */
  private static final Lazy<InterstitialManager> sessionLazy = LazyKt.lazy(SessionFactory.INSTANCE);

  private static final AtomicBoolean pending = new AtomicBoolean(false);
  private static Runnable pendingAction = null;
  private static final InterstitialListener callback = new InterstitialListener() {
    @Override
    public void onAdLoaded(InterstitialLoader loader) {
    }

    @Override
    public void onAdShown(InterstitialLoader loader) {
    }

    @Override
    public void onAdClosed(InterstitialLoader loader) {
      // Closing and failing both dispatch, so the deferred finish runs however the ad ends.
      runPending(SessionManager.INSTANCE);
    }

    @Override
    public void onAdFailed(InterstitialLoader loader) {
      runPending(SessionManager.INSTANCE);
    }
  };
  private static WeakReference<CopyTask.CopyTaskListener> listenerRef = null;

  private SessionManager() {
  }

  private final InterstitialManager getSession() {
    return sessionLazy.getValue();
  }

  /**
   * The flag is cleared first, then the delayed post is cancelled so the action runs here on the
   * calling thread instead of a second time later.
   */
  private final void dispatchPending() {
    pending.set(false);
    Runnable action = pendingAction;
    if (action == null) {
      return;
    }

    ApplicationState.getInstance().cancelCallbacks(action);
    action.run();
  }

  /**
   * The later check wins: showIfReady true with no ad held sets pending, but a non-null ad clears
   * it again.
   */
  public final void updatePending() {
    if (getSession().showIfReady()) {
      pending.set(true);
    }

    if (getSession().getAd() != null) {
      pending.set(false);
    }
  }

  public final boolean shouldShow(Activity activity) {
    return getSession().tryShowAd(activity);
  }

  public static final InterstitialListener getCallback() {
    return callback;
  }

  public static final WeakReference<CopyTask.CopyTaskListener> getListenerRef() {
    return listenerRef;
  }

  public static final Runnable getPendingAction() {
    return pendingAction;
  }

  public static final AtomicBoolean getPending() {
    return pending;
  }

  public static final void runPending(SessionManager session) {
    session.dispatchPending();
  }

  public static final void setListenerRef(WeakReference<CopyTask.CopyTaskListener> ref) {
    listenerRef = ref;
  }

  public static final void setPendingAction(Runnable action) {
    pendingAction = action;
  }

  /**
   * Dispatcher.
   */
  public static final class Dispatcher {
    public final void dispatchOrDefer(final CopyTask.CopyTaskListener listener, final Set<String> source, final int version, final int configVersion, final String stopTasks, final boolean onlyUnchecked) {
      // When not pending, the listener finishes at once with the same arguments.
      if (pending.get()) {
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        listener.onProgress(99);
        // A weak reference keeps the delayed action from holding the listener alive.
        SessionManager.listenerRef = new WeakReference<>(listener);
        pendingAction = new Runnable() {
          @Override
          public void run() {
            dispatchToListener(source, version, configVersion, stopTasks, onlyUnchecked);
          }
        };
        ApplicationState appState = ApplicationState.getInstance();
        // The delay comes from the config lookup, with 3000 passed as its fallback.
        appState.postDelayed(SessionManager.pendingAction, ConfigProvider.getInstance().getInt(StringDecoder.decode("", ""), 3000));
      } else {
        listener.onFinished(source, version, configVersion, stopTasks, onlyUnchecked);
      }

    }

    public final int clampToMax(int value) {
      // Caps the value at 99: 120 gives 99, 50 stays 50.
      return kotlin.ranges.RangesKt.coerceAtMost(value, 99);
    }

    private static final void dispatchToListener(Set source, int version, int configVersion, String stopTasks, boolean onlyUnchecked) {
      // Reads the current static reference at run time, so the listener from the latest deferred
      // dispatch is used; if it was collected, nothing is delivered.
      Reference listenerRef = SessionManager.getListenerRef();
      if (listenerRef != null) {
        CopyTask.CopyTaskListener target = (CopyTask.CopyTaskListener) listenerRef.get();
        if (target != null) {
          target.onFinished(source, version, configVersion, stopTasks, onlyUnchecked);
        }
      }

    }
  }
}
