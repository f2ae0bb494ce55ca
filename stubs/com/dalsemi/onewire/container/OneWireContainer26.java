/*
 * Stand-in for the 1-Wire API for Java (not served by Maven Central): a simulated DS2438 battery
 * monitor with steady readings, with only the members this project calls.
 */
package com.dalsemi.onewire.container;

import com.dalsemi.onewire.OneWireException;

public class OneWireContainer26 extends OneWireContainer {

    /** Vdd, channel 0, in volts. */
    public static final double VDD = 5.0;
    /** Vad, channel 1, in volts. */
    public static final double VAD = 4.5;
    /** Temperature in degrees Celsius. */
    public static final double TEMPERATURE = 21.5;

    public OneWireContainer26(String address, boolean present) {
        super(address, present);
    }

    @Override
    public String getName() {
        return "DS2438";
    }

    public byte[] readDevice() throws OneWireException {
        checkPresent();
        return new byte[9];
    }

    public void writeDevice(byte[] state) throws OneWireException {
        checkPresent();
    }

    public double[] getTemperatureResolutions() {
        return new double[] {0.03125};
    }

    public void setTemperatureResolution(double resolution, byte[] state) throws OneWireException {
    }

    public void doTemperatureConvert(byte[] state) throws OneWireException {
        checkPresent();
    }

    public double getTemperature(byte[] state) throws OneWireException {
        return TEMPERATURE;
    }

    public void doADConvert(int channel, byte[] state) throws OneWireException {
        checkPresent();
    }

    public double getADVoltage(int channel, byte[] state) throws OneWireException {
        return channel == 0 ? VDD : VAD;
    }
}
