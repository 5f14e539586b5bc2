package unnamed;

import java.text.SimpleDateFormat;

import org.w3c.dom.Element;

/**
 * Converts XML-RPC date-time values in both directions: reading goes through DateParser, while
 * writing formats with a shared SimpleDateFormat.
 */
public class DateTimeConverter implements XmlRpcTypeConverter {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

    @Override
    public Object parseValue(Element valueNode) throws XmlRpcException{
        return parseDate(XmlRpcUtils.getTextContent(valueNode.getChildNodes()));
    }

    @Override
    public XmlRpcValue toXmlValue(Object value) {
        // SimpleDateFormat keeps mutable state, so the shared instance is locked while it formats.
        synchronized (DATE_FORMAT) {
            return XmlRpcUtils.createValue("dateTime.iso8601", DATE_FORMAT.format(value));
        }
    }

    public Object parseDate(String date) throws XmlRpcException {
        try {
            return DateParser.parse(date);
        } catch (Exception e) {
            // Any parse failure is wrapped in the checked XmlRpcException, with the cause
            // attached.
            throw new XmlRpcException("Unable to parse given date.", e);
        }
    }
}
