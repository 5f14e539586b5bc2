/*
 * Static checks over an XmlPullParser's current event: whether it is a start or end tag,
 * optionally with a given name, and a by-name lookup of an attribute on the current tag.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPullHelper {
    public static boolean isStartTag(XmlPullParser parser) throws XmlPullParserException {
        // 2 and 3 are XmlPullParser.START_TAG and END_TAG.
        return parser.getEventType() == 2;
    }

    public static boolean isEndTag(XmlPullParser parser) throws XmlPullParserException {
        return parser.getEventType() == 3;
    }

    public static boolean isStartTagNamed(XmlPullParser parser, String tag) throws XmlPullParserException {
        if (isStartTag(parser)) {
            return parser.getName().equals(tag);
        }
        return false;
    }

    public static boolean isEndTagNamed(XmlPullParser parser, String tag) throws XmlPullParserException {
        if (isEndTag(parser)) {
            return parser.getName().equals(tag);
        }
        return false;
    }

    public static String findAttributeValue(XmlPullParser parser, String attributeName) {
        // Returns the value of the first attribute whose name matches exactly, or null if none
        // matches.
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (parser.getAttributeName(i).equals(attributeName)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }
}
