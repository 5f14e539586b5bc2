/*
 * Reads and writes one cached float, stored under taichiTroasCache in the private "sp_tai_chi"
 * preferences file. The SharedPreferences and its Editor are cached in static fields on first use,
 * so any Context passed after that is ignored. A missing value reads as 0.0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class TaichiPrefs {

   private static SharedPreferences preferences;

   private static SharedPreferences.Editor editor;
   public static final TaichiPrefs INSTANCE = new TaichiPrefs();

   private TaichiPrefs() {
   }

   private final SharedPreferences.Editor obtainEditor(Context context) {
      if (editor == null) {
         editor = obtainPreferences(context).edit();
      }

      SharedPreferences.Editor result = editor;
      return result;
   }

   private final SharedPreferences obtainPreferences(Context context) {
      if (preferences == null) {
         preferences = context.getSharedPreferences("sp_tai_chi", Context.MODE_PRIVATE);
      }

      SharedPreferences result = preferences;
      return result;
   }

   public final float getTroas(Context context) {
      return obtainPreferences(context).getFloat("taichiTroasCache", 0.0F);
   }

   public final void setTroas(Context context, float value) {
      // apply() persists the value asynchronously through the one shared editor.
      obtainEditor(context).putFloat("taichiTroasCache", value).apply();
   }
}
