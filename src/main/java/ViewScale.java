/**
 * View scale statics: size is the projection size used when the view has a fixed scale (ViewSettings.scaledProjection),
 * ratio the text scale FontConfigReader eases toward 12, walkOptionCount counts walk options added.
 */
final class ViewScale {

	static int size;
	static float ratio;
	static int walkOptionCount;
}
