package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet whose sheet container is transparent, so the content view draws its own background.
 */
public class TransparentBottomSheetDialog extends BottomSheetDialog {

    public TransparentBottomSheetDialog(Context context) {
        super(context);
    }

    public TransparentBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
