/*
 * Builds the settings screen. onCreateView inflates the layout, wires the row clicks, and fills
 * six checkboxes from shared preferences before attaching their listeners. Clicking a row either
 * opens another screen or toggles a checkbox. Each toggle reaches onCheckedChanged, which logs an
 * analytics event and stores the new state under the matching preference key. The permission box
 * is the exception: turning it on while ConnectivityChecker fails opens a dialog with request code
 * 2089. onActivityResult then either stores true or unchecks the box without re-entering the
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import b.c.activity.SettingMaxActivity;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.PolicyActivity;

import org.videolan.vlc.application.BaseActivity;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The checkboxes are bound in onCreateView; the toggle rows in onClick and the listener rely
     * on them, so they are null until the view exists.
     */
    private CheckBox optionOneCheckBox;
    private CheckBox optionTwoCheckBox;
    private CheckBox optionThreeCheckBox;
    private CheckBox optionFourCheckBox;
    private CheckBox optionFiveCheckBox;
    /**
     * onActivityResult checks this field for null before reverting it, while the other handlers
     * assume onCreateView has already run.
     */
    private CheckBox permissionCheckBox;

    /**
     * Preference keys, one per checkbox; each is named after the id of the box whose state it
     * holds, e.g. prefKeyZh for R.id.zh in onCheckedChanged.
     */
    public static final String prefKeyZh = StringDecoder.decode("", "");
    public static final String prefKeyY5 = StringDecoder.decode("", "");
    public static final String prefKeyYb = StringDecoder.decode("", "");
    public static final String prefKeyZs = StringDecoder.decode("", "");
    public static final String prefKeyZp = StringDecoder.decode("", "");
    public static final String prefKeyZl = StringDecoder.decode("", "");

    /**
     * Used both as the analytics screen name and as the value written to
     * MainActivity.lastPlayedPath in onResume.
     */
    private static final String screenName = StringDecoder.decode("", "");
    public static boolean sEnabled;

    /**
     * Handles only request code 2089; every other result goes to super.
     */
    @Override
    public void onActivityResult(int requestCode,
                   int resultCode,
                   Intent data) {
        // 2089 is the request code passed to the dialog shown for the permission option
        if (requestCode == 2089) {
            // Connectivity is checked again after the dialog returns. resultCode is not read, so
            // the outcome depends only on this check.
            if (!ConnectivityChecker.check(ApplicationState.getAppContext())) {
                if (permissionCheckBox != null) {
                    // The listener is detached while unchecking so that setChecked does not
                    // re-enter onCheckedChanged, which would log again or reopen the dialog.
                    permissionCheckBox.setOnCheckedChangeListener(null);
                    permissionCheckBox.setChecked(false);
                    permissionCheckBox.setOnCheckedChangeListener(this);
                }
            } else {
                // Only true is stored here; the box already shows checked from the user's earlier
                // toggle.
                PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(prefKeyZl, true).apply();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                   final ViewGroup container,
                   final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.eh, container, false);

        view.findViewById(R.id.ss).setOnClickListener(this);
        view.findViewById(R.id.qi).setOnClickListener(this);
        view.findViewById(R.id.n3).setOnClickListener(this);
        view.findViewById(R.id.yi).setOnClickListener(this);
        view.findViewById(R.id.zg).setOnClickListener(this);
        view.findViewById(R.id.y4).setOnClickListener(this);
        view.findViewById(R.id.ya).setOnClickListener(this);
        view.findViewById(R.id.zr).setOnClickListener(this);
        view.findViewById(R.id.zo).setOnClickListener(this);
        view.findViewById(R.id.a1n).setOnClickListener(this);
        view.findViewById(R.id.k9).setOnClickListener(this);

        // When the permission row is hidden it gets no click listener, but permissionCheckBox is
        // still bound and filled below.
        if (AppConfig.showPermissionOption) {
            view.findViewById(R.id.zk).setOnClickListener(this);
        } else {
            view.findViewById(R.id.zk).setVisibility(View.GONE);
        }

        optionOneCheckBox = view.findViewById(R.id.zh);
        optionTwoCheckBox = view.findViewById(R.id.y5);
        optionThreeCheckBox = view.findViewById(R.id.yb);
        optionFourCheckBox = view.findViewById(R.id.zs);
        optionFiveCheckBox = view.findViewById(R.id.zp);
        permissionCheckBox = view.findViewById(R.id.zl);

        final SharedPreferences sharedPreferences = PreferencesProvider.getPreferences(ApplicationState.getAppContext());
        // Defaults when nothing is saved: the first three options read as on; the last two and the
        // permission option read as off.
        final boolean selectionOne = sharedPreferences.getBoolean(prefKeyZh, true);
        final boolean selectionTwo = sharedPreferences.getBoolean(prefKeyY5, true);
        final boolean selectionThree = sharedPreferences.getBoolean(prefKeyYb, true);
        final boolean selectionFour = sharedPreferences.getBoolean(prefKeyZs, false);
        final boolean selectionFive = sharedPreferences.getBoolean(prefKeyZp, false);
        final boolean permission = sharedPreferences.getBoolean(prefKeyZl, false);

        final TextView langView = view.findViewById(R.id.qk);
        langView.setText(PreferencesProvider.getLanguage(ApplicationState.getAppContext()));

        optionOneCheckBox.setChecked(selectionOne);
        optionTwoCheckBox.setChecked(selectionTwo);
        optionThreeCheckBox.setChecked(selectionThree);
        optionFourCheckBox.setChecked(selectionFour);
        optionFiveCheckBox.setChecked(selectionFive);
        permissionCheckBox.setChecked(permission);

        // Listeners are attached only after the saved states are applied, so filling the boxes
        // does not write preferences or log events.
        optionOneCheckBox.setOnCheckedChangeListener(this);
        optionTwoCheckBox.setOnCheckedChangeListener(this);
        optionThreeCheckBox.setOnCheckedChangeListener(this);
        optionFourCheckBox.setOnCheckedChangeListener(this);
        optionFiveCheckBox.setOnCheckedChangeListener(this);
        permissionCheckBox.setOnCheckedChangeListener(this);

        // Assumes the host is an AppCompatActivity that has a support action bar. Otherwise the
        // cast throws ClassCastException, or a missing bar gives NullPointerException.
        final androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.z5);
        // Needed so that this fragment's onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true);

        ((TextView) view.findViewById(R.id.ac6)).setText(getString(R.string.a3b, MiscUtils.getVersionName(ApplicationState.getAppContext())));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the fragment is not alive, the item is reported as unhandled without reaching
        // super.
        if (!isAlive()) return false;

        if (item.getItemId() == android.R.id.home) {
            // Back is pressed only while the state is not yet saved. In either case the item is
            // also passed to super, and super's result is returned.
            if (!isStateSaved()) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Records this screen's name in MainActivity's static lastPlayedPath before resuming.
        MainActivity.lastPlayedPath = screenName;
        super.onResume();
        final Activity activity = getActivity();
        // Only a MainActivity host has its container hidden; any other host is left unchanged.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so returning to this fragment logs the screen again.
        Analytics.logScreen(screenName);
    }

    /**
     * Receives changes for all six boxes, whether from a direct tap or from a row's toggle in
     * onClick; b is the new checked state.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean b) {
        if (!isAlive()) return;

        final SharedPreferences.Editor editor;
        switch (compoundButton.getId()) {
            case R.id.zh :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.putBoolean(prefKeyZh, b).apply();
                break;
            case R.id.y5 :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyY5, b).apply();
                break;
            case R.id.yb :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyYb, b).apply();
                break;
            case R.id.zs :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyZs, b).apply();
                break;
            case R.id.zp :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyZp, b).apply();
                break;
            case R.id.zl :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                // Unchecking always saves. Checking saves only when ConnectivityChecker passes;
                // for example, b true with a failing check goes to the dialog and stores nothing
                // yet.
                if (!b || ConnectivityChecker.check(ApplicationState.getAppContext())) {
                    final SharedPreferences.Editor preferences = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                    preferences.putBoolean(prefKeyZl, b).apply();
                } else {
                    // Cancelling the dialog reverts the box with its listener detached, as the
                    // failing branch of onActivityResult does.
                    DialogHelper.showDialog(this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            permissionCheckBox.setOnCheckedChangeListener(null);
                            permissionCheckBox.setChecked(false);
                            permissionCheckBox.setOnCheckedChangeListener(SettingsFragment.this);
                        }
                    }, 2089);
                }
                break;
            // Ids that are not listed are ignored.
            default :
                return;
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) return;

        // Rows either navigate or toggle a checkbox. The toggles go through onCheckedChanged,
        // which does the saving and logging.
        switch (view.getId()) {
            case R.id.ss :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                BaseActivity.showFragment(getActivity().getSupportFragmentManager(), new ExcludedFoldersFragment(), true);
                break;
            case R.id.n3 :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                getActivity().startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            // Unlike the ss, n3, yi and a1n rows, the language row logs no analytics event.
            case R.id.qi :
                BaseActivity.showFragment(getActivity().getSupportFragmentManager(), LanguageSelectionFragment.newInstance(), true);
                break;
            case R.id.yi :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                startActivity(new Intent(getActivity(), PolicyActivity.class));
                break;
            case R.id.k9 :
                // Returns early when no activity is attached, because the Intent needs one as its
                // context; this row also logs no event.
                if (getActivity() == null) return;
                if (!isAlive()) return;
                startActivity(new Intent(getActivity(), SettingMaxActivity.class));
                break;
            case R.id.a1n :
                Analytics.logEvent(screenName, StringDecoder.decode("", ""));
                ActionLauncher.launch(this);
                break;
            case R.id.zk :
                // The zk row toggles the permission box, which may open the connectivity dialog
                // through onCheckedChanged; this row only has a listener when the option is shown.
                permissionCheckBox.toggle();
                break;
            case R.id.zg :
                optionOneCheckBox.toggle();
                break;
            case R.id.y4 :
                optionTwoCheckBox.toggle();
                break;
            case R.id.ya :
                optionThreeCheckBox.toggle();
                break;
            case R.id.zr :
                optionFourCheckBox.toggle();
                break;
            case R.id.zo :
                optionFiveCheckBox.toggle();
                break;
            default :
                break;
        }
    }
}
