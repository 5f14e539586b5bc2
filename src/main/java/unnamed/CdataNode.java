/*
 * A text node written as a CDATA section: z writes the opening marker and the text, and A writes
 * the closing marker, so z must run before A.
 */
package unnamed;

import java.io.IOException;

public class CdataNode extends up3 {
    public CdataNode(String text) {
        super(text);
    }

    @Override
    public String v() {
        return "#cdata";
    }

    @Override
    void z(Appendable accum, int depth, xh0.a out) throws IOException {
        accum.append("<![CDATA[").append(T());
    }

    @Override
    void A(Appendable accum, int depth, xh0.a out) {
        try {
            accum.append("]]>");
        }catch (IOException e) {
            // A declares no checked exception, so the IOException is rethrown wrapped in yy3.
            throw new yy3(e);
        }
    }
}
