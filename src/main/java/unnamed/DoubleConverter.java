/*
 * Converts XML-RPC "double" values to Double and back.
 */
package unnamed;

import java.math.BigDecimal;

import org.w3c.dom.Element;

public class DoubleConverter implements XmlRpcTypeConverter {

    @Override
    public Object parse(Element element) throws XmlRpcException {
        return Double.valueOf(XmlRpcUtils.getText(element.getChildNodes()));
    }

    @Override
    public XmlRpcValue serialize(Object data) {
        // toPlainString avoids exponent notation, so 1.0E10 is written as "10000000000".
        return XmlRpcUtils.createValue("double",
                BigDecimal.valueOf(((Number) data).doubleValue()).toPlainString());
    }
}
