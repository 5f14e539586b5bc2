/*
 * Full-screen guide made of three GuideFragment pages in a swipeable pager. Each page is built
 * with its own index and the shared pager. Closing is routed through GlobalCallbackHolder: when it
 * can show, the real finish is deferred to its callback and happens only if it reports that
 * nothing was shown. A guide close event is recorded on every finish call.
 */
package b.c.hd.activity;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import unnamed.AppIds;
import unnamed.AppLayouts;
import unnamed.DownloadReporter;
import unnamed.GlobalCallbackHolder;
import unnamed.GuideFragment;
import unnamed.GuidePagerAdapter;
import unnamed.PermissionResult;

public class MaxHelpActivity extends AppCompatActivity {

    public MyViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky mode with the navigation bar hidden keeps the guide full screen; the
        // bars come back only briefly on a swipe from the edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(AppLayouts.activity_max_help);
        viewPager = (MyViewPager) findViewById(AppIds.view_pager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        GuideFragment fragment1 = GuideFragment.newInstance(0);
        fragment1.setup(0, viewPager);
        fragmentList.add(fragment1);
        GuideFragment fragment = GuideFragment.newInstance(1);
        fragment.setup(1, viewPager);
        fragmentList.add(fragment);
        GuideFragment fragment2 = GuideFragment.newInstance(2);
        fragment2.setup(2, viewPager);
        fragmentList.add(fragment2);
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setEnableScroll(true);
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void finish() {
        // When something can be shown, this call does not close the screen; closing then depends
        // on the callback's result.
        if (GlobalCallbackHolder.getInstance().canShow(this)) {
            GlobalCallbackHolder.getInstance().show(this, new PermissionResult() {
                @Override
                public void onResult(boolean isShow) {
                    if (!isShow) {
                        // Calling MaxHelpActivity.super.finish skips this override, so the
                        // deferred close neither shows anything again nor records a second event.
                        MaxHelpActivity.super.finish();
                    }
                }
            });
        } else {
            super.finish();
        }
        // Runs whether or not the screen actually closed on this call.
        DownloadReporter.recordEvent(this, "guide", "close");
    }
}
