import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays one room at a time for GameCanvas: Tlappy walks, pushes and shoots stones until the red
 * stone stands on the target. Every tick draws the frame into screen.
 */
class GameLogic {
	static final byte WALL = '#';
	static final byte FLOOR = ' ';
	static final byte TARGET = '.';
	static final byte TLAPPY = '@';
	static final byte RED = '*';
	static final byte GREY = 'o';
	
	Image screen;
	/**
	 * The action waiting for the next tick, -1 for none. The canvas clears it on every command.
	 */
	int pendingAction = -1;
	/**
	 * Tick length in milliseconds, also the length of each tone and vibration.
	 */
	int tickDelay = 60;
	Feedback feedback;
	boolean mono;
	int width;
	int height;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	int room;
	int columns;
	int rows;
	/**
	 * The ground of each cell (WALL, FLOOR or TARGET) and the stone on it (RED, GREY or 0), row by
	 * row.
	 */
	byte[] cells;
	byte[] stones;
	int position;
	int target;
	/**
	 * Index offset of the last step key's direction, which is where a shot goes.
	 */
	int step;
	int moves;
	int tile;
	
	void init(int width, int height, int numColors) {
		this.width = width;
		this.height = height;
		mono = numColors <= 2;
		screen = Image.createImage(width, height);
		// Picked by the vendor API that Midlet found; MMAPI is probed the same way.
		if (Midlet.mode == 1) {
			feedback = new SiemensFeedback();
		} else if (Midlet.mode == 2) {
			feedback = new NokiaFeedback();
		} else {
			try {
				Class.forName("javax.microedition.media.Manager");
				feedback = new MmapiFeedback();
			} catch (Exception e) {
				feedback = new Feedback();
			}
		}
		RecordStorage.soundAvailable = feedback.hasSound();
		RecordStorage.vibraAvailable = feedback.hasVibra();
		RecordStorage.lightsAvailable = feedback.hasLights();
	}
	
	void showTitle() {
		Graphics g = clear();
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(mono ? 0 : 0xD01010);
		g.drawString("Tlappy", width / 2, height / 3, Graphics.HCENTER | Graphics.BASELINE);
		tile = 16;
		int left = width / 2 - tile * 3 / 2;
		int top = height / 2;
		drawCell(g, FLOOR, 0, left, top);
		drawCell(g, FLOOR, RED, left + tile, top);
		drawCell(g, TARGET, 0, left + 2 * tile, top);
		step = 1;
		drawTlappy(g, left, top);
	}
	
	void prepareExit() {
		clear();
	}
	
	void startRoom(int room) {
		byte[] data = RecordStorage.readRoomRecord(room);
		this.room = room;
		columns = data[0] & 0xFF;
		rows = (data.length - 1) / columns;
		cells = new byte[columns * rows];
		stones = new byte[columns * rows];
		for (int i = 0; i < cells.length; ++i) {
			byte c = data[i + 1];
			if (c == RED || c == GREY) {
				stones[i] = c;
				c = FLOOR;
			} else if (c == TLAPPY) {
				position = i;
				c = FLOOR;
			} else if (c == TARGET) {
				target = i;
			}
			cells[i] = c;
		}
		step = -columns;
		moves = 0;
		tile = RecordStorage.sizeSetting == 0 ? 10 : 16;
		feedback.setSoundEnabled(RecordStorage.soundOption);
		feedback.setVibraEnabled(RecordStorage.vibraOption);
		feedback.setLights(RecordStorage.lightOption);
		draw(null);
	}
	
	/**
	 * One tick. Mask bits: left 1, right 2, up 4, down 8, fire 16. Returns false once the red stone
	 * stands on the target.
	 */
	boolean update(int mask) {
		int next = 0;
		if ((mask & 1) != 0) {
			next = -1;
		} else if ((mask & 2) != 0) {
			next = 1;
		} else if ((mask & 4) != 0) {
			next = -columns;
		} else if ((mask & 8) != 0) {
			next = columns;
		}
		if (next != 0) {
			step = next;
			next = position + step;
			if (stones[next] != 0 && push(next)) {
				feedback.playTone(440, tickDelay);
				position = next;
				++moves;
			} else if (stones[next] == 0 && cells[next] != WALL) {
				position = next;
				++moves;
			} else {
				feedback.vibrate(tickDelay);
			}
		}
		if ((mask & 16) != 0) {
			feedback.playTone(1760, tickDelay);
			int cell = position + step;
			while (cells[cell] != WALL && stones[cell] == 0) {
				cell += step;
			}
			if (stones[cell] != 0 && push(cell)) {
				++moves;
			}
		}
		if (stones[target] != RED) {
			draw(null);
			return true;
		}
		feedback.playTone(3520, tickDelay);
		// Training records nothing.
		if (!RecordStorage.trainOption) {
			if (room == RecordStorage.solvedRooms) {
				RecordStorage.scores[room] = moves;
				RecordStorage.saveSolvedRooms(RecordStorage.solvedRooms + 1);
			} else if (moves < RecordStorage.scores[room]) {
				RecordStorage.scores[room] = moves;
			}
			RecordStorage.saveRoomData();
		}
		draw("Vyriešené! Ťahy: " + moves);
		return false;
	}
	
