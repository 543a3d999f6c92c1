/*
 * Static persistence layer over MIDP record stores. Settings live in record 1 of the store "cfg".
 * Each room pack is a pair of stores named by a base name: "<name>.d" holds a title in record 1
 * and one level in each later record, and "<name>.s" holds the solved count in record 1 and the
 * scores in record 2. initStorage reads the settings, installing the bundled pack and a new cfg
 * when that fails. scanRooms then fills roomNames, and loadRoom fills recordCount, solvedRooms and
 * scores for roomNames[roomIndex], the pack every later read and write acts on.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStorage {
	/**
	 * Number of levels in the loaded pack: the records in its .d store minus the title record.
	 */
	static int recordCount;
	/**
	 * Solved levels in the loaded pack, which is also how many scores record 2 of the .s store
	 * holds.
	 */
	static int solvedRooms;
	static int[] scores;
	static String roomTitle;
	/**
	 * Running total of level records added by installRoom; nothing shown resets it.
	 */
	public static int recordsWritten;
	public static boolean soundAvailable = false;
	public static boolean vibraAvailable = false;
	public static boolean lightsAvailable = false;
	
	/**
	 * ensureConfigStore must run before saveConfig, which opens cfg without creating it and
	 * overwrites record 1. Always returns 0.
	 */
	public static int initStorage() {
		if (loadConfig() != 0) {
			installDefaultRooms();
			ensureConfigStore();
			saveConfig();
		}
		// roomNames must be filled before loadRoom indexes it.
		scanRooms();
		loadRoom(roomIndex);
		return 0;
	}
	
	public static void loadRoom(final int index) {
		// The counters are zeroed first, so a failed load leaves recordCount and solvedRooms at 0.
		// Any exception skips the remaining steps and only closes the store. A .d store with 11
		// records gives 10 levels.
		roomIndex = index;
		recordCount = 0;
		solvedRooms = 0;
		RecordStore roomStore = null;
		try {
			roomStore = RecordStore.openRecordStore(roomNames[roomIndex] + ".d", false);
			recordCount = roomStore.getNumRecords() - 1;
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(roomStore.getRecord(1)));
			roomTitle = stream.readUTF();
			stream.close();
			roomStore.closeRecordStore();
			// One score per level, zeroed. Only the first solvedRooms entries are then read from
			// record 2.
			scores = new int[recordCount];
			for (int i = 0; i < recordCount; ++i) {
				scores[i] = 0;
			}
			roomStore = RecordStore.openRecordStore(roomNames[roomIndex] + ".s", false);
			stream = new DataInputStream(new ByteArrayInputStream(roomStore.getRecord(1)));
			solvedRooms = stream.readInt();
			stream.close();
			stream = new DataInputStream(new ByteArrayInputStream(roomStore.getRecord(2)));
			// solvedRooms must not exceed recordCount, and record 2 must hold at least solvedRooms
			// ints.
			for (int i = 0; i < solvedRooms; ++i) {
				scores[i] = stream.readInt();
			}
			stream.close();
			roomStore.closeRecordStore();
		} catch (Exception ex) {
			try {
				if (roomStore != null) {
					roomStore.closeRecordStore();
				}
			} catch (Exception ex2) {}
		}
	}
	
	/**
	 * Creates cfg if it is missing and appends an empty record, which in a new store is record 1
	 * for saveConfig to overwrite. Returns 1 on failure.
	 */
	private static int ensureConfigStore() {
		int result = 0;
		try {
			final RecordStore configStore = RecordStore.openRecordStore("cfg", true);
			configStore.addRecord(null, 0, 0);
			configStore.closeRecordStore();
		} catch (Exception ex) {
			result = 1;
		}
		return result;
	}
	
	private static int installDefaultRooms() {
		// Reads the whole bundled resource into memory and installs it under its resource path, so
		// the base name is "default" and the title is "/default.rooms"; roomIndex then points at
		// the first pack.
		final ResourceReader resourceReader = new ResourceReader();
		final int length = resourceReader.size("/default.rooms");
		final byte[] array = new byte[length];
		resourceReader.open("/default.rooms");
		resourceReader.read(array, 0, length);
		resourceReader.close();
		installRoom("/default.rooms", array);
		roomIndex = 0;
		return 0;
	}
	
	public static int saveSolvedRooms(final int n) {
		int result = 0;
		RecordStore roomStore = null;
		// The in-memory count changes even when the write fails. Record 1 must already exist, as
		// installRoom creates it; returns 1 on failure.
		solvedRooms = n;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			new DataOutputStream(byteArrayOutputStream).writeInt(solvedRooms);
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			roomStore = RecordStore.openRecordStore(roomNames[roomIndex] + ".s", true);
			roomStore.setRecord(1, byteArray, 0, byteArray.length);
			roomStore.closeRecordStore();
		} catch (Exception ex) {
			try {
				if (roomStore != null) {
					roomStore.closeRecordStore();
				}
			} catch (Exception ex2) {}
			result = 1;
		}
		return result;
	}
	
	/**
	 * Writes the first solvedRooms scores to record 2. loadRoom reads back that many ints, so the
	 * saved count and this record must agree.
	 */
	public static int saveRoomData() {
		int result = 0;
		RecordStore roomStore = null;
		DataOutputStream stream = null;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			stream = new DataOutputStream(byteArrayOutputStream);
			// Three solved levels give a 12-byte record of three big-endian ints, which replaces
			// record 2 whole.
			for (int i = 0; i < solvedRooms; ++i) {
				stream.writeInt(scores[i]);
			}
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			roomStore = RecordStore.openRecordStore(roomNames[roomIndex] + ".s", true);
			roomStore.setRecord(2, byteArray, 0, byteArray.length);
			roomStore.closeRecordStore();
		} catch (Exception ex) {
			try {
				if (roomStore != null) {
					roomStore.closeRecordStore();
				}
			} catch (Exception ex2) {}
			result = 1;
		}
		return result;
	}
	
	/**
	 * Returns the text between the last '/', '?', '=' or '&' and the last '.'. For example,
	 * "get?f=pack.rooms" gives "pack". Without a '.' after the separator, everything after it is
	 * returned.
	 */
	public static String baseName(final String s) {
		final int slash = s.lastIndexOf('/');
		final int question = s.lastIndexOf('?');
		final int equals = s.lastIndexOf('=');
		final int ampersand = s.lastIndexOf('&');
		
		int separator = slash;
		if (question > separator) {
			separator = question;
		}
		if (equals > separator) {
			separator = equals;
		}
		if (ampersand > separator) {
			separator = ampersand;
		}
		
		final int dot = s.lastIndexOf('.');
		// A dot at index 0 is not taken as an extension. "/default.rooms" has its separator at 0
		// and its dot at 8, giving "default".
		if (dot > 0 && dot > separator) {
			return s.substring(separator + 1, dot);
		}
		return s.substring(separator + 1);
	}
	
	public static int installRoom(final String name, final byte[] data) {
		int result = 0;
		RecordStore roomStore = null;
		// byte 0 holds the number of records; each record is prefixed by its length
		final int levels = data[0] & 0xFF;
		// Byte 1 gives the length of a block skipped before the first level: with data[1] = 5, the
		// first length byte is at offset 7. One length byte caps each level at 255 bytes.
		int offset = 2 + (data[1] & 0xFF);
		final String baseName = baseName(name);
		DataOutputStream stream = null;
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			stream = new DataOutputStream(byteArrayOutputStream);
			// Removing any pack with the same base name first makes the title record 1 and the
			// levels records 2 onward; deleteRoom does nothing while roomCount is 0.
			deleteRoom(baseName);
			// Record 1 of the .d store holds the name passed in, which loadRoom reads back as
			// roomTitle.
			stream.writeUTF(name);
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			roomStore = RecordStore.openRecordStore(baseName + ".d", true);
			roomStore.addRecord(byteArray, 0, byteArray.length);
			for (int j = 0; j < levels; ++j) {
				final int length = data[offset++] & 0xFF;
				roomStore.addRecord(data, offset, length);
				offset += length;
				++recordsWritten;
			}
			roomStore.closeRecordStore();
			byteArrayOutputStream.reset();
			// After the reset, the same stream yields a 4-byte zero int that is used for both .s
			// records: solvedRooms 0, and a scores record from which loadRoom then reads no ints.
			stream.writeInt(0);
			final byte[] zeroRecord = byteArrayOutputStream.toByteArray();
			roomStore = RecordStore.openRecordStore(baseName + ".s", true);
			roomStore.addRecord(zeroRecord, 0, zeroRecord.length);
			roomStore.addRecord(zeroRecord, 0, zeroRecord.length);
			roomStore.closeRecordStore();
			stream.close();
			byteArrayOutputStream.close();
		} catch (Exception ex) {
			try {
				if (roomStore != null) {
					roomStore.closeRecordStore();
				}
			} catch (Exception ex2) {}
			deleteRoom(baseName);
			result = 1;
		}
		return result;
	}
	
	public static byte[] readRoomRecord(final int n) {
		// Level n, counted from 0, is record n + 2 because record 1 holds the title, so level 0 is
		// record 2. Returns null if the store or record cannot be read.
		byte[] array = null;
		RecordStore roomStore = null;
		try {
			roomStore = RecordStore.openRecordStore(roomNames[roomIndex] + ".d", false);
			array = new byte[roomStore.getRecordSize(n + 2)];
			roomStore.getRecord(n + 2, array, 0);
			roomStore.closeRecordStore();
		} catch (Exception ex) {
			try {
				if (roomStore != null) {
					roomStore.closeRecordStore();
				}
			} catch (Exception ex2) {}
		}
		return array;
	}
	
	public static int deleteRoom(final String name) {
		// Deletes both stores of a pack, ignoring any that are missing, and rescans. If roomIndex
		// is now past the end, it steps back one and is saved: with 3 packs at index 2, deleting
		// one gives index 1. Always returns 0.
		if (RecordStorage.roomCount == 0) {
			return 0;
		}
		try {
			RecordStore.deleteRecordStore(name + ".d");
		} catch (Exception ex2) {}
		try {
			RecordStore.deleteRecordStore(name + ".s");
		} catch (Exception ex) {}
		scanRooms();
		if (roomIndex >= RecordStorage.roomCount) {
			--roomIndex;
			saveConfig();
		}
		return 0;
	}
	
	public static int scanRooms() {
		final String[] listRecordStores = RecordStore.listRecordStores();
		// With no stores at all, roomCount and roomNames keep their previous values.
		if (listRecordStores == null) {
			return 0;
		}
		final int length = listRecordStores.length;
		RecordStorage.roomCount = 0;
		for (int i = 0; i < length; ++i) {
			// A store counts as a pack when ".d" occurs after the first character of its name.
			if (listRecordStores[i].indexOf(".d") > 0) {
				++RecordStorage.roomCount;
			}
		}
		final long[] modified = new long[length];
		// If opening one store throws, the loop stops and the rest keep time 0, so they sort
		// first.
		try {
			for (int j = 0; j < length; ++j) {
				final RecordStore recordStore = RecordStore.openRecordStore(listRecordStores[j], false);
				modified[j] = recordStore.getLastModified();
				recordStore.closeRecordStore();
			}
		} catch (Exception ex3) {}
		RecordStorage.roomNames = new String[RecordStorage.roomCount];
		// Selection sort by last-modified time, oldest first: each pass takes the smallest
		// remaining time among .d stores, with ties going to the one earlier in the list, and sets
		// it to Long.MAX_VALUE so it is not picked again. The name is cut before the first ".d".
		for (int k = 0; k < RecordStorage.roomCount; ++k) {
			long oldest = Long.MAX_VALUE;
			int index = 0;
			for (int l = 0; l < length; ++l) {
				if (modified[l] < oldest && listRecordStores[l].indexOf(".d") > 0) {
					oldest = modified[l];
					index = l;
				}
			}
			RecordStorage.roomNames[k] = listRecordStores[index].substring(0, listRecordStores[index].indexOf(".d"));
			modified[index] = Long.MAX_VALUE;
		}
		return 0;
	}
	
	static int pendingRoom = -1;
	static int lastRoom = -1;
	static int sizeSetting = 0;
	static boolean soundOption = true;
	static boolean vibraOption = true;
	static boolean lightOption = true;
	static boolean trainOption = false;
	public static String[] roomNames = null;
	public static int roomCount;
	static String playerTag = "";
	static String playerNote = "";
	static String playerNick = "";
	static int speedLevel = 1;
	/**
	 * Index into roomNames of the current pack; it is saved in cfg so the choice survives
	 * restarts.
	 */
	static int roomIndex = 0;
	
	public static int loadConfig() {
		// Fields are read in the order saveConfig writes them, so both methods must change
		// together. Any failure, including a missing cfg, returns 1, which initStorage treats as
		// needing defaults; a partial read keeps the fields read before the failure.
		int result = 0;
		RecordStore openRecordStore = null;
		try {
			openRecordStore = RecordStore.openRecordStore("cfg", false);
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(openRecordStore.getRecord(1)));
			RecordStorage.speedLevel  = stream.readInt();
			RecordStorage.sizeSetting = stream.readInt();
			RecordStorage.soundOption = stream.readBoolean();
			RecordStorage.vibraOption = stream.readBoolean();
			RecordStorage.lightOption = stream.readBoolean();
			RecordStorage.trainOption = stream.readBoolean();
			RecordStorage.roomIndex   = stream.readInt();
			RecordStorage.playerNick  = stream.readUTF();
			RecordStorage.playerTag   = stream.readUTF();
			RecordStorage.playerNote  = stream.readUTF();
		} catch (Exception ex) {
			result = 1;
		} finally {
			try {
				// When the open failed, the null store throws here and the catch absorbs it.
				openRecordStore.closeRecordStore();
			} catch (Exception ex2) {}
		}
		return result;
	}
	
	public static void saveConfig() {
		// cfg is opened without create, so it and its record 1 must exist; every failure is
		// ignored and nothing is reported.
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(byteArrayOutputStream);
		RecordStore openRecordStore = null;
		try {
			openRecordStore = RecordStore.openRecordStore("cfg", false);
			
			stream.writeInt(RecordStorage.speedLevel);
			stream.writeInt(RecordStorage.sizeSetting);
			stream.writeBoolean(RecordStorage.soundOption);
			stream.writeBoolean(RecordStorage.vibraOption);
			stream.writeBoolean(RecordStorage.lightOption);
			stream.writeBoolean(RecordStorage.trainOption);
			stream.writeInt(RecordStorage.roomIndex);
			stream.writeUTF(RecordStorage.playerNick);
			stream.writeUTF(RecordStorage.playerTag);
			stream.writeUTF(RecordStorage.playerNote);
			
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
		} catch (Exception ex) {
		} finally {
			try {
				openRecordStore.closeRecordStore();
				stream.close();
			} catch (Exception ex2) {}
		}
	}
	
}
