/**
 * Abstract node base whose subclasses implement process against a Cache2 and dispatch from a
 * ByteReader. copyState counts its calls, copies or creates a MidiPlayer and sets its program, but
 * returns the copy only when check is -21 or less; releaseTable drops the shared table.
 */
abstract class ActionHandler extends Node {

	static int          taskCount     = 0;
	static StringHelper   stateTable                       = new StringHelper(6, 7);

	abstract void process(Cache2 cache, int value);

	abstract void dispatch(byte check, ByteReader reader);

	public static void releaseTable(byte check) {
		try {
			if(check <= 86) {
				releaseTable(Byte.MAX_VALUE);
			}

			stateTable = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "de.G(" + check + ')');
		}
	}

	final static MidiPlayer copyState(int check, MidiPlayer source) {
		try {
			++taskCount;
			MidiPlayer copy;
			if(source == null) {
				copy = new MidiPlayer();
			} else {
				copy = new MidiPlayer(source);
			}

			copy.setProgram((byte) 28, 128, 9);
			if(check > -21) {
				return null;
			}

			return copy;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "de.F(" + check + ',' + (source != null?"{...}":"null") + ')');
		}
	}
}
