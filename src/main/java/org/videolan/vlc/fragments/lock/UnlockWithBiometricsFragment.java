/*
 * Screen with a single switch that turns biometric unlock on or off, stored as a boolean
 * preference. Turning it on needs a successful authentication through BiometricHelper callbacks,
 * but when getCanAuthenticate returns 2 the system biometric settings open instead. Turning it off
 * takes effect at once. A pause not caused by its own settings or password page makes the next
 * resume show the password page.
 */
package org.videolan.vlc.fragments.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.CheckableImageView;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.utils.ABTestUtil;

import unnamed.SharedPrefs;
import unnamed.BiometricHelper;
import unnamed.ToastUtils;
import unnamed.StringLookup;

/**
 * 带生物识别方式的解锁
 */
public class UnlockWithBiometricsFragment extends BaseFragment implements View.OnClickListener, BiometricHelper.AuthListener {

    private CheckableImageView mBioMetricsSwitch;

    /**
     * Mirrors the switch and the stored preference, and is loaded in onViewCreated.
     */
    private boolean mBioMetricsEnabled = false;

    //挂起解锁
    private boolean mPopOnResume = false;

    //期间若打开密码页面跳过密码检验
    private boolean mSuspendCheck = false;


    private void authenticateBiometrics() {
        //指纹校验
        BiometricHelper.getInstance(getActivity())
                .authenticate(this, this);
    }

    @Override
    public void onSuccess() {
        if (!isAlive()) {
            return;
        }

        //校验成功
        this.mBioMetricsEnabled = true;
        this.mBioMetricsSwitch.setChecked(true);
        //保存指纹状态
        SharedPrefs.putBoolean2(StringLookup.get("",""), this.mBioMetricsEnabled);
    }

    @Override
    public void onError(CharSequence message) {
        if (!isAlive()) {
            return;
        }

        //展示提示信息
        ToastUtils.showToast(message.toString());
    }

    @Override
    public void onFailure() {
        if (!isAlive()) {
            return;
        }

        ToastUtils.showToastRes(R.string.finger_error);
    }

    @Override
    public void onClick(View view) {
        if (!isAlive()) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.biometrics_switch) {
            // The switch stays unchecked until onSuccess runs.
            if (!this.mBioMetricsEnabled) {
                //开启指纹
                if (BiometricHelper.getInstance(getActivity()).getCanAuthenticate() == 2) {
                    BiometricHelper.getInstance(getActivity()).openBiometricSettings();
                    // Marks the pause caused by opening settings so it does not schedule a
                    // password check.
                    this.mSuspendCheck = true;
                } else {
                    authenticateBiometrics();
                }
            } else {
                //关闭指纹
                this.mBioMetricsEnabled = false;
                this.mBioMetricsSwitch.setChecked(false);
                SharedPrefs.putBoolean2(StringLookup.get("",""), this.mBioMetricsEnabled);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlock_with_biometrics, container, false);

        //顶部栏设置
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        supportActionBar.setSubtitle(null);
        supportActionBar.setTitle(R.string.unlock_with_biometrics);

        setHasOptionsMenu(true);
        
        //指纹开关
        mBioMetricsSwitch = (CheckableImageView) view.findViewById(R.id.biometrics_switch);
        mBioMetricsSwitch.setOnClickListener(this);

        // A new view starts with no pending suspension.
        this.mSuspendCheck = false;
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }

        //顶部返回处理
        if ((item.getItemId() == android.R.id.home) && !hasSavedState()) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(!this.mSuspendCheck)
            this.mPopOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setContainerHidden(true);
        }
        this.mSuspendCheck = false;

        if (this.mPopOnResume && isAlive()) {
            if(ABTestUtil.isAlwaysEnabled() && !PasswordFragment.isPasswordSet()){
                return;
            }

            this.mPopOnResume = false;
            //密码检验页面
            this.mSuspendCheck = true;
            org.videolan.vlc.application.BaseActivity.showFragment(getActivity().getSupportFragmentManager(), PasswordFragment.newInstance(4), true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //默认关闭指纹
        this.mBioMetricsEnabled = SharedPrefs.getBoolean2(StringLookup.get("",""), false);
        this.mBioMetricsSwitch.setChecked(this.mBioMetricsEnabled);
    }
}
