/**
 * Abstract base whose subclasses answer readiness, bounds and entry lookups. accepts merges
 * isReady, isDown and hasRoom into one yes/no check. The static hashString mixes each character,
 * mapped through GlyphCodec.toCp1252, into a 31-based rolling hash.
 */
abstract class Acceptor {

    abstract void update(int value);

    abstract boolean isDown(int value);

    abstract void detach(byte value);

    final boolean accepts(int limit) {
        try {
            // Limits below 21 accept at once, without asking the subclass or counting the call.
            if(limit < 21) {
                return true;
            } else {
                ++checkCount;
                // Ready at 126 or down at 125 gives true; otherwise hasRoom(0) decides.
                return !this.isReady((byte) 126) && !this.isDown(125)?this.hasRoom(0):true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mo.O(" + limit + ')');
        }
    }

    abstract int getY(byte value);

    abstract boolean isReady(byte value);

    abstract boolean hasRoom(int value);

    abstract int getX(int value);

    abstract EntryData getEntry(int value);

    public Acceptor() {
    }

    static final int hashString(String seed, int check) {
        try {
            ++hashCount;
            int guard = 88 / ((-26 - check) / 43);
            int count = seed.length();
            // An empty seed gives 0, and overflow wraps silently. A two-character seed ends as
            // m(c0) * 31 + m(c1), where m is the toCp1252 mapping.
            int hash = 0;

            for(int i = 0; i < count; ++i) {
                char c = seed.charAt(i);
                // the shift amount reduces to 5, giving hash * 31 + c
                hash = GlyphCodec.toCp1252(124, c) + (hash << -487618555) - hash;
            }

            return hash;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mo.P(" + (seed != null?"{...}":"null") + ',' + check + ')');
        }
    }

    static boolean dirty = false;
    static int checkCount;
    static int hashCount;
    static int initCount = 0;
}
