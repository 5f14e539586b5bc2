package unnamed;

/**
 * Gets told when an HtmlNode at a position is selected or deselected.
 */
public interface SelectionListener2 {
    void onItemSelected(HtmlNode htmlNode, int position);

    void onItemDeselected(HtmlNode htmlNode, int position);
}
