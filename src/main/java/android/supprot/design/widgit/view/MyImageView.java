/*
 * Image view whose onDraw catches any Exception or Error thrown while drawing, logs it through
 * Analytics and prints it, so a bad image costs one frame instead of crashing the app.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.Analytics;
public class MyImageView extends AppCompatImageView {

    private Context context;
    private String position;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            super.onDraw(canvas);
        } catch (Exception | Error e) {
            Analytics.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
