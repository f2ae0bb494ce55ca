package wxservice;

/**
 * One reading posted to the data exchange: its name ("<task>.<quantity>"), value and time.
 */
public class DataEvent {

    private final String name;
    private final Number value;
    private final long time = System.currentTimeMillis();

    public DataEvent(String name, Number value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Number getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
