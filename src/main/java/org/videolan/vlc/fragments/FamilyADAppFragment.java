/*
 * Screen listing three promoted apps. onCreateView inflates it, makes the fragment the click
 * listener for each entry and sets up the host's support action bar with a back indicator and
 * title. It also turns on the options menu, so the home press reaches onOptionsItemSelected. Each
 * entry click logs an analytics event and opens a link through AppUtils2; onStart logs the screen
 * view and onResume hides MainActivity's container.
 */
package org.videolan.vlc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import unnamed.Analytics;
import unnamed.AppUtils2;
import unnamed.StringLookup;

/**
 * A fragment which displays the Family App ad
 */
public class FamilyADAppFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_ad_app,container, false);

        view.findViewById(R.id.cast_ad).setOnClickListener(this);
        view.findViewById(R.id.recorder_ad).setOnClickListener(this);
        view.findViewById(R.id.clap_ad).setOnClickListener(this);
        // The action bar is set up again each time the view is created, giving a back arrow in
        // place of the home icon.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        supportActionBar.setSubtitle(null);
        supportActionBar.setTitle(R.string.family_apps);
        setHasOptionsMenu(true);
        return  view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) return false;
        final int id = item.getItemId();
        // Back navigation is skipped when the fragment is not alive or its state is already saved;
        // the item still goes to super.
        if (id == android.R.id.home && !hasSavedState()) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(StringLookup.lookup("", ""));
    }

    @Override
    public void onClick(View view) {
        // Each case logs its own event and opens its own link; other ids do nothing.
        switch (view.getId()){
            case R.id.cast_ad:
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));

                AppUtils2.openLink(getContext(), StringLookup.lookup("", ""));

                break;
            case R.id.recorder_ad:
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));

                AppUtils2.openLink(getContext(), StringLookup.lookup("", ""));

                break;
            case R.id.clap_ad:
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                AppUtils2.openLink(getContext(),StringLookup.lookup("", ""));
                break;
        }
    }
}
