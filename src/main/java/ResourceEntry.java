/**
 * Record of strings and counts describing one resource, stamped with Dialog.clientCycle when
 * filled and carrying a checksum from VertexAttribute.compute. Both the constructor and populate
 * fill it. populate with key 23853 passes the same checksum input, 31635, as the constructor, and
 * only that key also sets index, url, count and label.
 */
final class ResourceEntry {
    
    int index;
    String label;
    int count;
    int checksum;
    String name;
    String path;
    String title;
    int flags;
    int mode;
    
    /**
     * Counts populate calls only; the constructor does not add to it.
     */
    static int createCount;
    
    static int spareCount;
    
    String url;

    static int defaultCode = 1406;
    
    final void populate(String title, String name, String path,
                        int count, int flags, int index, int key,
                        String url, String label) {
        try {
            createCount++;
            // Computed before the key check, so every populate call replaces the checksum whatever
            // the key.
            checksum = VertexAttribute.compute(key + 7782);
            this.path = path;
            this.title = title;
            this.name = name;
            this.flags = flags;
            mode = Dialog.clientCycle;
            // Other keys return here and leave index, url, count and label unchanged, so an entry
            // populated again can hold new strings beside earlier values.
            if (key != 23853)
                return;
            this.index = index;
            this.url = url;
            this.count = count;
            this.label = label;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer().append("ab.A(")
                            .append(title != null ? "{...}" : "null").append
                            (',').append
                            (name != null ? "{...}" : "null").append
                            (',').append
                            (path != null ? "{...}" : "null").append
                            (',').append
                            (count).append
                            (',').append
                            (flags).append
                            (',').append
                            (index).append
                            (',').append
                            (key).append
                            (',').append
                            (url != null ? "{...}" : "null").append
                            (',').append
                            (label != null ? "{...}" : "null").append
                            (')').toString());
        }
    }
    
    /**
     * Fills every field directly, unlike populate, which sets four of them only for one key.
     */
    ResourceEntry(int flags, int count, String path, String label,
                  String name, String url, int index,
                  String title) {
        try {
            // Every entry built here gets the checksum of the fixed input 31635, and mode is
            // always Dialog.clientCycle.
            checksum = VertexAttribute.compute(31635);
            this.flags = flags;
            this.name = name;
            this.url = url;
            this.title = title;
            this.label = label;
            this.path = path;
            mode = Dialog.clientCycle;
            this.index = index;
            this.count = count;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    (new StringBuffer().append("ab.<init>(").append(flags).append
                            (',').append
                            (count).append
                            (',').append
                            (path != null ? "{...}" : "null").append
                            (',').append
                            (label != null ? "{...}" : "null").append
                            (',').append
                            (name != null ? "{...}" : "null").append
                            (',').append
                            (url != null ? "{...}" : "null").append
                            (',').append
                            (index).append
                            (',').append
                            (title != null ? "{...}" : "null").append
                            (')').toString()));
        }
    }
}
