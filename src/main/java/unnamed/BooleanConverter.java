/*
 * Converts between XML-RPC boolean elements and Boolean objects, reading the text "1" as true and
 * any other text as false, and writing 1 or 0.
 */
package unnamed;

import org.w3c.dom.Element;

public class BooleanConverter implements ElementConverter {
    @Override
    public Object fromElement(Element element) throws XmlRpcException {
        String str = XmlRpcUtils.getText(element.getChildNodes());
        return str.equals("1") ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public XmlRpcValue toElement(Object value) {
        return XmlRpcUtils.createValue("boolean", ((Boolean) value).booleanValue() ? "1" : "0");
    }
}
