/*
 * Holds a named list of child shape models and a hidden flag. toContent builds a ShapeContent from
 * this group for the given drawable and layer, and toString lists the children.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements ShapeModel {
    private final String name;
    private final boolean hidden;
    private final List<ShapeModel> items;

    public ShapeGroup(String name, List<ShapeModel> items, boolean hidden) {
        this.name = name;
        // The list is stored as passed, and getItems returns the same reference, so the caller's
        // later changes show through.
        this.items = items;
        this.hidden = hidden;
    }

    @Override
    public ContentNode toContent(com.airbnb.lottie.a drawable, ShapeContext layer) {
        return new ShapeContent(drawable, layer, this);
    }

    public List<ShapeModel> getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when items is null.
        return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString(this.items.toArray()) + "}";
    }
}
