/*
 * Static permission utilities that route each runtime check through one PermissionDelegate, chosen
 * once at class load by platform version. The list helpers build on isGranted and
 * shouldShowRationale to filter permissions, to test whether all or any match, and to split
 * request results into granted and denied lists. Permanent denial is answered by PermissionInfo
 * instead of the delegate.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

final class PermissionHelper {
  private static final PermissionDelegate handler;

  /**
   * Null or empty input returns false; otherwise the loop stops at the first permission that
   * PermissionInfo reports as permanently denied.
   */
  static boolean isAnyPermanentlyDenied(List<String> deniedPermissions) {
    if (deniedPermissions == null || deniedPermissions.isEmpty()) {
      return false;
    }
    for (String deniedPermission : deniedPermissions) {
      if (isPermanentlyDenied(deniedPermission)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param permissions 可以是多个权限
   * @return 只能返回未授权权限
   */
  static List<String> filterNotGranted(Context context, List<String> permissions) {
    // Keeps the input order; an empty input gives an empty list, and a null list throws.
    List<String> deniedPermissionList = new ArrayList<>(permissions.size());
    for (String permission : permissions) {
      if (!isGranted(context, permission)) {
        deniedPermissionList.add(permission);
      }
    }
    return deniedPermissionList;
  }

  /**
   * @param permissions 可以是多个权限
   * @param results     授权结果
   * @return 只能返回未授权权限
   */

  static List<String> getDeniedPermissions(List<String> permissions, int[] results) {
    // Walks the results array and pairs each entry with the permission at the same index, so the
    // permissions list must be at least as long as results; codes other than PERMISSION_DENIED are
    // skipped.
    List<String> deniedPermissionList = new ArrayList<>();
    for (int i = 0; i < results.length; i++) {
      if (results[i] == PackageManager.PERMISSION_DENIED) {
        deniedPermissionList.add(permissions.get(i));
      }
    }
    return deniedPermissionList;
  }

  /**
   * @param permissions 可以是多个权限
   * @param results     授权结果
   * @return 只能返回已授权权限
   */
  static List<String> getGrantedPermissions(List<String> permissions, int[] results) {
    List<String> grantedPermissions = new ArrayList<>();
    for (int i = 0; i < results.length; i++) {
      // Uses the same index pairing as getDeniedPermissions but keeps only PERMISSION_GRANTED
      // entries.
      if (results[i] == PackageManager.PERMISSION_GRANTED) {
        grantedPermissions.add(permissions.get(i));
      }
    }
    return grantedPermissions;
  }

  static Intent getSettingsIntent(Context context, String permission) {
    return handler.getSettingsIntent(context, permission);
  }

  static int getPermissionState(Context context, String permission) {
    // Turns the delegate's boolean into the matching PackageManager constant.
    return isGranted(context, permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
  }

  static boolean shouldShowRationale(Activity activity, String permission) {
    return handler.shouldShowRationale(activity, permission);
  }

  static boolean anyShouldShowRationale(Activity activity, List<String> permissions) {
    for (String permission : permissions) {
      if (shouldShowRationale(activity, permission)) {
        return true;
      }
    }
    return false;
  }

  static boolean isGranted(Context context, String permission) {
    return handler.isGranted(context, permission);
  }

  static boolean areAllGranted(Context context, List<String> permissions) {
    // An empty list counts as not granted, not as a vacuous all-granted.
    if (permissions.isEmpty()) {
      return false;
    }
    for (String permission : permissions) {
      if (!isGranted(context, permission)) {
        return false;
      }
    }
    return true;
  }

  static boolean isPermanentlyDenied(String permission) {
    return PermissionInfo.isPermanentlyDenied(permission);
  }

  // Picks the delegate for the newest platform version that applies
  static {
    // A device that fails every check down to the 4.3 test gets the V14 delegate; handler is set
    // exactly once here.
    if (AndroidVersion.isAndroid14()) {
      handler = new PermissionDelegateV34();
    } else if (AndroidVersion.isAndroid13()) {
      handler = new PermissionDelegateV33();
    } else if (AndroidVersion.isAndroid12()) {
      handler = new PermissionDelegateV31();
    } else if (AndroidVersion.isAndroid11()) {
      handler = new PermissionDelegateV30();
    } else if (AndroidVersion.isAndroid10()) {
      handler = new PermissionDelegateV29();
    } else if (AndroidVersion.isAndroid9()) {
      handler = new PermissionDelegateV28();
    } else if (AndroidVersion.isAndroid8()) {
      handler = new PermissionDelegateV26();
    } else if (AndroidVersion.isAndroid6()) {
      handler = new PermissionDelegateV23();
    } else if (AndroidVersion.isAndroid5()) {
      handler = new PermissionDelegateV21();
    } else if (AndroidVersion.isAndroid4_4()) {
      handler = new PermissionDelegateV19();
    } else if (AndroidVersion.isAndroid4_3()) {
      handler = new PermissionDelegateV18();
    } else {
      handler = new PermissionDelegateV14();
    }
  }
}
