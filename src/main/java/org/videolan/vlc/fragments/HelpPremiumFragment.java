/*
 * Static help page: it inflates the premium help layout and adds nothing beyond BaseFragment's
 * lifecycle handling.
 */
package org.videolan.vlc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import maxplayer.mediaplayer.videoplayer.R;

public class HelpPremiumFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_premium, container, false);
    }
}
