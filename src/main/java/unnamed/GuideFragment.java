/*
 * One page of a ViewPager guide, shown as a single TextView. A tap moves the pager to the next
 * page, or finishes the host activity when this is the last page or no pager is set. newInstance
 * stores the index in the arguments bundle. The click handler reads only the fields that setup
 * fills, so setup has to run before the page is tapped.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * One page of the downloader's guide. A tap moves the pager on to the next page; on the last page it
 * closes the guide.
 */
public class GuideFragment extends Fragment {
    private int index;
    private ViewPager viewPager;

    public static GuideFragment newInstance(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without this call, viewPager stays null and any tap finishes the activity.
     */
    public void setup(int index, ViewPager viewPager) {
        this.index = index;
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = new TextView(inflater.getContext());
        page.setText(AppStrings.browser_help);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 pages, a tap on index 1 moves to page 2. On index 2, the check
                // is 3 < 3, which is false, so the activity finishes.
                if (viewPager != null && viewPager.getAdapter() != null
                        && index + 1 < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(index + 1);
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return page;
    }
}
