import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Midlet in MicroEmulator without a display, record stores in memory. Surefire
 * runs each test class in a JVM of its own, so each class starts on a new phone.
 */
public abstract class PhoneTest {
	static Midlet midlet;
	static GameCanvas canvas;
	
	@BeforeClass
	public static void startPhone() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Midlet"});
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
	}
	
	/**
	 * Wipes the record stores and the settings, then starts the canvas again as a first start does.
	 */
	static void fresh() throws Exception {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; ++i) {
			RecordStore.deleteRecordStore(names[i]);
		}
		RecordStorage.roomCount = 0;
		RecordStorage.speedLevel = 1;
		RecordStorage.sizeSetting = 0;
		RecordStorage.soundOption = RecordStorage.vibraOption = RecordStorage.lightOption = true;
		RecordStorage.trainOption = false;
		restart();
	}
	
	/**
	 * Forgets what storage loaded and loads it again, as a restart of the MIDlet does.
	 */
	static void restart() {
		RecordStorage.solvedRooms = RecordStorage.recordCount = 0;
		RecordStorage.scores = null;
		canvas.removeMenuCommands();
		canvas.init();
	}
	
	/**
	 * Starts the room as the game loop does and gives update one mask a tick. Returns what the
	 * last update returned: false once the room is solved.
	 */
	static boolean play(int room, int[] masks) {
		canvas.startGame(room);
		boolean going = true;
		for (int i = 0; i < masks.length; ++i) {
			going = canvas.game.update(masks[i]);
		}
		return going;
	}
	
	static final int[] SOLVE_ROOM_1 = {2, 2, 2};
	static final int[] SOLVE_ROOM_2 = {2, 4, 2, 8, 2, 4, 4};
	
	/**
	 * Waits up to five seconds for the game loop thread.
	 */
	static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 100 && !check.done(); ++i) {
			Thread.sleep(50);
		}
	}
	
	interface Check {
		boolean done();
	}
}
