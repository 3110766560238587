/**
 * Holds a world list record with name, label, refCount and index, and gives access to pooled
 * instances and a tooltip. nextPooled hands out CacheHolder.entries in order by advancing
 * GameState.poolIndex, and returns null once the array is used up. getEntry reads the tooltip at
 * slotD from EntityReader.tooltips.
 */
final class NamedEntry extends FlagHolder {

    final Tooltip getEntry(int check) {
        try {
            ++lookupCount;
            if(check != 9342) {
                nextPooled((byte) 15);
            }

            return EntityReader.tooltips[this.slotD];
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mr.B(" + check + ')');
        }
    }

    public static void clearTables(int check) {
        try {
            if(check != 28) {
                return;
            }

            names = null;
            nameTable = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mr.C(" + check + ')');
        }
    }

    static final NamedEntry nextPooled(byte check) {
        try {
            if(check >= -4) {
                clearTables(-6);
            }

            ++allocCount;
            // With 4 entries and poolIndex 3, entries[3] is returned and poolIndex becomes 4; the
            // next call gives null.
            return CacheHolder.entries.length > GameState.poolIndex?CacheHolder.entries[GameState.poolIndex++]:null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mr.A(" + check + ')');
        }
    }

    String name;
    int refCount;
    int index = -1;
    static int lookupCount;
    static String[] names;
    String label;
    static int allocCount;
    static WidgetDefaults nameTable = new WidgetDefaults(116, 28);
    static int emptyIndex = -1;
    /** The world's id, as the world list (ResourceCache4) gives it. */
    int id;
    /** The category byte of the world list record. */
    int category;
    /** The flags int of the world list record. */
    int value;
}
