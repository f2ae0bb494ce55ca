/*
 * Stand-in for the 1-Wire API for Java (not served by Maven Central): a simulated adapter, not a
 * device driver. Only the addresses below are present on its network.
 */
package com.dalsemi.onewire.adapter;

import java.util.concurrent.locks.ReentrantLock;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.OneWireContainer1D;
import com.dalsemi.onewire.container.OneWireContainer26;

public class DSPortAdapter {

    /** Address of the simulated DS2423 counter (family 1D). */
    public static final String COUNTER_ADDRESS = "5A0000000C4F2B1D";
    /** Address of the simulated DS2438 battery monitor (family 26). */
    public static final String MONITOR_ADDRESS = "E3000000A2187326";

    private final ReentrantLock exclusive = new ReentrantLock();
    private final OneWireContainer counter = new OneWireContainer1D(COUNTER_ADDRESS, true);
    private final OneWireContainer monitor = new OneWireContainer26(MONITOR_ADDRESS, true);

    public boolean beginExclusive(boolean blocking) throws OneWireException {
        exclusive.lock();
        return true;
    }

    public void endExclusive() {
        if (exclusive.isHeldByCurrentThread()) {
            exclusive.unlock();
        }
    }

    /**
     * The container for an address; only the simulated devices are present.
     */
    public OneWireContainer getDeviceContainer(String address) {
        if (counter.getAddressAsString().equalsIgnoreCase(address)) {
            return counter;
        }
        if (monitor.getAddressAsString().equalsIgnoreCase(address)) {
            return monitor;
        }
        return new OneWireContainer(address, false);
    }
}
