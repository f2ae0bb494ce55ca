/*
 * A TimingException subtype; like its parents, it carries only a message.
 */
package wxservice;

public class TimingAccessException extends TimingException {

    public TimingAccessException(String message) {
        super(message);
    }
}
