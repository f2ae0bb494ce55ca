/*
 * A ServiceException subtype, so a web fault; TimingAccessException extends it further.
 */
package wxservice;

public class TimingException extends ServiceException {

    public TimingException(String message) {
        super(message);
    }
}
