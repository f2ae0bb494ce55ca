/*
 * Gives 1-Wire sensor tasks shared helpers for finding a device and driving an OneWireContainer26.
 * Each EFT helper hands its device calls to retry, which holds the adapter's exclusive lock for
 * one try at a time and releases it in finally, so tasks on other threads can use the adapter
 * between tries. findContainerEFT has to supply the container that the other helpers take, and
 * they share the byte[] device state that readDeviceEFT returns. curveFit and stdDev are pure
 * arithmetic for calibration and steadiness checks.
 */
package wxservice.sensor.task;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer;
import com.dalsemi.onewire.container.OneWireContainer26;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Logger;

import wxservice.IDataExchange;
import wxservice.Service;
import wxservice.ServiceException;

/**
 * Base of the tasks that read a 1-Wire device and post its readings. The EFT calls retry a
 * failing 1-Wire call, with no pause between tries, for up to 10 s, each try with exclusive use
 * of the adapter.
 */
public abstract class SensorTask {

	protected static final Logger LOGGER = Logger.getLogger(SensorTask.class.getName());

	private static final long RETRY_TIME = 10000000000L;	// 10 seconds, in nanos
	/**
	 * A message pattern with {0} the address and {1} the expected family code in two hex digits.
	 */
	private static final String DEVICE_ERROR = Service.RESOURCES.getString("device.error");

	protected final String name;
	protected final Properties config;
	protected final IDataExchange dataExchange;
	/** Number of samples in the buffers that steady readings are checked in. */
	protected final int population = 10;
	protected String address = null;

	private final DSPortAdapter adapter;

	protected SensorTask(String name, DSPortAdapter adapter, Properties config, IDataExchange dataExchange) {
		this.name = name;
		this.adapter = adapter;
		this.config = config;
		this.dataExchange = dataExchange;
	}

	private interface OneWireCall<T> {
		T call() throws OneWireException;
	}

	/**
	 * The deadline is checked only after a failure, so a call that succeeds late still returns;
	 * once 10 s have passed, the latest exception is rethrown, not the first one.
	 */
	private <T> T retry(OneWireCall<T> call) throws OneWireException {
		long time0 = System.nanoTime();
		for (;;) {
			try {
				beginExclusive();
				return call.call();
			} catch (OneWireException exception) {
				if (System.nanoTime() - time0 > RETRY_TIME) throw exception;
				LOGGER.finer(Service.toMessage(exception));
			} finally {
				endExclusive();
			}
		}
	}

	/**
	 * Protected so that a subclass can hold the adapter across several calls; the true argument
	 * makes the call wait until the lock is free.
	 */
	protected void beginExclusive() throws OneWireException {
		adapter.beginExclusive(true);
	}

	protected void endExclusive() {
		adapter.endExclusive();
	}

	/**
	 * The present device at address whose family code is one of family.
	 */
	protected OneWireContainer findContainerEFT(String address, byte[] family) throws OneWireException, ServiceException {
		// An absent device gives null, not an exception, so its absence isn't retried and ends in
		// the ServiceException below.
		OneWireContainer container = retry(() -> {
			OneWireContainer device = adapter.getDeviceContainer(address);
			return device.isPresent() ? device : null;
		});
		// Each accepted code is compared with the first address byte, the 1-Wire family code; a
		// null container matches none.
		for (byte code : family) {
			if (container != null && container.getAddress()[0] == code) {
				return container;
			}
		}
		// Only the first accepted code is reported, so family must hold at least one; family
		// {0x26} shows as "26".
		Object[] args = {address, String.format("%02X", family[0])};
		throw new ServiceException(MessageFormat.format(DEVICE_ERROR, args));
	}

	protected byte[] readDeviceEFT(OneWireContainer26 container) throws OneWireException {
		return retry(() -> container.readDevice());
	}

	protected void setMaxTemperatureResolutionEFT(OneWireContainer26 container, byte[] state) throws OneWireException {
		retry(() -> {
			// Starts from MAX_VALUE and keeps the smallest step that the device offers; the write
			// sits in the same try, so a failed write repeats both steps.
			double finest = Double.MAX_VALUE;
			for (double resolution : container.getTemperatureResolutions()) {
				finest = Math.min(finest, resolution);
			}
			container.setTemperatureResolution(finest, state);
			container.writeDevice(state);
			return null;
		});
	}

	protected void doADConvertEFT(OneWireContainer26 container, int channel, byte[] state) throws OneWireException {
		retry(() -> {
			container.doADConvert(channel, state);
			return null;
		});
	}

	protected double getADVoltageEFT(OneWireContainer26 container, int channel, byte[] state) throws OneWireException {
		return retry(() -> container.getADVoltage(channel, state));
	}

	protected void doTemperatureConvertEFT(OneWireContainer26 container, byte[] state) throws OneWireException {
		retry(() -> {
			container.doTemperatureConvert(state);
			return null;
		});
	}

	protected double getTemperatureEFT(OneWireContainer26 container, byte[] state) throws OneWireException {
		return retry(() -> container.getTemperature(state));
	}

	/**
	 * The polynomial coefficients[0] + coefficients[1] * x + coefficients[2] * x^2 + ...
	 */
	protected static double curveFit(double x, double[] coefficients) {
		double y = 0;
		// Horner's rule: for coefficients {1, 2, 3} and x = 2, y goes 3, then 3*2+2 = 8, then
		// 8*2+1 = 17, which equals 1 + 2*2 + 3*4; an empty array gives 0.
		for (int ii = coefficients.length - 1; ii >= 0; ii--) {
			y = y * x + coefficients[ii];
		}
		return y;
	}

	/**
	 * The standard deviation of all values, as a population.
	 */
	protected static double stdDev(double[] values) {
		double sum = 0;
		double squares = 0;
		for (double value : values) {
			sum += value;
			squares += value * value;
		}
		// The variance is the mean of the squares minus the square of the mean, e.g. {1, 3}: 10/2
		// - 2*2 = 1; rounding can push it slightly below 0, hence max. An empty array gives NaN.
		double mean = sum / values.length;
		return Math.sqrt(Math.max(0, squares / values.length - mean * mean));
	}
}
