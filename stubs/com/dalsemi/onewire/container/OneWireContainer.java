/*
 * Stand-in for the 1-Wire API for Java (not served by Maven Central): a simulated device, with
 * only the members this project calls, under the API's own names.
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.OneWireException;

public class OneWireContainer {

    private final String address;
    private final boolean present;

    public OneWireContainer(String address, boolean present) {
        this.address = address;
        this.present = present;
    }

    public String getName() {
        return "unknown";
    }

    public String getAddressAsString() {
        return address;
    }

    /**
     * The 8 address bytes, family code first: the string shows them last byte first.
     */
    public byte[] getAddress() {
        byte[] bytes = new byte[address.length() / 2];
        for (int ii = 0; ii < bytes.length; ii++) {
            int pos = address.length() - 2 * (ii + 1);
            bytes[ii] = (byte) Integer.parseInt(address.substring(pos, pos + 2), 16);
        }
        return bytes;
    }

    public boolean isPresent() throws OneWireException {
        return present;
    }

    public void setSpeedCheck(boolean doSpeedCheck) {
    }

    /**
     * Throws as a real device does when it is not on the network.
     */
    protected void checkPresent() throws OneWireException {
        if (!present) {
            throw new OneWireException("Device " + address + " not present");
        }
    }

    @Override
    public String toString() {
        return address + " " + getName();
    }
}
