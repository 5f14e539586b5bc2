/*
 * Holds a context, a list of ListItem, an argument Bundle and an AdSize in final fields set once
 * by the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class ScreenParams {
    private final Context context;
    private final List items;
    private final Bundle arguments;
    private final AdSize connector;

    public ScreenParams(Context context, List<ListItem> items, Bundle arguments, AdSize connector) {
        this.context = context;
        this.items = items;
        this.arguments = arguments;
        this.connector = connector;
    }
}
