package unnamed;

import android.view.View;

/**
 * LayoutListener that also receives a view, four ints, a flag and an int array.
 */
public interface ViewLayoutListener extends LayoutListener {
  void onViewLayout(View v, int a, int b, int c, int d, int flag, int[] state);
}
