/*
 * Mutable holder for a single string in a public field that the constructor sets.
 */
package unnamed;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
