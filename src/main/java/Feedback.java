/**
 * No-op device feedback: every capability query returns false and every action does nothing, so
 * subclasses override only what their device API supports.
 */
class Feedback {
	boolean hasSound() {
		return false;
	}
	
	boolean hasVibra() {
		return false;
	}
	
	boolean hasLights() {
		return false;
	}
	
	void setSoundEnabled(boolean b) {
	}
	
	void setVibraEnabled(boolean b) {
	}
	
	void vibrate(int duration) {
	}
	
	void playTone(int tone, int duration) {
	}
	
	void setLights(boolean on) {
	}
}
