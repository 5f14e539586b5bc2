/*
 * Two int layout id constants; the second is assigned in a static initializer.
 */
package unnamed;

final public class LayoutResIds
{

    final public static int primaryLayout = 2130903046;

    static

    {
        secondaryLayout = 2130903047;
    }

    final public static int secondaryLayout;

    public LayoutResIds()
    {
        super();
    }

}
