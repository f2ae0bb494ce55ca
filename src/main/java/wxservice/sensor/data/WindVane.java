/*
 * Turns wind-vane samples, each one of 16 positions from 0 to 15, into directions in degrees. Each
 * sample goes into a ring buffer whose size comes from the averaging and sampling intervals. The
 * average is a vector mean built from the sine and cosine tables, so readings either side of north
 * average near 0 rather than 180. The current value is the latest sample, and both device.offset
 * and a final modulo 360 apply to each result. There is no minimum or maximum for direction: those
 * calls only record a reset request and return null.
 */
package wxservice.sensor.data;

import java.util.Properties;

public class WindVane extends SensorData {

	// Lookup tables for the 16 vane positions.

	private static final double TAU = 2.0 * Math.PI;

	/**
	 * The angle of one vane position: TAU/16 is 22.5 degrees.
	 */
	private static final double CPA = TAU / 16.0;

	/**
	 * Samples index this table and COS directly, so a stored value outside 0..15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final double[] SIN = {
			Math.sin(0 * CPA), Math.sin(1 * CPA), Math.sin(2 * CPA), Math.sin(3 * CPA),
			Math.sin(4 * CPA), Math.sin(5 * CPA), Math.sin(6 * CPA), Math.sin(7 * CPA),
			Math.sin(8 * CPA), Math.sin(9 * CPA), Math.sin(10 * CPA), Math.sin(11 * CPA),
			Math.sin(12 * CPA), Math.sin(13 * CPA), Math.sin(14 * CPA), Math.sin(15 * CPA),
	};

	private static final double[] COS = {
			Math.cos(0 * CPA), Math.cos(1 * CPA), Math.cos(2 * CPA), Math.cos(3 * CPA),
			Math.cos(4 * CPA), Math.cos(5 * CPA), Math.cos(6 * CPA), Math.cos(7 * CPA),
			Math.cos(8 * CPA), Math.cos(9 * CPA), Math.cos(10 * CPA), Math.cos(11 * CPA),
			Math.cos(12 * CPA), Math.cos(13 * CPA), Math.cos(14 * CPA), Math.cos(15 * CPA)
	};

	private int[] data = null;
	private int deviceOffset = 0;

	public WindVane(String name, String sensorName, Properties config) {
		super(name, sensorName, config);
		String value = config.getProperty(sensorName + '.' + "sampling.interval", "1000").trim();
		int samplingInterval = Integer.parseInt(value);
		value = config.getProperty(sensorName + '.' + "device.offset", "0").trim();
		// The configured offset, in degrees, is added to every reported direction.
		deviceOffset = Integer.parseInt(value);
		value = config.getProperty(name + CFG_AVERAGING_INTERVAL_KEY, "120000").trim();
		int averagingInterval = Integer.parseInt(value);
		// With the defaults, 120000/1000 + 1 gives 121 slots; a sampling interval of 0 throws
		// ArithmeticException here.
		data = new int[1 + averagingInterval / samplingInterval];
	}

	@Override
	public synchronized void putData(Number source) {
		if (source != null) {
			dataTime = System.currentTimeMillis();
			// index keeps growing, and the modulo wraps the write position so the oldest sample is
			// overwritten.
			data[index++ % data.length] = source.intValue();
			dataReceived = true;
		} else {
			index = 0;		// Clear index for discontinuity.
			dataReceived = false;
			// Do not clear other values, not complete buffer of samples.
			// Returned values from this buffer is expected.
		}
	}

	@Override
	public synchronized Number averageValue() {
		// Before the buffer has wrapped, only the first index slots hold samples from the current
		// run.
		int length = Math.min(index, data.length);
		double sin = 0.0;
		double cos = 0.0;
		for (int slot=0; slot<length; slot++) {
			sin += SIN[data[slot]];
			cos += COS[data[slot]];
		}
		// atan2 returns -pi..pi, and adding TAU and taking modulo TAU maps it to 0..2pi. For
		// samples 15 and 1, the sines cancel and the cosines are positive, so the result is 0
		// degrees.
		return (Math.toDegrees((TAU + Math.atan2(sin/length, cos/length))%TAU) + deviceOffset)%360.0;
	}

	@Override
	public synchronized Number currentValue() {
		// Position 4 with an offset of 10 gives 4*22.5 + 10 = 100 degrees.
		return (Math.toDegrees(CPA * data[(index - 1) % data.length]) + deviceOffset)%360.0;
	}

	@Override
	public synchronized Number maximumValue(boolean start) {
		reset |= start;
		return null;
	}

	@Override
	public synchronized Number minimumValue(boolean start) {
		reset |= start;
		return null;
	}
}
