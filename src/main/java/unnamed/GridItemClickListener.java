/*
 * Handles taps on the share panel's grid: the tapped item's count value picks the action, each
 * handled action logs a click event, and the panel's bottom sheet is then dismissed. It reads the
 * activity, target class and controller through the SharePanelCallback that built it, and its item
 * list is the same list the grid adapter shows, so positions index straight into it.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SharePanelCallback panel;

    final ArrayList items;

    GridItemClickListener(SharePanelCallback panel, ArrayList items) {
        this.panel = panel;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long key) {
        // Out-of-range positions return before the sheet is dismissed.
        if (position >= items.size()) {
            return;
        }

        // 处理点击事件
        String clickEvent = "";
        // 根据 key 执行不同操作
        int countKey = ((ItemRecord) items.get(position)).getCount();
        // Values other than 3 and 5 perform no action but still dismiss the sheet.
        switch (countKey) {
            case 3:
                // With no target class there is nothing to start, so no event is logged either.
                if (panel.targetClass != null) {
                    Intent intent = new Intent(panel.activity, panel.targetClass);
                    intent.putExtra("dark", AppUtils.isFeatureEnabled(panel.activity));
                    panel.activity.startActivity(intent);
                    clickEvent = "click_WhatsApp";
                    DownloadReporter.recordEvent(panel.activity, "yttips", clickEvent);
                }
                break;
            case 5:
                EventBus.getDefault().post(new ItemClickEvent(((ItemRecord) items.get(position)).getLabel(), false));
                clickEvent = "click_" + ((ItemRecord) items.get(position)).getName();
                DownloadReporter.recordEvent(panel.activity, "yttips", clickEvent);
                break;
        }
        if (panel.controller.bottomSheet != null) {
            panel.controller.bottomSheet.dismiss();
        }
    }
}
