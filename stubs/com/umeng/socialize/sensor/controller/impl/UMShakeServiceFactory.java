/*
 * Stand-in for Umeng social's shake service factory
 * (com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory). Not the real SDK: a small
 * working replacement that listens to the accelerometer and, when the shake speed passes the
 * threshold, hands a screenshot of the activity to the listener.
 */
package com.umeng.socialize.sensor.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.sensor.controller.UMShakeService;

public class UMShakeServiceFactory {

	public static UMShakeService getShakeService(String descriptor) {
		return new ShakeService();
	}

	private static class ShakeService implements UMShakeService, SensorEventListener {

		/** Samples closer than this are skipped. */
		private static final long SAMPLE_MS = 100;
		/** One screenshot per shake: samples this soon after one are not checked. */
		private static final long SHOT_PAUSE_MS = 1000;

		private int threshold;
		private UMAppAdapter adapter;
		private UMScrShotController.OnScreenshotListener listener;
		private long lastTime;
		private long lastShotTime;
		private float lastSum;

		@Override
		public void setShakeSpeedShreshold(int speed) {
			threshold = speed;
		}

		/** Registering again (already listening) only changes the adapter and listener. */
		@Override
		public void registerShakeToScrShot(Activity activity, UMAppAdapter adapter,
				UMScrShotController.OnScreenshotListener listener) {
			this.adapter = adapter;
			this.listener = listener;
			SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}

		@Override
		public void unregisterShakeListener(Activity activity) {
			((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			long now = System.currentTimeMillis();
			long interval = now - lastTime;
			if (interval < SAMPLE_MS)
				return;
			float sum = event.values[0] + event.values[1] + event.values[2];
			float speed = Math.abs(sum - lastSum) / interval * 10000;
			lastTime = now;
			lastSum = sum;
			if (speed > threshold && now - lastShotTime > SHOT_PAUSE_MS) {
				lastShotTime = now;
				listener.onComplete(adapter.toBitmap());
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
