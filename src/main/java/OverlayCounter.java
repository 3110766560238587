/**
 * How many scene actors TileShapeTable.add has put into ColourLayerImpl.labelOverlays this frame
 * (the directly drawn ones); WorldInitializer starts it at 0 with the array.
 */
final class OverlayCounter {
	static int count;

	private OverlayCounter() {
	}
}
