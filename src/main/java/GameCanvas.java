/*
 * Game screen and main loop: init loads storage, sizes the GameLogic image to the canvas and
 * builds the menu, then run ticks forever about every tickSpeed ms. While the canvas is shown,
 * each tick ORs the held key bits and either advances game.update or starts the room a menu or
 * LevelList put in selectedIndex. When a room ends or a leave is requested, the menu is rebuilt.
 * Room start and leave commands reach the loop only through selectedIndex and leaveRequested, and
 * screens opened from the menu come back through show().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class GameCanvas extends Canvas implements Runnable, NavigationListener {
	Command roomCommand;
	Command startCommand       = new Command("Začať od...",    Command.SCREEN, 1);
	Command manageRoomsCommand = new Command("Správa miestností", Command.SCREEN, 1);
	Command scoreCommand       = new Command("Skóre",          Command.SCREEN, 1);
	Command aboutCommand       = new Command("O hre",          Command.SCREEN, 1);
	Command registerCommand    = new Command("Registrácia",    Command.SCREEN, 1);
	Command settingsCommand    = new Command("Nastavenie",     Command.SCREEN, 1);
	Command exitCommand        = new Command("Koniec",         Command.SCREEN, 1);
	Command leaveRoomCommand   = new Command("Opustiť miestnosť", Command.SCREEN, 1);
	Command previewCommand     = new Command("Ukážky miestností", Command.SCREEN, 1);
	/**
	 * Tracked by showNotify and hideNotify; while false, run neither updates nor repaints but
	 * keeps its tick timing.
	 */
	private boolean shown = true;
	/**
	 * Each direction mask holds its own bit while its key is down and 0 after release (left 1,
	 * right 2, up 4, down 8, fire 16), so run can OR them; up plus left held gives 5.
	 */
	int upMask;
	int leftMask;
	int rightMask;
	int downMask;
	int fireMask;
	GameLogic game = new GameLogic();
	boolean leaveRequested;
	/**
	 * -1 means no room is pending; the room command or LevelList stores a 0-based room index, and
	 * run starts that room on its next tick and resets this to -1.
	 */
	int selectedIndex;
	/**
	 * When true, the next show() rebuilds the menu so its room label and entries follow current
	 * storage values.
	 */
	boolean needsRefresh = false;
	Display display;
	final int zero = 0;
	final int seed = 147258;
	/**
	 * Loop period in ms; startGame sets it to 120 - 30 * speedLevel, so speed levels 0, 1 and 2
	 * give 120, 90 and 60.
	 */
	int tickSpeed = 60;
	final byte byteZero = 0;
	final byte byteOne = 1;
	final byte byteTwo = 2;
	boolean ready = false;
	long timestamp = 0L;
	
	public void showNotify() {
		shown = true;
	}
	
	public void hideNotify() {
		shown = false;
	}
	
	/**
	 * Fixed at 1, so buildMenu offers startCommand only after a solved room, never adds
	 * registerCommand, and never forces the room back to the first.
	 */
	byte roomMode() {
		return 1;
	}
	
	/**
	 * The room command is removed only while it exists, since a host may throw on a null
	 * command, so this can run before any room command exists.
	 */
	void removeMenuCommands() {
		removeCommand(exitCommand);
		removeCommand(leaveRoomCommand);
		removeCommand(aboutCommand);
		removeCommand(settingsCommand);
		removeCommand(previewCommand);
		removeCommand(registerCommand);
		removeCommand(manageRoomsCommand);
		removeCommand(scoreCommand);
		removeCommand(startCommand);
		if (roomCommand != null)
			removeCommand(roomCommand);
		roomCommand = null;
	}
	
	public void paint(final Graphics g) {
		// GameLogic draws into its off-screen screen image; painting only copies that image to the
		// top-left corner.
		g.drawImage(game.screen, 0, 0, 0);
	}
	
	void buildMenu() {
		// The label shows the next unsolved room, 1-based and capped at recordCount: 3 of 10
		// solved gives room 4, while 10 of 10 gives 11, reduced to 10. The dots index caps at 3,
		// so room 4 and up all use the fourth suffix.
		int room = RecordStorage.solvedRooms + 1;
		if (room > RecordStorage.recordCount) {
			room--;
		}
		if (roomMode() < 1) {
			room = 1;
		}
		roomCommand = new Command("" + room + Labels.dots[room < 4 ? room - 1 : 3] + " miestnosť", Command.SCREEN, 1);
		
		addCommand(roomCommand);
		
		if ((RecordStorage.solvedRooms > 0 && roomMode() == 1) || roomMode() == 2) {
			addCommand(startCommand);
		}
		
		addCommand(scoreCommand);
		
		if (roomMode() != 1) {
			addCommand(registerCommand);
		}
		
		addCommand(settingsCommand);
		addCommand(aboutCommand);
		addCommand(exitCommand);
		setCommandListener(this);
		
		game.showTitle();
	}
	
	void showLeaveMenu() {
		addCommand(leaveRoomCommand);
		setCommandListener(this);
	}
	
	public void keyPressed(int key) {
		// Canvas game actions are turned into keypad digits, so arrows and digits share one path.
		switch (getGameAction(key)) {
		case UP:    key = '2'; break;
		case DOWN:  key = '8'; break;
		case LEFT:  key = '4'; break;
		case RIGHT: key = '6'; break;
		case FIRE:  key = '5'; break;
		}
		// Only the five keypad digits change a mask; other keys are ignored.
		switch (key) {
		case '2': upMask    = 4;  break;
		case '4': leftMask  = 1;  break;
		case '6': rightMask = 2;  break;
		case '8': downMask  = 8;  break;
		case '5': fireMask  = 16; break;
		}
	}
	
	/**
	 * Uses the same mapping as keyPressed, so releasing an arrow clears the bit its press set.
	 */
	public void keyReleased(int key) {
		switch (getGameAction(key)) {
		case UP:    key = '2'; break;
		case DOWN:  key = '8'; break;
		case LEFT:  key = '4'; break;
		case RIGHT: key = '6'; break;
		case FIRE:  key = '5'; break;
		}
		switch (key) {
		case '2': upMask    = 0; break;
		case '4': leftMask  = 0; break;
		case '6': rightMask = 0; break;
		case '8': downMask  = 0; break;
		case '5': fireMask  = 0; break;
		}
	}
	
	/**
	 * Commands are removed before buildMenu adds them again, so no entry is doubled.
	 */
	public void show() {
		if (needsRefresh) {
			needsRefresh = false;
			removeMenuCommands();
			buildMenu();
		}
		display.setCurrent(this);
		setCommandListener(this);
	}
	
	public void commandAction(final Command command, final Displayable displayable) {
		game.pendingAction = -1;
		if (command == exitCommand) {
			// The repaint is forced to finish before Midlet.quit, so the frame from prepareExit is
			// drawn first.
			removeMenuCommands();
			game.prepareExit();
			repaint();
			serviceRepaints();
			Midlet.quit();
		} else if (command == roomCommand) {
			// Picks the first unsolved room as a 0-based index: 3 solved gives index 3, which is
			// room 4. With all rooms solved the index equals recordCount and steps back to the
			// last room.
			selectedIndex = RecordStorage.solvedRooms;
			if (selectedIndex == RecordStorage.recordCount)
				--selectedIndex;
			if (roomMode() < 1)
				selectedIndex = 0;
		} else if (command == leaveRoomCommand) {
			// Only flagged here; run ends the room and rebuilds the menu on its own next tick.
			leaveRequested = true;
		} else if (command == startCommand) {
			// Offers the solved rooms plus the next one, capped at recordCount: 3 of 10 solved
			// lists 4 entries.
			int rooms = RecordStorage.solvedRooms + 1;
			if (rooms > RecordStorage.recordCount)
				rooms = RecordStorage.recordCount;
			if (roomMode() == 2)
				rooms = RecordStorage.recordCount;
			final LevelList levelList = new LevelList("Začať od...");
			levelList.populate(rooms);
			levelList.open(display, this);
		} else if (command == scoreCommand) {
			final OptionsForm optionsForm = new OptionsForm("Skóre");
			optionsForm.showScore();
			optionsForm.open(display, this);
		} else if (command == aboutCommand) {
			final OptionsForm optionsForm = new OptionsForm("O hre");
			optionsForm.showHelp();
			optionsForm.open(display, this);
		} else if (command == settingsCommand) {
			final OptionsForm optionsForm = new OptionsForm("Nastavenie");
			optionsForm.fillSettings();
			optionsForm.open(display, this);
		}
	}
	
	void startGame(int room) {
		removeMenuCommands();
		game.startRoom(room);
		game.tickDelay = tickSpeed = 120 - 30 * RecordStorage.speedLevel;
		// Masks are cleared so a key still held from the menu does not act in the new room.
		fireMask = downMask = upMask = rightMask = leftMask = 0;
		showLeaveMenu();
	}
	
	public void init() {
		RecordStorage.initStorage();
		// Storage must load before buildMenu reads solvedRooms and recordCount, and display must
		// already be set because numColors is read from it.
		game.init(getWidth(), getHeight(), display.numColors());
		buildMenu();
	}
	
	public void run() {
		leaveRequested = false;
		boolean playing = false;
		selectedIndex = -1;
		while (true) {
			// Shadows the field; it marks the tick start so the sleep below takes off the time
			// spent working.
			final long timestamp = System.currentTimeMillis();
			if (shown) {
				final int mask = leftMask | rightMask | upMask | downMask | fireMask;
				if (playing) {
					// update returns false when the room ends. The final frame is then painted and
					// held for tickSpeed * 10 ms (900 ms at 90) before the menu comes back.
					playing = game.update(mask);
					if (!playing) {
						removeMenuCommands();
						repaint();
						serviceRepaints();
						try {
							Thread.sleep(tickSpeed * 10);
						} catch (InterruptedException ex) {}
						buildMenu();
					} else {
						if (leaveRequested) {
							removeMenuCommands();
							leaveRequested = false;
							playing = false;
							buildMenu();
						}
					}
				} else {
					if (selectedIndex != -1) {
						startGame(selectedIndex);
						selectedIndex = -1;
						playing = true;
					}
				}
				repaint();
				// Only during play is the repaint forced to finish inside the tick, which keeps
				// frames in step with updates.
				if (playing) {
					serviceRepaints();
				}
			}
			final long elapsed = System.currentTimeMillis() - timestamp;
			// Sleeps out the rest of the period: 30 ms of work at tickSpeed 90 sleeps 60 ms, and
			// work longer than the period skips the sleep.
			if (elapsed < tickSpeed){
				try {
					Thread.sleep(tickSpeed - elapsed);
				} catch (InterruptedException ex2) {}
			}
		}
	}
}
