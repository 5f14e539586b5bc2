/*
 * Mutable holder for one public name string, null until assigned.
 */
package unnamed;

public class NameHolder
{
    public String name;
}
