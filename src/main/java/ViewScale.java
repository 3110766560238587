/**
 * View scale statics: size is the projection size used when the view has a fixed scale (ViewSettings.scaledProjection),
 * ratio another name of ScrollVelocity.amount that nothing uses, walkOptionCount counts walk options added.
 */
final class ViewScale {

	/**
	 * size matters only while ViewSettings.scaledProjection is set; ratio and walkOptionCount are
	 * independent of it.
	 */
	static int size;
	static float ratio;
	static int walkOptionCount;
}
