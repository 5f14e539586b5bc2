/*
 * Builds chains of intents, each nested as a parcelable extra inside the one before it, and
 * launches them through a fragment. Each link is tried in turn until a start call returns without
 * throwing. putSubIntent adds to the end of a chain, while getSubIntent and getLastSubIntent walk
 * it. The start methods wrap a support or platform fragment in an IntentTarget, so one fallback
 * recursion serves both plain and for-result launches.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Small helper that repeats failed launch intents using their {@link #EXTRA_NEXT_INTENT} payload.
 */
final class ActivityLauncher {
  /**
   * Extra key under which each intent carries the next intent to try.
   */
  private static final String EXTRA_NEXT_INTENT = "sub_intent_key";

  /**
   * If one side is null, the other is returned, and two nulls give null. Otherwise second is
   * attached below the deepest intent of first, so putSubIntent(a, b) followed by putSubIntent(a,
   * c) tries a, then b, then c. The intents in first are changed in place.
   */
  static Intent putSubIntent(Intent first, Intent second) {
    if (first == null && second != null) {
      return second;
    }
    if (second == null) {
      return first;
    }

    Intent leaf = getLastSubIntent(first);
    leaf.putExtra(EXTRA_NEXT_INTENT, second);
    return first;
  }

  static Intent getLastSubIntent(Intent intent) {
    Intent next = getSubIntent(intent);
    return next == null ? intent : getLastSubIntent(next);
  }

  static Intent getSubIntent(Intent intent) {
    // The class-typed getParcelableExtra exists only from API 33, so the untyped form is used when
    // the check fails.
    if (SdkVersion.isAtLeastT()) {
      return intent.getParcelableExtra(EXTRA_NEXT_INTENT, Intent.class);
    }
    return intent.getParcelableExtra(EXTRA_NEXT_INTENT);
  }

  /**
   * Any exception from start counts as a failure, and the nested intent is then tried recursively.
   * The result is false only when the chain runs out, so an intent with no nested extra gets
   * exactly one attempt.
   */
  static boolean startActivityWithFallback(IntentTarget target, Intent intent) {
    try {
      target.start(intent);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    Intent next = getSubIntent(intent);
    if (next == null) {
      return false;
    }
    return startActivityWithFallback(target, next);
  }

  static boolean startFromFragment(Fragment fragment, Intent intent) {
    return startActivityWithFallback(new FragmentTarget(fragment), intent);
  }

  /**
   * Uses the same fallback walk as startActivityWithFallback and passes the same request code to
   * every attempt.
   */
  static boolean startActivityForResultWithFallback(IntentTarget target, Intent intent, int requestCode) {
    try {
      target.startActivityForResult(intent, requestCode);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    Intent next = getSubIntent(intent);
    if (next == null) {
      return false;
    }
    return startActivityForResultWithFallback(target, next, requestCode);
  }

  static boolean startFromAppFragmentForResult(android.app.Fragment fragment, Intent intent, int requestCode) {
    return startActivityForResultWithFallback(new AppFragmentTarget(fragment), intent, requestCode);
  }

  static boolean startFromFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
    return startActivityForResultWithFallback(new FragmentTarget(fragment), intent, requestCode);
  }

  /**
   * Adapts an androidx Fragment, while AppFragmentTarget does the same for the platform
   * android.app.Fragment.
   */
  private static class FragmentTarget implements IntentTarget {
    private final Fragment fragment;

    private FragmentTarget(Fragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void start(Intent intent) {
      fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
      fragment.startActivityForResult(intent, requestCode);
    }
  }

  private static class AppFragmentTarget implements IntentTarget {
    private final android.app.Fragment fragment;

    private AppFragmentTarget(android.app.Fragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void start(Intent intent) {
      fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
      fragment.startActivityForResult(intent, requestCode);
    }
  }

  /**
   * Gives both fragment types one launch surface, so the fallback logic does not depend on which
   * fragment type is used.
   */
  private interface IntentTarget {
    void start(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
  }
}
