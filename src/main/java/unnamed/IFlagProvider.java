/*
 * Binder-style interface that reads boolean, int, long and string flags by name, each with a
 * default and an int type, plus an init call.
 */
package unnamed;

import android.os.IInterface;

public interface IFlagProvider extends IInterface {
    boolean getBooleanFlagValue(final String name, final boolean defaultValue, final int type);

    int getIntFlagValue(final String name, final int defaultValue, final int type);

    long getLongFlagValue(final String name, final long defaultValue, final int type);

    String getStringFlagValue(final String name, final String defaultValue, final int type);

    void init(final ResultInfo resultInfo);
}
