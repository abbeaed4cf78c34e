package com.velritix.basiccore.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * The device's state as the programs read it: the sensors (Sensors On|Off, GetAccelerometer...,
 * GetLight...), the GPS (GPS On|Off, GetLatitude...) and the battery (GetBatteryLevel...).
 * The sensor and location listeners keep the last values; the battery is read from the
 * sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class DeviceState implements SensorEventListener, LocationListener {

	private final Context context;
	private final SensorManager sensorManager;
	private final LocationManager locationManager;
	private boolean active = false;
	private boolean gpsActive = false;
	private final float[] accel = new float[3], gyro = new float[3], magnetic = new float[3], orient = new float[3];
	private float light, pressure, proximity, temperature;
	private Location location = null;

	public DeviceState(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// Sensors On|Off: listens to every sensor the device has
	@SuppressWarnings("deprecation")
	public synchronized void setActive(boolean on) {
		if (sensorManager == null || on == active) return;
		active = on;
		if (!on) {
			sensorManager.unregisterListener(this);
			return;
		}
		int[] types = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
			Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_AMBIENT_TEMPERATURE };
		for (int type : types) {
			Sensor sensor = sensorManager.getDefaultSensor(type);
			if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public synchronized boolean isActive() { return active; }

	public synchronized float[] accelerometer() { return accel.clone(); }
	public synchronized float[] gyroscope() { return gyro.clone(); }
	public synchronized float[] magnetic() { return magnetic.clone(); }
	public synchronized float[] orientation() { return orient.clone(); }

	public List<Sensor> sensorList() {
		return sensorManager == null ? null : sensorManager.getSensorList(Sensor.TYPE_ALL);
	}

	@SuppressWarnings("deprecation")
	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER: System.arraycopy(v, 0, accel, 0, 3); break;
		case Sensor.TYPE_GYROSCOPE: System.arraycopy(v, 0, gyro, 0, 3); break;
		case Sensor.TYPE_MAGNETIC_FIELD: System.arraycopy(v, 0, magnetic, 0, 3); break;
		case Sensor.TYPE_ORIENTATION: System.arraycopy(v, 0, orient, 0, 3); break;
		case Sensor.TYPE_LIGHT: light = v[0]; break;
		case Sensor.TYPE_PRESSURE: pressure = v[0]; break;
		case Sensor.TYPE_PROXIMITY: proximity = v[0]; break;
		case Sensor.TYPE_AMBIENT_TEMPERATURE: temperature = v[0]; break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// GPS On|Off: location updates from the GPS provider
	@SuppressWarnings("MissingPermission")
	public synchronized void setGpsActive(boolean on) {
		if (locationManager == null || on == gpsActive) return;
		gpsActive = on;
		if (on) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
		else locationManager.removeUpdates(this);
	}

	@Override
	public synchronized void onLocationChanged(Location location) { this.location = location; }
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }
	@Override
	public void onProviderEnabled(String provider) { }
	@Override
	public void onProviderDisabled(String provider) { }

	// GetGpsStatus: 0 off, 1 on without a fix yet, 2 a fix is in
	public synchronized double gpsStatus() {
		if (!gpsActive) return LocationProvider.OUT_OF_SERVICE;
		return location == null ? LocationProvider.TEMPORARILY_UNAVAILABLE : LocationProvider.AVAILABLE;
	}
	// GetGpsTime: time of the last fix, milliseconds since 1970
	public synchronized double gpsTime() { return location == null ? 0 : location.getTime(); }

	// Sensors and GPS off at the end of a run
	public void stop() {
		setActive(false);
		setGpsActive(false);
	}

	private int battery(String key) {
		Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return status == null ? 0 : status.getIntExtra(key, 0);
	}

	// The single values, under the names the functions read them by
	public double valueA() { return battery(BatteryManager.EXTRA_LEVEL); }       // GetBatteryLevel
	public double valueB() { return battery(BatteryManager.EXTRA_SCALE); }       // GetBatteryScale
	public double valueE() { return battery(BatteryManager.EXTRA_STATUS); }      // GetBatteryStatus
	public double valueH() { return battery(BatteryManager.EXTRA_TEMPERATURE); } // GetBatteryTemp, tenths of a degree C
	public double valueI() { return battery(BatteryManager.EXTRA_VOLTAGE); }     // GetBatteryVolts, millivolts
	public synchronized double valueJ() { return location == null ? 0 : location.getLatitude(); }  // GetLatitude
	public synchronized double valueO() { return location == null ? 0 : location.getLongitude(); } // GetLongitude
	public synchronized double valueP() { return location == null ? 0 : location.getAltitude(); }  // GetAltitude
	public synchronized double valueQ() { return location == null ? 0 : location.getSpeed(); }     // GetSpeed
	public synchronized double valueS() { return location == null ? 0 : location.getBearing(); }   // GetBearing
	public synchronized double valueT() { return location == null ? 0 : location.getAccuracy(); }  // GetGpsAccuracy
	public synchronized double valueU() { return light; }       // GetLight
	public synchronized double valueV() { return pressure; }    // GetPressure
	public synchronized double valueX() { return proximity; }   // GetProximity
	public synchronized double valueZ() { return temperature; } // GetTemperature
}
