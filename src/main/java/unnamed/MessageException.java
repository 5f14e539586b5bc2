/*
 * An exception built from a message alone, passing null as BaseException's second argument.
 */
package unnamed;

public class MessageException extends BaseException {
    public MessageException(String detailedMessage){
        super(detailedMessage, null);
    }
}
