/*
 * Shows the about screen: inflates its layout and formats the version name into string a3b. It
 * turns on the action bar's up arrow and title and enables the options menu, so that arrow's press
 * reaches onOptionsItemSelected, which goes back through the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * About screen opened from the More tab: the app's name and version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_about, container, false);
        ((TextView) view.findViewById(R.id.more_about_version)).setText(
                getString(R.string.a3b, MiscUtils.getVersionName(ApplicationState.getAppContext())));
        // Assumes the host is an AppCompatActivity; another host would make this cast throw.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.more_about);
        }
        // Without this, the up arrow's selection would not be delivered to this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Goes back only when isAlive is true and state is not saved, since popping fragments
        // after state saving can throw.
        if (item.getItemId() == android.R.id.home && isAlive() && !isStateSaved()) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
