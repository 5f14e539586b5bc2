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

import org.videolan.vlc.application.a;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox optionOneCheckBox;
    private CheckBox optionTwoCheckBox;
    private CheckBox optionThreeCheckBox;
    private CheckBox optionFourCheckBox;
    private CheckBox optionFiveCheckBox;
    private CheckBox permissionCheckBox;

    public static final String prefKeyZh = StringDecoder.decode("", "");
    public static final String prefKeyY5 = StringDecoder.decode("", "");
    public static final String prefKeyYb = StringDecoder.decode("", "");
    public static final String prefKeyZs = StringDecoder.decode("", "");
    public static final String prefKeyZp = StringDecoder.decode("", "");
    public static final String prefKeyZl = StringDecoder.decode("", "");

    private static final String screenName = StringDecoder.decode("", "");
    public static boolean sEnabled;

    @Override
    public void E0(int requestCode,
                   int resultCode,
                   Intent data) {
        // 2089 is the request code passed to the dialog shown for the permission option
        if (requestCode == 2089) {
            if (!ConnectivityChecker.check(ApplicationState.getAppContext())) {
                if (permissionCheckBox != null) {
                    permissionCheckBox.setOnCheckedChangeListener(null);
                    permissionCheckBox.setChecked(false);
                    permissionCheckBox.setOnCheckedChangeListener(this);
                }
            } else {
                PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(prefKeyZl, true).apply();
            }
        } else {
            super.E0(requestCode, resultCode, data);
        }
    }

    @Override
    public void J0(Bundle savedInstanceState) {
        super.J0(savedInstanceState);
    }

    @Override
    public View N0(final LayoutInflater inflater,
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

        optionOneCheckBox.setOnCheckedChangeListener(this);
        optionTwoCheckBox.setOnCheckedChangeListener(this);
        optionThreeCheckBox.setOnCheckedChangeListener(this);
        optionFourCheckBox.setOnCheckedChangeListener(this);
        optionFiveCheckBox.setOnCheckedChangeListener(this);
        permissionCheckBox.setOnCheckedChangeListener(this);

        final androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.v(true);
        actionBar.x(true);
        actionBar.A(2131231245);
        actionBar.D(null);
        actionBar.E(R.string.z5);
        V1(true);

        ((TextView) view.findViewById(R.id.ac6)).setText(j0(R.string.a3b, MiscUtils.getVersionName(ApplicationState.getAppContext())));
        return view;
    }

    @Override
    public void Q0() {
        super.Q0();
    }

    @Override
    public boolean X0(MenuItem item) {
        if (!isAlive()) return false;

        if (item.getItemId() == android.R.id.home) {
            if (!l2()) {
                getActivity().onBackPressed();
            }
        }
        return super.X0(item);
    }

    @Override
    public void e1() {
        MainActivity.lastPlayedPath = screenName;
        super.e1();
        final Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setContainerHidden(true);
        }
    }

    @Override
    public void g1() {
        super.g1();
        Analytics3.logScreen(screenName);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean b) {
        if (!isAlive()) return;

        final SharedPreferences.Editor editor;
        switch (compoundButton.getId()) {
            case R.id.zh :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyZh, b).apply();
                break;
            case R.id.y5 :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyY5, b).apply();
                break;
            case R.id.yb :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyYb, b).apply();
                break;
            case R.id.zs :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyZs, b).apply();
                break;
            case R.id.zp :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                editor = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                editor.putBoolean(prefKeyZp, b).apply();
                break;
            case R.id.zl :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                if (!b || ConnectivityChecker.check(ApplicationState.getAppContext())) {
                    final SharedPreferences.Editor preferences = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit();
                    preferences.putBoolean(prefKeyZl, b).apply();
                } else {
                    DialogUtils2.showDialog(this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            permissionCheckBox.setOnCheckedChangeListener(null);
                            permissionCheckBox.setChecked(false);
                            permissionCheckBox.setOnCheckedChangeListener(SettingsFragment.this);
                        }
                    }, 2089);
                }
                break;
            default :
                return;
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) return;

        switch (view.getId()) {
            case R.id.ss :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                a.showFragment(getActivity().getSupportFragmentManager(), new ExcludedFoldersFragment(), true);
                break;
            case R.id.n3 :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                getActivity().startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.qi :
                a.showFragment(getActivity().getSupportFragmentManager(), LanguageSelectionFragment.newInstance(), true);
                break;
            case R.id.yi :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                h2(new Intent(getActivity(), PolicyActivity.class));
                break;
            case R.id.k9 :
                if (getActivity() == null) return;
                if (!isAlive()) return;
                h2(new Intent(getActivity(), SettingMaxActivity.class));
                break;
            case R.id.a1n :
                Analytics3.logEvent(screenName, StringDecoder.decode("", ""));
                ActionLauncher.launch(this);
                break;
            case R.id.zk :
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
