/*
 * Stand-in for Umeng social's shake service (com.umeng.socialize.sensor.controller.UMShakeService).
 * Not the real SDK; UMShakeServiceFactory makes the working replacement: shaking the phone takes a
 * screenshot.
 */
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;

public interface UMShakeService {

	void setShakeSpeedShreshold(int speed);

	void registerShakeToScrShot(Activity activity, UMAppAdapter adapter,
			UMScrShotController.OnScreenshotListener listener);

	void unregisterShakeListener(Activity activity);
}
