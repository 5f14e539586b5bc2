/*
 * Help page that inflates its layout and hooks the link text in the first answer, so any link
 * tapped there opens FeedbackActivity whatever its index or URL.
 */
package org.videolan.vlc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import maxplayer.mediaplayer.videoplayer.R;

import android.supprot.design.widgit.activity.FeedbackActivity;

import org.videolan.vlc.utils.widget.AutoLinkStyleTextView;

public class HelpFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // tv_q1_a is an AutoLinkStyleTextView, so taps on links inside it arrive through
        // setOnClickCallBack.
        AutoLinkStyleTextView answerText = view.findViewById(R.id.tv_q1_a);
        answerText.setOnClickCallBack(new AutoLinkStyleTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(int index, String url) {
                FeedbackActivity.Companion.start(getActivity(), "");
            }
        });

        return view;
    }
}
