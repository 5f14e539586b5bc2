/*
 * Immutable value that binds an integer id to a title string; both are fixed at construction and
 * exposed only through getters.
 */
package unnamed;

public class IdTitlePair {

// ------------------------------------------------------------------------
// Data
// ------------------------------------------------------------------------

    private final int id;
    private final String title;


// ------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------

    public IdTitlePair(int id, String title) {
        // Values are stored as given, so a null title is accepted and getTitle returns it
        // unchanged.
        this.id = id;
        this.title = title;
    }


// ------------------------------------------------------------------------
// Accessors
// ------------------------------------------------------------------------

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

}
