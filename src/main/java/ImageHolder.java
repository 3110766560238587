/**
 * Default health bar sprites (background first) that OverlayRenderer draws when an entity's bar type has
 * none of its own.
 */
final class ImageHolder {

	/**
	 * Null until assigned, so no default sprite exists before it is set.
	 */
	static Drawable[] defaults;
}
