/** Font ids whose fonts are held ready in OverrideModels.models; null while none is. */
final class OverrideIds {
	/**
	 * Position i pairs with OverrideModels.models[i]; finding an id here gives its font's
	 * position.
	 */
	static int[] ids;
}
