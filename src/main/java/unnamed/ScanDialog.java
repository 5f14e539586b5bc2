/*
 * A dialog built in code holds a horizontal progress bar out of 100, a percent label and a cancel
 * button. setProgress may be called before the dialog is shown: the value waits in a field and
 * onCreate applies it once the views exist. The cancel button runs the caller's listener first and
 * then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** Progress of a long file operation (moving videos, scanning), with a button that cancels it. */
public class ScanDialog extends Dialog {
    private final View.OnClickListener cancelListener;
    private ProgressBar progressBar;
    private TextView percentText;
    private int progress;

    public ScanDialog(Activity activity, View.OnClickListener cancelListener) {
        super(activity);
        this.cancelListener = cancelListener;
        // Back presses and outside taps do not close it, so the cancel button is the only way out
        // of the dialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = DisplayUtils.dpToPx(getContext(), 24f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar);
        percentText = new TextView(getContext());
        root.addView(percentText);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
        root.addView(cancel);
        setContentView(root);
        // Shows any progress that was set before the views existed.
        setProgress(progress);
    }

    /** Progress in percent (0..100). */
    public void setProgress(int progress) {
        this.progress = progress;
        // Before onCreate the views are null, so only the field changes. Values are not clamped
        // here: 150 shows "150%" while the bar stops at its max.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Locale.ENGLISH keeps ASCII digits, and "%%" is a literal percent sign, so 42 becomes
            // "42%".
            percentText.setText(String.format(Locale.ENGLISH, "%d%%", progress));
        }
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }
}
