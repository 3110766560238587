/**
 * Which native libraries the client loaded, for the login block.
 */
final class NativeLibs {
	/**
	 * Whether the library name is in use: a class of its packages (name or name.*) has been loaded.
	 */
	static final boolean isLoaded(String name, byte guard) {
		Package[] packages = Package.getPackages();
		for (int index = 0; index < packages.length; index++) {
			String packageName = packages[index].getName();
			if (packageName.equals(name) || packageName.startsWith(name + ".")) {
				return true;
			}
		}
		return false;
	}
}
