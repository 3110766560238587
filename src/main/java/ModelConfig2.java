final class ModelConfig2 {
    short scale;
    int size;
    int offset;
    short rangeLimit;
    static ArchiveCache2 secondaryArchive;
    byte kind;
    static int totalCount;
    int id;
    static ArchiveCache2 archive;
    int count;
    int mode;
    boolean enabled;
    short flags;

    /**
     * Both archive references are always cleared; helper is cleared only when the argument is
     * exactly -20912.
     */
    public static void reset(int dummy) {
        try {
            archive = null;
            secondaryArchive = null;
            if(dummy != -20912) {
                return;
            }
            helper = null;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "rs.A(" + dummy + ')');
        }
    }

    static GraphicsHelper helper = new GraphicsHelper();

    static boolean loaded = false;

	/**
	 * nz and buffer are not stored. widthScale, heightScale and depthScale are cut to short and
	 * lightType to byte, so 70000 is stored as 4464.
	 */
	ModelConfig2(int modelId, int nx, int ny, int yOff, int widthScale, int heightScale, int depthScale, int nz, int lightType, boolean buffer, boolean accessPattern, int bufSize) {
		try {
			enabled = accessPattern;
			mode = bufSize;
			count = ny;
			size = nx;
			kind = (byte) lightType;
			rangeLimit = (short) depthScale;
			scale = (short) heightScale;
			offset = yOff;
			id = modelId;
			flags = (short) widthScale;
		} catch (RuntimeException ex) {
			throw ErrorWrapper
					.wrap(ex, "rs.<init>(" + modelId + ',' + nx + ',' + ny + ',' + yOff + ',' + widthScale + ',' + heightScale + ',' + depthScale + ',' + nz + ',' + lightType + ',' + buffer + ','
							+ accessPattern + ',' + bufSize + ')');
		}
	}

    /** Archives whose load progress the loading screen shows. */
    static ArchiveCache2 firstEntry;
    static ArchiveCache2 secondEntry;
    // Flags other files read and clear.
    static boolean dirty;
    static boolean suspended;
    /**
     * Whether the right-click menu is open (ClickDispatcher opens it, ContextMenu closes it): its
     * entries are then kept, and the components take no hover, press or drag.
     */
    static boolean menuOpen;
}
