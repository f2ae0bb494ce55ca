/*
 * Reads a 1-Wire device (family 0x26) for temperature and for a pressure derived from its A/D
 * voltages. Each scheduled run finds and sets up the device once, keeping its state bytes, which
 * every later conversion and read call uses and refreshes. Temperature is sampled until the recent
 * readings settle, then calibrated and posted first. Pressure is sampled from channels 0 and 1
 * until the supply is in range and their difference is steady, then converted and posted. A device
 * or service error forces setup again on the next run.
 */
package wxservice.sensor.task;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer26;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;

import wxservice.IDataExchange;
import wxservice.IServiceControl;
import wxservice.Service;
import wxservice.ServiceException;
import wxservice.ValueException;

public class Barometer2438 extends SensorTask {

	private static final byte[] FAMILY = {0x26};

	private OneWireContainer26 container = null;
	private double[] pCoeffs = null;
	private double[] tCoeffs = null;

	public Barometer2438(String name, DSPortAdapter adapter, Properties config, IDataExchange dataExchange, IServiceControl serviceControl) {
		super(name, adapter, config, dataExchange);
		address = this.config.getProperty(this.name + '.' + "device.address", "null").trim();
		// Every pressure coefficient is multiplied by this factor, so it sets the scale of the
		// calibration output and of the range check in toPressure.
		String value = this.config.getProperty(this.name + '.' + "device.units", "29.53").trim();
		double units = Double.parseDouble(value);
		value =  this.config.getProperty(this.name + '.' + "sampling.interval", "60000").trim();
		long samplingInterval = Long.parseLong(value);	// millis
		value = config.getProperty(this.name + '.' + "calibration.pressure.2438", "26.6485;675.7e-3");
		String[] tokens = value.split("[;]");
		pCoeffs = new double[tokens.length];
		for (int ii=0; ii<tokens.length; ii++) {
			pCoeffs[ii] = Double.parseDouble(tokens[ii])*units;
		}
		value = config.getProperty(this.name + '.' + "calibration.temperature", "0.0;1.0");
		tokens = value.split("[;]");
		tCoeffs = new double[tokens.length];
		for (int ii=0; ii<tokens.length; ii++) {
			tCoeffs[ii] = Double.parseDouble(tokens[ii]);
		}
		serviceControl.scheduleTask(new ReadTask(), 0, samplingInterval);
	}

	private class ReadTask implements Runnable {

		private final String PRESSURE_NAME = name + '.' + "pressure";
		private final String TEMPERATURE_NAME = name + '.' + "temperature";

		private final String VALUE_ERROR_1 = Service.RESOURCES.getString("value.error.1");
		private final String VALUE_ERROR_2 = Service.RESOURCES.getString("value.error.2");

		private boolean initialize = true;

		/**
		 * Ring buffers of length population, used only for spread checks; unfilled slots stay 0.0
		 * and count in stdDev.
		 */
		private final double[] pValues = new double[population];
		private int pValuesIndex = 0;
		private final double[] tValues = new double[population];
		private int tValuesIndex = 0;
		private byte[] state = null;

		@Override
		public void run() {
			try {
				initDevice();
				// Temperature is posted first, so a failure while reading pressure still leaves
				// the temperature posted.
				dataExchange.post(TEMPERATURE_NAME, (float)getRmsTemperature());
				dataExchange.post(PRESSURE_NAME, (float)getRmsPressure());
			} catch (ServiceException | OneWireException exception) {
				LOGGER.warning(Service.toMessage(exception));
				LOGGER.log(Level.FINEST, exception.toString(), exception);
				initialize = true;
			} catch (RuntimeException exception) {
				LOGGER.severe(Service.toMessage(exception));
				LOGGER.log(Level.FINEST, exception.toString(), exception);
			}
		}

		private void initDevice() throws OneWireException, ServiceException {
			if (initialize) {
				container = (OneWireContainer26)findContainerEFT(address, FAMILY);
				container.setSpeedCheck(false);
				state = readDeviceEFT(container);		// Read initial state to preserve settings.
				setMaxTemperatureResolutionEFT(container, state);
				LOGGER.config(container.toString());
				initialize = false;
			}
		}

		private double getRmsPressure() throws OneWireException, ValueException {
			double vdd = 0.0;
			double vad = 0.0;
			long time0 = System.nanoTime();
			do {
				// Gives up after 100 seconds and reports the last pair of voltages.
				if (System.nanoTime() - time0 > 100000000000L) {
					Object[] args = {"Vdd", vdd, "Vad", vad};
					throw new ValueException(MessageFormat.format(VALUE_ERROR_2, args));
				}
				vdd = getDeviceVoltage(0);
				vad = getDeviceVoltage(1);
			} while ((vdd < 3 || vdd > 5.8) || deviation(vdd - vad) > 0.1);
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, "Vdd = {0}, Vad = {1}", new Object[]{vdd, vad});
			}
			return toPressure(vad);
		}

		private double deviation(double input) {
			pValues[pValuesIndex++ % pValues.length] = input;
			return stdDev(pValues);
		}

		private double toPressure(double vad) throws ValueException {
			double pressure = curveFit(vad, pCoeffs);
			// Scaled pressures outside 800..1100 are rejected rather than posted.
			if (pressure < 800 || pressure > 1100) {	// Excessive
				Object[] args = {"pressure", pressure};
				throw new ValueException(MessageFormat.format(VALUE_ERROR_1, args));
			}
			return pressure;
		}

		private double getDeviceVoltage(int channel) throws OneWireException {
			// The conversion must run before the read, or getADVoltageEFT would return an older
			// result.
			doADConvertEFT(container, channel, state);
			return getADVoltageEFT(container, channel, state);
		}

		private double getRmsTemperature() throws OneWireException, ValueException {
			long time0 = System.nanoTime();
			do {
				if (System.nanoTime() - time0 > 100000000000L) {
					Object[] args = {"stdDev(tValues)", stdDev(tValues)};
					throw new ValueException(MessageFormat.format(VALUE_ERROR_1, args));
				}
				tValues[++tValuesIndex % tValues.length] = getDeviceTemperature();
			} while (stdDev(tValues) > 1);
			return curveFit(tValues[tValuesIndex%tValues.length], tCoeffs);
		}

		private double getDeviceTemperature() throws OneWireException {
			doTemperatureConvertEFT(container, state);
			// State is re-read after conversion so that getTemperatureEFT sees the new result;
			// this also refreshes the state that the A/D calls use.
			state = readDeviceEFT(container);
			return getTemperatureEFT(container, state);
		}
	}
}
