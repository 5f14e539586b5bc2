/*
 * A RelativeLayout subclass that adds no behaviour; its one constructor is protected, so only
 * subclasses or same-package code can create it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout可重用组件的Base类{@code RelativeLayout}。
 */

public class BaseRelativeLayout extends RelativeLayout {

    /**
     * 以Context和属性构造（布局加载时传入属性，代码构造时可为null）。
     */
    protected BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
