/*
 * A View subclass that only carries public icon, icon size and label fields, with no drawing or
 * layout logic.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconLabelView extends View {
    public IconLabelView(Context context) {
        super(context);
    }

    public Drawable icon;

    public int iconSize;

    public CharSequence label;

}
