/**
 * Which native libraries the client loaded, for the login block.
 */
final class NativeLibs {
	/**
	 * Whether the library name is in use: a class of its packages (name or name.*) has been loaded.
	 */
	static final boolean isLoaded(String name, byte guard) {
		// Package.getPackages lists only the packages of classes already loaded through the
		// caller's class loader and its parents, so a library counts only once one of its classes
		// has been touched. The guard is unused.
		Package[] packages = Package.getPackages();
		for (int index = 0; index < packages.length; index++) {
			String packageName = packages[index].getName();
			// The added dot keeps a name from matching a longer one: "jag" matches the package
			// "jag.x" but not "jaggl".
			if (packageName.equals(name) || packageName.startsWith(name + ".")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The native libraries whose stand-ins in stubs/ work in Java (README): jaclib, jagtheora and
	 * jagmisc. They need no library file, so GlTexture4.loadNativeLibrary counts them as loaded;
	 * the plain stand-ins of the hardware toolkits (jaggl, jagdx) are not among them.
	 */
	private static final String[] STAND_INS = {"jaclib", "jagtheora", "jagmisc"};

	/** Whether the library name is one of the working stand-ins in stubs/. */
	static final boolean isStandIn(String name) {
		// The match is exact and case-sensitive; a null name gives false, since equals is called
		// on the table entry.
		for (int index = 0; index < STAND_INS.length; index++) {
			if (STAND_INS[index].equals(name)) {
				return true;
			}
		}
		return false;
	}
}
