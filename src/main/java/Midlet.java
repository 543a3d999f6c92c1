import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point. It detects the vendor API, initialises the canvas and starts the game loop.
 */
public class Midlet extends MIDlet {
	static int mode;
	private static Midlet instance;
	
	GameCanvas canvas = new GameCanvas();
	
	public void destroyApp(boolean flag) {
		notifyDestroyed();
	}
	
	public void pauseApp() {
	}
	
	public void startApp() {
		canvas.display = Display.getDisplay(this);
		// A resume after pauseApp finds the canvas set up, its loop running and the screen still
		// current, so there is nothing to start again.
		if (instance == this)
			return;
		instance = this;
		
		// 0: generic, 1: Siemens API present, 2: Nokia API present
		mode = 0;
		try {
			Class.forName("com.siemens.mp.game.Sound");
			mode = 1;
		} catch (Exception e) {}
		// This probe runs after the Siemens probe, so a device that has both APIs ends up in mode
		// 2.
		try {
			Class.forName("com.nokia.mid.ui.DeviceControl");
			mode = 2;
		} catch (Exception e) {}
		canvas.init();
		canvas.display.setCurrent(canvas);
		
		// In mode 1 the loop runs on the thread that called startApp and never returns. Otherwise
		// the loop gets its own thread.
		if (mode == 1)
			canvas.run();
		else
			new Thread(canvas).start();
	}
	
	public static void quit() {
		instance.destroyApp(true);
		instance = null;
	}
}
