/*
 * A ServiceException subtype, so a web fault carrying only its message.
 */
package wxservice;

public class ValueException extends ServiceException {

    public ValueException(String message) {
        super(message);
    }
}
