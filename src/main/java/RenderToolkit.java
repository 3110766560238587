/**
 * The native toolkit a RenderModel ground is made for (RenderModel.ga hands it to the native code).
 * The native renderer isn't part of this program and nothing makes a RenderModel, so this is a
 * plain stand-in: the toolkit only has to give the ground the tile renderer it draws its tiles
 * with, which the native toolkit supplies.
 */
abstract class RenderToolkit {

	/** The toolkit's tile renderer (RenderModel.renderLayer and clearTile draw through it). */
	abstract NativeTileRenderer getTileRenderer();
}
