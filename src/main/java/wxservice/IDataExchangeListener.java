/*
 * Receives each reading on the thread that calls Service.post, in the order listeners were added.
 */
package wxservice;

public interface IDataExchangeListener {

    public void dataAdded(DataEvent event);
}
