package unnamed;

import android.view.View;
import android.widget.ImageView;

final class ImageClickListener implements View.OnClickListener {
    final ThumbnailHandler owner;

    /**
     * 构造方法
     *
     * @param owner 处理图片点击的对象
     */
    ImageClickListener(ThumbnailHandler owner) {
        this.owner = owner;
    }

    /**
     * 点击事件
     *
     * @param v the view that was clicked
     */
    @Override
    public final void onClick(View v) {
        this.owner.onImageClick((ImageView) v);
    }
}
