package wxservice;

import com.dalsemi.onewire.OneWireException;

public interface IServiceControl {

    /**
     * Runs the task after delay milliseconds, then every period milliseconds.
     */
    public void scheduleTask(Runnable task, long delay, long period);

    /**
     * Stops the running tasks and creates them again from the configuration.
     */
    public void initializeService() throws OneWireException;
}
