/**
 * Feedback through the Nokia UI API, with sound from one reused Sound object and vibration and
 * backlight from DeviceControl. The constructor probes support: startVibra with zero strength and
 * length marks vibration supported unless it throws, and lights are always reported supported.
 * playTone and vibrate act only when both the matching supported flag and the enabled flag are
 * true. setLights switches light 0 fully on or off regardless of those flags, and every device
 * call swallows its exceptions.
 */
class NokiaFeedback extends Feedback {
	com.nokia.mid.sound.Sound sound = new com.nokia.mid.sound.Sound(0, 1);
	
	boolean soundEnabled = false;
	boolean vibraEnabled = false;
	boolean soundSupported = false;
	boolean vibraSupported = false;
	boolean lightsSupported = false;
	
	NokiaFeedback() {
		try {
			Class.forName("com.nokia.mid.sound.Sound");
			soundSupported = true;
		} catch (Exception exception) {}
		try {
			com.nokia.mid.ui.DeviceControl.startVibra(0, 0L);
			vibraSupported = true;
		} catch (Exception exception) {}
		lightsSupported = true;
	}
	
	boolean hasSound() {
		return soundSupported;
	}
	
	boolean hasVibra() {
		return vibraSupported;
	}
	
	boolean hasLights() {
		return lightsSupported;
	}
	
	void setSoundEnabled(boolean b) {
		soundEnabled = b;
	}
	
	void setVibraEnabled(boolean b) {
		vibraEnabled = b;
	}
	
	void playTone(int tone, int duration) {
		if (!soundEnabled || !soundSupported)
			return;
		
		try {
			sound.init(tone, duration);
			sound.play(1);
		} catch (Exception exception) {}
	}
	
	void vibrate(int duration) {
		if (!vibraEnabled || !vibraSupported)
			return;
		
		try {
			com.nokia.mid.ui.DeviceControl.startVibra(100, duration);
		} catch (Exception exception) {}
	}
	
	void setLights(boolean on) {
		try {
			com.nokia.mid.ui.DeviceControl.setLights(0, on ? 100 : 0);
		} catch (Exception exception) {}
	}
}
