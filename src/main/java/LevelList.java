/*
 * Implicit list for choosing the room to start from. populate must run before a selection counts:
 * it appends one entry per room with its number and score, reselects the last choice and marks the
 * list ready. Selecting stores the index in the GameCanvas listener's selectedIndex and in the
 * static lastSelectedIndex, then returns through listener.show(). Back returns without a choice.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LevelList extends List implements NavigationListener {
	private static final Command okCommand = new Command("OK", Command.OK, 0);
	private static final Command backCommand = new Command("Späť", Command.BACK, 1);
	private static final Command deleteCommand = new Command("Smazat", Command.SCREEN, 0);
	
	private Display display;
	private NavigationListener listener;
	final byte stateIdle = 1;
	final byte stateSelecting = 2;
	final byte stateReady = 3;
	byte state;
	static int lastSelectedIndex = 0;
	
	public LevelList(String title) {
		super(title, List.IMPLICIT);
		setCommandListener(this);
	}
	
	public void open(final Display display, final NavigationListener listener) {
		this.listener = listener;
		this.display = display;
		show();
	}
	
	public void show() {
		display.setCurrent(this);
		setCommandListener(this);
	}
	
	public void commandAction(final Command command, final Displayable displayable) {
		if (command == backCommand) {
			listener.show();
		} else if (command == List.SELECT_COMMAND) {
			final int index = getSelectedIndex();
			
			if (state == stateReady) {
				((GameCanvas)listener).selectedIndex = index;
				lastSelectedIndex = index;
				listener.show();
			}
		}
	}
	
	public void populate(final int records) {
		for (int i = 0; i < records; ++i) {
			// For i = 0 with a score of 120, the entry reads "1. (120)".
			append("" + (i + 1) + Labels.dots[i < 4 ? i : 3] + " (" + RecordStorage.scores[i] + ")", null);
		}
		setSelectedIndex(lastSelectedIndex, true);
		addCommand(backCommand);
		state = stateReady;
	}
}
