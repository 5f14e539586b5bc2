package unnamed;

import android.view.View;

/** Gives the fast scroller's popup the text of the list item at a position (a letter, a date). */
public interface FastScrollIndexer {
    CharSequence getSectionText(View view, int position);
}
