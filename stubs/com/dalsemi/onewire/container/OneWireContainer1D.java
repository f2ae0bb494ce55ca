/*
 * Stand-in for the 1-Wire API for Java (not served by Maven Central): a simulated DS2423 counter
 * whose counters advance at a steady rate, with only the members this project calls.
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.OneWireException;

public class OneWireContainer1D extends OneWireContainer {

    /** Counts per second on every counter page. */
    public static final double COUNTS_PER_SECOND = 10.0;

    private final long start = System.nanoTime();

    public OneWireContainer1D(String address, boolean present) {
        super(address, present);
    }

    @Override
    public String getName() {
        return "DS2423";
    }

    public long readCounter(int counterPage) throws OneWireException {
        checkPresent();
        if (counterPage < 12 || counterPage > 15) {
            throw new OneWireException("Counter page " + counterPage + " has no counter");
        }
        return 1000 + (long) ((System.nanoTime() - start) * COUNTS_PER_SECOND / 1.0E9);
    }
}
