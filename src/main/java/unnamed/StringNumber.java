package unnamed;

import java.math.BigDecimal;

/**
 * Number that wraps its string form; the string is parsed each time a value is requested.
 *
 * <p>Instances of this object may be used in a Map or Set (consistent equals/hashCode()).
 */
public final class StringNumber extends Number
{
    private final String text;

    public StringNumber(String text)
    {
        this.text = text;
    }

    @Override
    public double doubleValue()
    {
        return Double.parseDouble(text);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof StringNumber)) return false;
        StringNumber that = (StringNumber) o;
        return text == that.text || text.equals(that.text);
    }

    @Override
    public float floatValue()
    {
        return Float.parseFloat(text);
    }

    @Override
    public int hashCode()
    {
        return text.hashCode();
    }

    @Override
    public int intValue()
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ignore)
        {
        }

        try
        {
            return (int) Long.parseLong(text);
        }
        catch (NumberFormatException ignore)
        {
        }

        return new BigDecimal(text).intValue();
    }

    @Override
    public long longValue()
    {
        try
        {
            return Long.parseLong(text);
        }
        catch (NumberFormatException ignore)
        {
        }

        return new BigDecimal(text).longValue();
    }

    @Override
    public String toString()
    {
        return text;
    }
}