	/**
	 * Moves the stone at cell one step on when the cell beyond is free floor or target.
	 */
	boolean push(int cell) {
		int beyond = cell + step;
		if (cells[beyond] == WALL || stones[beyond] != 0) {
			return false;
		}
		stones[beyond] = stones[cell];
		stones[cell] = 0;
		return true;
	}
	
	Graphics clear() {
		Graphics g = screen.getGraphics();
		g.setColor(mono ? 0xFFFFFF : 0x302018);
		g.fillRect(0, 0, width, height);
		return g;
	}
	
	/**
	 * Draws the room under a status line, centred, or following Tlappy where it is larger than the
	 * screen. A message is shown in a box across the middle.
	 */
	void draw(String message) {
		Graphics g = clear();
		int top = font.getHeight();
		int left = offset(width, columns, position % columns);
		int down = top + offset(height - top, rows, position / columns);
		for (int i = 0; i < cells.length; ++i) {
			drawCell(g, cells[i], stones[i], left + i % columns * tile, down + i / columns * tile);
		}
		drawTlappy(g, left + position % columns * tile, down + position / columns * tile);
		g.setColor(mono ? 0xFFFFFF : 0x302018);
		g.fillRect(0, 0, width, top);
		g.setFont(font);
		g.setColor(mono ? 0 : 0xFFFFFF);
		g.drawString("" + (room + 1) + ". miestnosť", 2, 0, Graphics.LEFT | Graphics.TOP);
		g.drawString("Ťahy: " + moves, width - 2, 0, Graphics.RIGHT | Graphics.TOP);
		if (message != null) {
			int w = font.stringWidth(message) + 8;
			g.setColor(0xFFFFFF);
			g.fillRect((width - w) / 2, height / 2 - top, w, 2 * top);
			g.setColor(0);
			g.drawRect((width - w) / 2, height / 2 - top, w, 2 * top);
			g.drawString(message, width / 2, height / 2 - top / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}
	
	int offset(int size, int count, int at) {
		int span = count * tile;
		if (span <= size) {
			return (size - span) / 2;
		}
		int result = size / 2 - at * tile - tile / 2;
		if (result > 0) {
			result = 0;
		}
		if (result < size - span) {
			result = size - span;
		}
		return result;
	}
	
	void drawCell(Graphics g, int ground, int stone, int x, int y) {
		g.setColor(ground == WALL ? (mono ? 0 : 0x8A5A34) : 0xFFFFFF);
		g.fillRect(x, y, tile, tile);
		if (ground == TARGET) {
			g.setColor(mono ? 0 : 0xFF0000);
			g.drawRect(x + 1, y + 1, tile - 3, tile - 3);
		}
		if (stone == RED || (stone == GREY && !mono)) {
			g.setColor(stone == RED ? (mono ? 0 : 0xD01010) : 0x909090);
			g.fillArc(x + 1, y + 1, tile - 2, tile - 2, 0, 360);
		} else if (stone == GREY) {
			g.setColor(0);
			g.drawArc(x + 1, y + 1, tile - 3, tile - 3, 0, 360);
		}
	}
	
	/**
	 * Tlappy is a rounded square with an eye towards the last step key.
	 */
	void drawTlappy(Graphics g, int x, int y) {
		g.setColor(mono ? 0 : 0x2060E0);
		g.drawRoundRect(x + 1, y + 1, tile - 3, tile - 3, tile / 2, tile / 2);
		if (!mono) {
			g.fillRoundRect(x + 1, y + 1, tile - 2, tile - 2, tile / 2, tile / 2);
		}
		int eyeX = step == 1 ? 1 : step == -1 ? -1 : 0;
		int eyeY = step == -1 || step == 1 ? 0 : step < 0 ? -1 : 1;
		int eye = tile / 4;
		g.setColor(mono ? 0 : 0xFFFFFF);
		g.fillRect(x + tile / 2 - eye / 2 + eyeX * eye, y + tile / 2 - eye / 2 + eyeY * eye, eye, eye);
	}
}
