/*
 * Paint subclass whose constructors can install a PorterDuffXfermode built from a given mode, with
 * or without Paint flags. setTextLocales is overridden to ignore its argument, so text locales
 * can't be changed through that call.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class XfermodePaint extends Paint {

    public XfermodePaint() {
        super();
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    /**
     * Each paint gets its own new PorterDuffXfermode for the mode.
     */
    public XfermodePaint(int flags, PorterDuff.Mode transferMode) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(transferMode));
    }

    public XfermodePaint(PorterDuff.Mode transferMode) {
        super();
        this.setXfermode(new PorterDuffXfermode(transferMode));
    }

    // 무시할 함수
    @Override
    public void setTextLocales(LocaleList localeList) {
        // 아무 것도 하지 않음
    }
}
