/*
 * Shows a playback-speed picker with a seek bar, a percent label and five preset options, and
 * pushes each user choice to the playback controller and an optional listener. onViewCreated wires
 * the views and turns each option's string tag into a Float, onResume syncs the display with the
 * current speed, and clicks or user seek-bar drags call updateDisplay and then notifyChanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;

public class TextSizeFragment extends BasePlayerFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView percentText;
    private SeekBar seekBar;
    private final CheckedTextView[] speedOptions = new CheckedTextView[5];

    private OnValueChangeListener listener;

    public interface OnValueChangeListener {

        /**
         * 数值改变回调
         * @param newValue  新的值
         */
        void onValueChanged(float newValue);
    }

    private float currentValue() {
        // Prefers the attached controller's speed and falls back to the PlaybackManager instance
        // when there is no controller.
        return playbackController != null ? playbackController.playbackSpeed : PlaybackManager.getInstance().getSpeed();
    }

    private void onCloseClicked(View v) {
        dismissDialog();
    }

    private void dismissDialog() {
        if (!isAlive()) return;
        getActivity().onBackPressed();
    }

    private void notifyChanged(float value) {
        if (!isAlive()) return;
        if (playbackController != null)
            playbackController.onSpeedChanged(value);
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    @SuppressLint("")
    private void updateDisplay(float value) {
        // Maps speed to progress in steps of 0.05 from 0.5: 1.0 gives round((100 - 50) / 5) = 10,
        // the inverse of onProgressChanged.
        seekBar.setProgress(Math.round((value * 100 - 50) / 5));
        percentText.setText(String.format(Locale.ENGLISH, StringDecoder.decode("", ""), value));
        for (CheckedTextView option : speedOptions) {
            // Relies on onViewCreated having replaced each string tag with a Float; before that,
            // this cast fails.
            float speed = (float) option.getTag();
            option.setChecked(floatsEqual(value, speed));
        }
    }

    public static boolean floatsEqual(float f1, float f2) {
        // The 0.0001 tolerance absorbs rounding from the seek-bar arithmetic, so e.g. 1.05
        // computed from progress 11 still checks the matching option.
        return f1 == f2 || Math.abs(f1 - f2) < 0.0001;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ei, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getPreferredIndex() {
        // Returns 360 dp converted to pixels for the app context.
        return DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360f);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        View closeBtn = root.findViewById(R.id.fd);
        closeBtn.setOnClickListener(this::onCloseClicked);
        percentText = root.findViewById(R.id.a4e);
        seekBar = root.findViewById(R.id.a4d);
        seekBar.setOnSeekBarChangeListener(this);
        int[] ids = {
                R.id.a4f, R.id.a4g, R.id.a4h, R.id.a4i, R.id.a4j
        };
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            CheckedTextView option = root.findViewById(id);
            // Tags are parsed once here; options above 2x are hidden with INVISIBLE, so they keep
            // their layout space.
            float tag = Float.parseFloat((String) option.getTag());
            option.setTag(tag);
            option.setOnClickListener(this);
            speedOptions[i] = option;
            if (tag > 2f) {
                option.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        float value = currentValue();
        updateDisplay(value);
    }

    @Override
    public void onClick(View v) {
        float newText = (float) v.getTag();
        // Exact comparison skips re-applying the speed that is already active.
        if (newText == currentValue()) return;
        updateDisplay(newText);
        notifyChanged(newText);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Ignores programmatic changes, so the setProgress call in updateDisplay does not
        // re-trigger notifyChanged.
        if (!b) return;
        // Progress 0 yields 0.5 and progress 10 yields 1.0.
        float newText = (progress * 5 + 50) / 100f;
        updateDisplay(newText);
        notifyChanged(newText);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
