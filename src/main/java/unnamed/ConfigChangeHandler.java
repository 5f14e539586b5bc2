package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/** A popup menu at an anchor view that stays open, re-placed at its anchor, across a configuration change. */
public class ConfigChangeHandler extends PopupMenu {

    public interface OnMenuItemClickListener extends PopupMenu.OnMenuItemClickListener {
    }

    private boolean showing;

    public ConfigChangeHandler(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
        setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                showing = false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }

    /** After a configuration change an open menu is shown again at its anchor. */
    public void handleConfigChange() {
        if (showing) {
            super.dismiss();
            show();
        }
    }

    /** Re-places an open menu after the anchor's screen changed. */
    public void refresh() {
        handleConfigChange();
    }
}
