/*
 * Hands a fixed list of fragments to a FragmentPagerAdapter. Page i is fragments.get(i), and the
 * page count is the list size.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the downloader's guide (MaxHelpActivity), one fragment each.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public GuidePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
