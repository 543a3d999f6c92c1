/**
 * Static menu strings: the speed and size option names and the suffix shown after a room number.
 */
class Labels {
	static final String[] speedNames = {"Pomaly", "Normálne", "Rýchlo"};
	static final String[] sizeNames = {"Malá ", "Veľká"};
	static final String[] dots = {".", ".", ".", "."};
}
