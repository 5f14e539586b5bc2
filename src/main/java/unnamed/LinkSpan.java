package unnamed;

import android.text.style.UnderlineSpan;

/**
 * Marks the link part of a text: drawn underlined.
 */
public class LinkSpan extends UnderlineSpan {
}
