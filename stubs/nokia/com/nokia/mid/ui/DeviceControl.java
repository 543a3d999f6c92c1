package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia phone's vibrator and backlight, which no registry serves: it prints each
 * call it gets, so a run shows what the phone was asked to do.
 */
public class DeviceControl {
	public static void startVibra(int frequency, long duration) {
		System.out.println("DeviceControl.startVibra " + frequency + " " + duration);
	}
	
	public static void setLights(int light, int level) {
		System.out.println("DeviceControl.setLights " + light + " " + level);
	}
}
