/*
 * Shows a menu screen whose entries open other screens, and keeps a VIP badge, a second badge icon
 * and the toolbar logo in step with app state. onCreateView inflates the layout, routes eleven
 * clickable views to onClick and clears the action bar; onViewCreated then sets the badges, logo
 * and version text. onClick dispatches on view ID. The fragment stays subscribed to EventBus from
 * onCreate to onDestroy, and onMeVipEvent reapplies the logo and VIP badge rule on the main
 * thread.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;
import maxplayer.mediaplayer.videoplayer.activity.MainActivity;
import maxplayer.mediaplayer.videoplayer.activity.PolicyActivity;
import maxplayer.mediaplayer.videoplayer.activity.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.application.BaseActivity;
import android.supprot.design.widgit.activity.FeedbackActivity;

import com.google.android.gms.common.RateManager;

/**
 * 更多片段类
 *
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Computed once when the class loads and used as the screen name for Analytics.start and
     * Analytics.logScreen.
     */
    public static final String prefKey = StringLookup.lookup("", "");
    //是不是vip 标签
    private View vipBadgeView;
    //更新的按钮
    private ImageView adBadgeIcon;
    //版本名称的文本区域
    private TextView statusText;
    private TextView subtitleText;

    /**
     * 当片段创建时调用的方法
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.start(prefKey);

        // Subscribed for the whole fragment lifetime, not only while the view exists, so
        // onMeVipEvent can run before onCreateView and must handle a null vipBadgeView.
        EventBus.getDefault().register(this);
    }

    /**
     * 创建并配置视图，用于展示更多内容的片段中。
     *
     * @param inflater           用于加载布局
     * @param container          父视图容器
     * @param savedInstanceState 保存的状态数据
     * @return 返回创建好的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View result = inflater.inflate(R.layout.e1, container, false);

        // Every ID wired here has a matching case in onClick; a view wired without a case would
        // fall to the default branch and do nothing.
        result.findViewById(R.id.rv).setOnClickListener(this);
        vipBadgeView = result.findViewById(R.id.zv);
        vipBadgeView.setOnClickListener(this);
        result.findViewById(R.id.hp).setOnClickListener(this);
        result.findViewById(R.id.a2r).setOnClickListener(this);
        result.findViewById(R.id.rb).setOnClickListener(this);
        result.findViewById(R.id.rn).setOnClickListener(this);
        result.findViewById(R.id.z7).setOnClickListener(this);
        result.findViewById(R.id.ld).setOnClickListener(this);
        result.findViewById(R.id.qi).setOnClickListener(this);
        result.findViewById(R.id.n3).setOnClickListener(this);
        result.findViewById(R.id.yl).setOnClickListener(this);

        adBadgeIcon = result.findViewById(R.id.pi);
        statusText = result.findViewById(R.id.ac6);
        subtitleText = result.findViewById(R.id.a_6);

        // The host must be an AppCompatActivity with a support action bar set, or this cast and
        // the calls below throw.
        androidx.appcompat.app.ActionBar supportActionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(false);
        supportActionBar.setSubtitle(null);
        // With title and subtitle cleared and the home button off, the bar shows only the logo
        // that onViewCreated sets.
        supportActionBar.setTitle(null);
        //返回配置好的视图
        return result;
    }

    /**
     * 方法被调用时的回调
     */
    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onCreate; without it EventBus would
        // keep holding this destroyed fragment.
        super.onDestroy();
        //注销事件订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * 方法被调用时的回调
     */
    @Override
    public void onResume() {
        super.onResume();
        androidx.fragment.app.FragmentActivity rootActivity = getActivity();
        // Only a MainActivity host is told to show its container; other hosts are left as they
        // are.
        if (rootActivity instanceof MainActivity) {
            ((MainActivity) rootActivity).setContainerHidden(false);
        }
        ListNotifier.setListener(null);
    }

    /**
     * 当Fragment恢复时调用此方法
     */
    @Override
    public void onStart() {
        // Runs on every start, so returning to this screen logs it again.
        super.onStart();
        //当前片段打上标签
        Analytics.logScreen(prefKey);
    }

    /**
     * 初始化视图及默认数据
     *
     * @param view               View 对象
     * @param savedInstanceState Bundle 对象
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The consent check below uses the same rule as onMeVipEvent: true hides the VIP badge and
        // sets toolbar_logo, false shows the badge with toolbar_logo_plain; the two places must
        // change together.
        super.onViewCreated(view, savedInstanceState);
        //是否同意vip的按钮
        if (AppInitializer.isConsentGiven()) {
            ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
            vipBadgeView.setVisibility(View.GONE);
        } else {
            ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
            vipBadgeView.setVisibility(View.VISIBLE);
        }
        //显示app版本
        statusText.setText(getString(R.string.a3b, MiscUtils.getVersionName(ApplicationState.getAppContext())));
        //更新按钮显示还是不显示
        if (AdConfigManager.getInstance().isFirstRunFlag()) {
            // On a first run a boolean is stored as true under a looked-up key and the icon is
            // hidden.
            SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
            adBadgeIcon.setVisibility(View.GONE);
        } else {
            // On later runs the icon shows only while this stored boolean reads false, its default
            // when nothing was stored; tapping the hp entry also stores true and hides the icon.
            if (!SharedPrefs.getBoolean2(StringLookup.lookup("", ""), false)) {
                adBadgeIcon.setVisibility(View.VISIBLE);
            } else {
                adBadgeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 注册选中监听执行的方法
     *
     * @param v 点击监听
     */
    @Override
    public void onClick(View v) {
        //是否还存活或者是
        if (!isAlive())
            return;
        //判断点击的按钮
        switch (v.getId()) {
            // Each case matches one ID wired in onCreateView, and the isAlive check above runs
            // first, so a click on a fragment that fails it does nothing.
            case R.id.rv:  //视频分享
                FragmentManager fm = getActivity().getSupportFragmentManager();
                BaseFragment fragment = new UrlInputFragment();
                BaseActivity.showFragment(fm, fragment, true);
                break;
            case R.id.zv: // VIP图标
                // The VIP screen is opened with one boolean extra set to true under a looked-up
                // key.
                startActivity(new Intent(getContext(), VipActivity.class).putExtra(StringLookup.lookup("", ""), true));
                break;
            case R.id.hp: // 更新
                LogHelper.log();
                // The flag is saved and the icon hidden before navigating, so the icon appears
                // already hidden when the view is shown again.
                SharedPrefs.putBoolean2(StringLookup.lookup("", ""), true);
                adBadgeIcon.setVisibility(View.GONE);
                // PinLockFragment is created with 0 when a PIN is enabled and with 2 otherwise,
                // and both are shown under the same lastPinKey tag.
                if (PinLockFragment.isPinEnabled()) {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    BaseActivity.showFragment(manager, PinLockFragment.newInstance(0), true, PinLockFragment.lastPinKey);
                } else {
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    BaseActivity.showFragment(manager, PinLockFragment.newInstance(2), true, PinLockFragment.lastPinKey);
                }
                break;
            case R.id.a2r: // 设置
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                FragmentManager fm1 = getActivity().getSupportFragmentManager();
                BaseFragment fragment1 = new SettingsFragment();
                BaseActivity.showFragment(fm1, fragment1, true);
                break;
            case R.id.rb: // 分享给朋友
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                FileUtils.share(getActivity(), StringLookup.lookup("", ""));
                break;
            case R.id.rn: // 关于
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                FragmentManager fm2 = getActivity().getSupportFragmentManager();
                BaseFragment fragment2 = new AboutFragment();
                BaseActivity.showFragment(fm2, fragment2, true);
                break;
            case R.id.z7:// 评分
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                RateManager.show(getActivity());
                break;
            case R.id.ld:// 联系我们
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                FeedbackActivity.Companion.start(getActivity(), "");
                break;
            case R.id.qi:
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
                FragmentManager fm3 = getActivity().getSupportFragmentManager();
                BaseFragment fragment3 = LanguageSelectionFragment.newInstanceWithFlag(true);
                BaseActivity.showFragment(fm3, fragment3, true);
                break;
            case R.id.n3: // 帮助
                // The help and policy entries open activities directly and, unlike most other
                // entries, log no analytics event.
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.yl: // 使用条款
                startActivity(new Intent(getActivity(), PolicyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 用于订阅事件的方法
     *
     * @param event 用户权益事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeVipEvent(ProUnlockedEvent event) {

        // The activity and toolbar are null-checked before use, and the badge update returns early
        // while vipBadgeView is still null, as before onCreateView has run; the logo is updated
        // even in that case.
        if (AppInitializer.isConsentGiven()) {
            if (null != getActivity()) {
                if (null != ((BaseActivity) getActivity()).getToolbar()) {
                    ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo);
                }
            }
            if (null == vipBadgeView)
                return;
            vipBadgeView.setVisibility(View.GONE);
        } else {
            if (null != getActivity()) {
                if (null != ((BaseActivity) getActivity()).getToolbar()) {
                    ((BaseActivity) getActivity()).getToolbar().setLogo(R.drawable.toolbar_logo_plain);
                }
            }
            if (null == vipBadgeView)
                return;
            vipBadgeView.setVisibility(View.VISIBLE);
        }

    }
}
