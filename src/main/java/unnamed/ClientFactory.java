/*
 * Builds Client instances as DefaultClient objects, using either ClientConfig.DEFAULT or a config
 * the caller supplies.
 */
package unnamed;

import android.content.Context;

public class ClientFactory {

    public static Client createDefault(Context context) {
        return createWith(context, ClientConfig.DEFAULT);
    }

    public static Client createWith(Context context, ClientConfig config) {
        return new DefaultClient(context, config);
    }
}
