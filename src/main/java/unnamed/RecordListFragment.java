package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The records tab (tab 0) of MaxDownloadActivity, written from the activity's calls: select mode (mode 1)
 * and its actions. No class in the tree keeps records, so the page lists none: it shows its empty text,
 * and the select actions have nothing to act on.
 */
public class RecordListFragment extends Fragment {
    public int mode;
    private boolean slide = true;

    public static RecordListFragment newInstance(int index, long curRecordId) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putLong("curRecordId", curRecordId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setText(AppStrings.browser_no_downloads);
        return emptyView;
    }

    public boolean isEmpty() {
        return true;
    }

    public void exitSelectMode() {
        mode = 0;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    public void showBanner() {
    }

    public void toogleDelete() {
    }

    public void toogleSelectAll() {
    }

    public void prepareBookMark() {
    }

    public void prepareMoveTo() {
    }

    public void prepareCopyTo() {
    }
}
