package wxservice;

/**
 * Data exchange between the tasks of the service: sensor tasks post readings, formatter tasks
 * listen for them.
 */
public interface IDataExchange {

    public void addDataExchangeListener(IDataExchangeListener listener);

    public void post(String name, Number value);
}
