package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's backlight, which no registry serves: it prints each call it
 * gets, so a run shows what the phone was asked to do.
 */
public class Light {
	public static void setLightOn() {
		System.out.println("Light.setLightOn");
	}
	
	public static void setLightOff() {
		System.out.println("Light.setLightOff");
	}
}
