package unnamed;

import android.widget.RelativeLayout;

/**
 * RelativeLayout可重用组件的Base类{@code RelativeLayout}。
 */

public class BaseRelativeLayout extends RelativeLayout {

    /**
     * 以空的Context构造。
     */
    protected BaseRelativeLayout() {
        // Subclasses cannot supply a Context through this constructor.
        super(null);
    }
}
