/*
 * An autocomplete field that counts any text, even none, as enough to filter, can filter and open
 * its drop-down on request, and tells a PreFocusListener about a short tap before the base class
 * handles the touch. Exceptions from filtering or from the base touch handling are printed and
 * swallowed.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import unnamed.AppUtils;

public class CommonSearchView extends AppCompatAutoCompleteTextView {


    private long touchDownTime;
    private boolean pressed;
    private PreFocusListener preFocusListener;


    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares the time since the last ACTION_DOWN with the system long-press timeout.
     */
    private boolean isLongPress(){
        long longPressTimeout = ViewConfiguration.getLongPressTimeout();
        return (System.currentTimeMillis() - touchDownTime) >= longPressTimeout;
    }

    public void filterAndShowDropDown(CharSequence query, int keyCode){
        try{
            // Skipped when AppUtils.isApi27 returns true or when the popup is already open, so an
            // open list is not filtered again.
            if(!AppUtils.isApi27() && !isPopupShowing()){
                performFiltering(query, keyCode);
                showDropDown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                // pressed is cleared only by ACTION_CANCEL, so a cancelled gesture never reaches
                // the listener, while one longer than the timeout is simply ignored.
                if(pressed && !isLongPress()){
                    if(preFocusListener != null){
                        preFocusListener.onPreFocus();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the base handler throws, the event is reported as not handled.
        return false;
    }

    public void setOnPreFocusListener(PreFocusListener preFocusListener) {
        this.preFocusListener = preFocusListener;
    }

    public interface PreFocusListener {
        void onPreFocus();
    }
}
