/*
 * Fills in the share bottom sheet once its view exists: it wires the close and bar taps, sets the
 * title, builds the list of shortcut items, and either shows them in a grid or hides the grid. It
 * holds the controller, activity and target class that GridItemClickListener later reads through
 * its panel field, so both classes share one item list and one target class.
 */
package unnamed;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

class SharePanelCallback implements BottomPopupDialog.ViewCallback {
    final SharePopupController controller;

    final String title;
    final FragmentActivity activity;
    final Class targetClass;

    SharePanelCallback(SharePopupController controller, String title, FragmentActivity activity, Class targetClass) {
        this.controller = controller;
        this.title = title;
        this.activity = activity;
        this.targetClass = targetClass;
    }

    @Override
    public void onViewCreated(View view) {
        // 设置关闭按钮
        View closeBtn = view.findViewById(ViewIds.closeButtonId);
        // Both the close button and the second bottom bar dismiss through the controller's
        // listener, which checks the current sheet.
        closeBtn.setOnClickListener(controller.dismissClickListener);
        // The no-op listener makes this bar clickable, so taps on it are consumed instead of
        // reaching views beneath.
        view.findViewById(ViewIds.bottomBarId).setOnClickListener(controller.emptyClickListener);
        view.findViewById(ViewIds.bottomBarId2).setOnClickListener(controller.dismissClickListener);
        // 设置标题
        ((TextView) view.findViewById(ViewIds.titleTextId)).setText(title);
        // 构建条目列表
        ArrayList<ItemRecord> itemList = new ArrayList();

        // Items are added in a fixed order and any null factory result is skipped, so grid
        // positions shift when an item is absent.
        ItemRecord whatsAppItem = ShareItemFactory.createWhatsAppItem(activity);
        if (whatsAppItem != null) {
            itemList.add(whatsAppItem);
        }

        ItemRecord instagramItem = ShareItemFactory.createInstagramItem(activity);
        if (instagramItem != null) {
            itemList.add(instagramItem);
        }
        ItemRecord searchItem = ShareItemFactory.createSearchItem(activity);
        if (searchItem != null) {
            itemList.add(searchItem);
        }
        ItemRecord shareItem = ShareItemFactory.createShareItem(activity);
        if (shareItem != null) {
            itemList.add(shareItem);
        }
        ItemRecord contactItem = ShareItemFactory.createContactItem(activity);
        if (contactItem != null) {
            itemList.add(contactItem);
        }
        ItemRecord ytVideoItem = ShareItemFactory.createYtVideoItem(activity);
        if (ytVideoItem != null) {
            itemList.add(ytVideoItem);
        }
        // 只有 targetClass 不为 null 时才添加此条目
        if (targetClass != null) {
            ItemRecord whatsAppLauncher = ShareItemFactory.createWhatsAppLauncher(activity);
            if (whatsAppLauncher != null) {
                itemList.add(whatsAppLauncher);
            }
        }
        // 设置 GridView
        GridView gridView = (GridView) view.findViewById(ViewIds.gridViewId);
        // 检查是否支持 YouTube 网站，决定显示或隐藏
        boolean youtubeEnabled = DownloadSettings.isYtWebsiteEnabled(activity);

        // When disabled, the divider and grid are hidden, no click listener is attached, and the
        // built list goes unused.
        if (youtubeEnabled) {
            // 支持则显示
            gridView.setAdapter(new ShortcutAdapter(activity, itemList));
            gridView.setOnItemClickListener(new GridItemClickListener(this, itemList));
        } else {
            // 不支持则隐藏
            view.findViewById(ViewIds.dividerLineId).setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
    }
}
