package unnamed;

/**
 * Builds a tm3 from the b() and a() values of a kc4 plus a sequence number.
 */
public final class xm3
{
    public static final tm3 a(kc4 generationalId,
            int sequenceNumber)
    {
        mh1.e(generationalId, "generationalId");
        return new tm3(generationalId.b(), generationalId.a(),
                sequenceNumber);
    }
}
