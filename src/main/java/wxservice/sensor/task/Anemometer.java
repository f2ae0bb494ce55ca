/*
 * Measures wind speed by sampling a 1-Wire counter (family 0x1D) on a fixed schedule. Each run
 * finds the device once, then reads a counter page under exclusive bus access and timestamps the
 * read. The count and time deltas since the previous read become revolutions per second, and
 * curveFit maps that to the posted speed. Timing rejections are only logged, while device or
 * service failures force the device to be found again on the next run.
 */
package wxservice.sensor.task;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer1D;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;

import wxservice.IDataExchange;
import wxservice.IServiceControl;
import wxservice.Service;
import wxservice.ServiceException;
import wxservice.TimingAccessException;
import wxservice.TimingException;
import wxservice.ValueException;

public class Anemometer extends SensorTask {

	private static final byte[] FAMILY = {0x1d};

	private OneWireContainer1D container = null;
	private double cal = 0;
	private double[] coeffs = null;
	private long samplingInterval = 0;
	private int counterPage = 0;

	public Anemometer(String name, DSPortAdapter adapter, Properties config, IDataExchange dataExchange, IServiceControl serviceControl) {
		super(name, adapter, config, dataExchange);
		address = this.config.getProperty(this.name + '.' + "device.address", "null").trim();
		String value = this.config.getProperty(this.name + '.' + "num.magnets", "2").trim();
		// Counts per nanosecond become revolutions per second: 2 magnets give 5e8, and 30 counts
		// over 3e9 ns give 5e8*30/3e9 = 5. This is long division, so 3 magnets give 333333333.
		cal = 1000000000L/Long.parseLong(value);
		value = this.config.getProperty(this.name + '.' + "sampling.interval", "3000").trim();
		samplingInterval = Long.parseLong(value);	
		value  = this.config.getProperty(this.name + '.' + "device.channel", "14").trim();
		counterPage = Integer.parseInt(value);
		// Semicolon-separated coefficients, parsed in order for curveFit.
		value = config.getProperty(this.name + '.' + "calibration.speed", "0.0;1.096");
		String[] tokens = value.split("[;]");
		coeffs = new double[tokens.length];
		for (int ii=0; ii<tokens.length; ii++) {
			coeffs[ii] = Double.parseDouble(tokens[ii]);
		}
		// ReadTask's field initializers read samplingInterval, so it must be parsed before the
		// task is created here.
		serviceControl.scheduleTask(new ReadTask(), 0, samplingInterval);
	}

	private class ReadTask implements Runnable {

		private final String DATA_NAME = name + '.' + "speed";

		private final String VALUE_ERROR_1 = Service.RESOURCES.getString("value.error.1");
		private final String TIMING_ACCESS_ERROR = Service.RESOURCES.getString("timing.access.error");
		private final String TIMING_TOLERANCE_ERROR = Service.RESOURCES.getString("timing.tolerance.error");

		private final long MAX_ACCESS = 60000000; // 60ms
		/**
		 * With the default 3000 ms, minInterval is 1.5e9 ns and maxInterval is 3e10 ns.
		 */
		private final long minInterval = samplingInterval*500000;	// half the sampling interval, in nanos
		private final long maxInterval = samplingInterval*10000000; // ten times the sampling interval, in nanos

		private boolean initialize = true;
		private long prevTime = 0;
		/**
		 * Starting at Long.MAX_VALUE makes the first reading always take the count < prevCount
		 * branch, which only records the baseline count and time.
		 */
		private long prevCount = Long.MAX_VALUE;

		@Override
		public void run() {
			try {
				initDevice();
				dataExchange.post(DATA_NAME, (float)getSpeedEFT());
			} catch (TimingException exception) {
				LOGGER.fine(Service.toMessage(exception));
				LOGGER.log(Level.FINEST, exception.toString(), exception);
			} catch (ServiceException | OneWireException exception) {
				LOGGER.warning(Service.toMessage(exception));
				LOGGER.log(Level.FINEST, exception.toString(), exception);
				// Makes the next run call findContainerEFT again rather than reuse a stale
				// container.
				initialize = true;	// Force device initialization
			} catch (RuntimeException exception) {
				LOGGER.severe(Service.toMessage(exception));
				LOGGER.log(Level.FINEST, exception.toString(), exception);
			}
		}

		private void initDevice() throws OneWireException, ServiceException {
			if (initialize) {
				container = (OneWireContainer1D)findContainerEFT(address, FAMILY);
				LOGGER.config(container.toString());
				initialize = false;
			}
		}

		private double getSpeedEFT() throws OneWireException, TimingException, ValueException {
			// Only OneWireException and TimingAccessException are retried, for up to 10 seconds
			// before the last one is rethrown; other exceptions leave at once.
			long time0 = System.nanoTime();
			for (;;) {
				try {
					return getSpeedE();
				} catch (OneWireException|TimingAccessException exception) {
					if (System.nanoTime() - time0 > 10000000000L) throw exception;	/* 10 seconds */
					LOGGER.finer(Service.toMessage(exception));
				}
			}
		}

		private double getSpeedE() throws OneWireException, TimingException, ValueException {
			long count;
			long time0;
			long time1;
			try {
				beginExclusive();
				// Synchronize to minimize latency and increase accuracy
				time0 = System.nanoTime();
				count = container.readCounter(counterPage);
				time1 = System.nanoTime();
			} finally {
				// Releasing in finally frees the bus even when readCounter throws.
				endExclusive();
			}
			// A read that takes over 60 ms leaves its timestamp too uncertain to use, so the
			// sample is rejected before it reaches calculateRPS.
			if (time1 - time0 > MAX_ACCESS) {
				Object[] args = {"time1 - time0", (time1-time0)*1.0E-6};	// Diagnostic message formatting
				throw new TimingAccessException(MessageFormat.format(TIMING_ACCESS_ERROR, args));
			}
			return curveFit(calculateRPS(count, time1), coeffs);
		}

		/**
		 * Calculates Revolutions Per Second.
		 * @param count counter page value.
		 * @param time nanos
		 * @return Revolutions Per Second.
		 * @throws TimingException interval out of tolerance
		 * @throws ValueException counter page range 
		 */
		private double calculateRPS(long count, long time) throws TimingException, ValueException {
			// prevTime and prevCount are updated before the tolerance checks, so after a rejected
			// interval the next one is measured from this reading.
			long diffTime = time - prevTime;
			long diffCount = count - prevCount;
			prevTime = time;
			if (count < prevCount) {
				// counter rollover, bad timing or device error
				Object[] args = {"count < prevCount", count};
				prevCount = count;	// next success uses valid base
				throw new ValueException(MessageFormat.format(VALUE_ERROR_1, args));
			}
			prevCount = count;
			// diagnostics as milliseconds
			if (diffTime < minInterval) {
				// bad timing
				Object[] args = {"diffTime < minInterval", diffTime*1.0E-6};
				throw new TimingException(MessageFormat.format(TIMING_TOLERANCE_ERROR, args));
			}
			if (diffTime > maxInterval) {
				// bad timing
				Object[] args = {"diffTime > maxInterval", diffTime*1.0E-6};
				throw new TimingException(MessageFormat.format(TIMING_TOLERANCE_ERROR, args));
			}
			// cal converts counts per nanosecond into revolutions per second.
			return cal*diffCount/diffTime;
		}
	}
}
