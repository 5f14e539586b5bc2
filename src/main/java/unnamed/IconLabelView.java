package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class IconLabelView extends View {
    public Drawable icon;

    public int iconSize;

    public CharSequence label;

}
