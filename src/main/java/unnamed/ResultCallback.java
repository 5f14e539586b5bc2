/*
 * IInterface callback that reports a ResultInfo state and checks it against two strings.
 */
package unnamed;

import android.os.IInterface;

public interface ResultCallback extends IInterface {
    void notifyState(ResultInfo resultInfo);

    boolean verifyState(ResultInfo resultInfo, String first, String second);
}
