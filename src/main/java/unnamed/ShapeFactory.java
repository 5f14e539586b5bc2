/*
 * Static helpers that build Connector instances and forward size and state queries to them.
 */
package unnamed;

/**
 * Shape factory.
 */
public final class ShapeFactory {
    public static int getWidth(Connector shape) {
        return shape.getWidth();
    }

    public static int getHeight(Connector shape) {
        return shape.getHeight();
    }

    public static Connector create(int w, int h, String descriptor) {
        return new Connector(w, h, descriptor);
    }

    /**
     * A filled shape gets the full height h as its filled height.
     */
    public static Connector createFilled(int w, int h) {
        Connector shape = new Connector(w, h);
        shape.setFilled(true);
        shape.setFilledHeight(h);
        return shape;
    }

    /**
     * An outlined shape likewise gets h as its outlined height.
     */
    public static Connector createOutlined(int w, int h) {
        Connector shape = new Connector(w, h);
        shape.setOutlined(true);
        shape.setOutlinedHeight(h);
        return shape;
    }

    public static boolean isRounded(Connector shape) {
        return shape.isRounded();
    }

    public static boolean isClosed(Connector shape) {
        return shape.isClosed();
    }

    public static boolean isEmpty(Connector shape) {
        return shape.isEmpty();
    }
}
