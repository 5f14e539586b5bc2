package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o;

import java.util.ArrayList;

/**
 * Titles set the page count and fragments are indexed by the same position, so both lists must
 * have the same length.
 */
public class TabPagerAdapter extends o {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        // Both lists are kept by reference, so later changes by the caller show up in this
        // adapter.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int c() {
        return titles.size();
    }

    /**
     * 强制刷新
     */
    @Override
    public int d(Object object) {
        return -2;
    }

    @Override
    public CharSequence e(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment p(int position) {
        return fragments.get(position);
    }
}
