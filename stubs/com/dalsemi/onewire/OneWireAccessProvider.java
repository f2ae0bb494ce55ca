/*
 * Stand-in for the 1-Wire API for Java (not served by Maven Central): a plain simulation of the
 * device side, with only the members this project calls, under the API's own names.
 */
package com.dalsemi.onewire;

import com.dalsemi.onewire.adapter.DSPortAdapter;

public class OneWireAccessProvider {

    /**
     * The simulated adapter, holding one DS2423 counter and one DS2438 battery monitor.
     */
    public static DSPortAdapter getDefaultAdapter() throws OneWireException {
        return new DSPortAdapter();
    }
}
