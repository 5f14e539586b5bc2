/*
 * Lets the user choose the speed used for long-press playback from a radio group, starting from
 * the value given to newInstance. The choice is kept only in the speed field while the screen is
 * open; onStop then passes it to videoPlayer and shortsPlayer, whichever are non-null. The back
 * button hands control to the activity's back handling. Lifecycle callbacks only log, apart from
 * onStop.
 */
package org.videolan.vlc.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.ApplicationState;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.StringLookup;

/**
 * 长按倍速界面
 */
public class LongPressSpeedFragment extends BasePlayerFragment {

    private RadioGroup speedGroup;
    /**
     * Defaults to 2.0 when newInstance does not set it; it is both the preselected option and the
     * value applied in onStop.
     */
    private float speed = 2.0f;

    /**
     * Skipped when the fragment is not alive, since the activity may then be absent.
     */
    private void goBack() {
        if (isAlive()) {
            getActivity().onBackPressed();
        }
    }

    public static LongPressSpeedFragment newInstance(float speed) {
        LongPressSpeedFragment fragment = new LongPressSpeedFragment();
        fragment.speed = speed;
        return fragment;
    }

    /**
     * Returns 360 dp converted to pixels for the application context.
     */
    @Override
    public int getPlaybackMode() {
        return DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_long_press_speed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_back).setOnClickListener(view1 -> LongPressSpeedFragment.this.goBack());

        speedGroup = view.findViewById(R.id.rg_speed);
        // Only an exact match with one of the seven listed values checks a button; 1.0 or any
        // other value leaves none checked, and a negative speed skips the matching.
        if (speed >= 0) {
            if (speed == 0.25f) {
                speedGroup.check(R.id.rb_025);
            } else if (speed == 0.5f) {
                speedGroup.check(R.id.rb_050);
            } else if (speed == 0.75f) {
                speedGroup.check(R.id.rb_075);
            } else if (speed == 1.5f) {
                speedGroup.check(R.id.rb_150);
            } else if (speed == 2f) {
                speedGroup.check(R.id.rb_200);
            } else if (speed == 3f) {
                speedGroup.check(R.id.rb_300);
            } else if (speed == 4f) {
                speedGroup.check(R.id.rb_400);
            }
        }
        // Each selection overwrites speed; nothing reaches the players until onStop.
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_025) {
                    if (speed != 0.25f) {
                        speed = 0.25f;
                    }
                } else if (i == R.id.rb_050) {
                    if (speed != 0.5f) {
                        speed = 0.5f;
                    }
                } else if (i == R.id.rb_075) {
                    if (speed != 0.75f) {
                        speed = 0.75f;
                    }
                } else if (i == R.id.rb_150) {
                    if (speed != 1.5f) {
                        speed = 1.5f;
                    }
                } else if (i == R.id.rb_200) {
                    if (speed != 2f) {
                        speed = 2f;
                    }
                } else if (i == R.id.rb_300) {
                    if (speed != 3f) {
                        speed = 3f;
                    }
                } else if (i == R.id.rb_400) {
                    if (speed != 4f) {
                        speed = 4f;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Logger.log(StringLookup.lookup("", ""));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log(StringLookup.lookup("", ""));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.log(StringLookup.lookup("", ""));
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log(StringLookup.lookup("", ""));
    }

    /**
     * The chosen speed is applied when the fragment stops, to each player that is non-null.
     */
    @Override
    public void onStop() {
        super.onStop();

        Logger.log(StringLookup.lookup("", ""));

        if (videoPlayer != null) {
            videoPlayer.setSpeed(speed);
        }

        if (shortsPlayer != null) {
            shortsPlayer.setSpeed(speed);
        }
    }
}
