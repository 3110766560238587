/**
 * A wall decoration that animates or changes with a variable (MapRegion.placeObject, shapes 4 to 8,
 * for a definition with an animation, transforms or varying state), pushed off the wall by the
 * offset MapRegion gives. It draws as the animated ground decoration does; EventRouter tells the
 * two apart (this class first) to hand the animation source on with the wall flag.
 */
final class DynamicWallDecoration extends DynamicGroundDecoration {

	/**
	 * x, y and z are the fine position of the tile centre and its height; offsetX and offsetZ push
	 * the decoration off the wall. variant is the animation to start with (-1: the definition's).
	 */
	DynamicWallDecoration(RenderBase renderer, ModelDefinition definition, int plane, int level, int x, int y, int z,
			boolean underwater, int offsetX, int offsetZ, int type, int rotation, int variant) {
		// The offsets are added to x and z before the base constructor runs, so the stored
		// position, the tile taken from it with >> 9 and the click zone all use the pushed spot;
		// y, the height, is kept. For example, x 1792 with offsetX 64 gives 1856, still tile 3.
		super(renderer, definition, plane, level, x + offsetX, y, z + offsetZ, underwater, type, rotation, variant);
	}
}
