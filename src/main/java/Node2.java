/**
 * An element of the world map (a label, icon or marker) in the lists the map draws from: its
 * definition id and position, and where it was last drawn on screen. The class also holds the
 * camera's z position in the scene and the free lists of pooled scene renderers.
 */
class Node2 extends Node {

	/** The camera's z position in the scene, in 1/512 tiles. */
	static int cameraZ;

	/** Free lists of PlayerRenderers, by zone count (ByteCodec.initPool makes them). */
	static NodeList[] freeLists = new NodeList[250];

	/**
	 * Static, so one value is shared by all elements rather than held by each.
	 */
	static int sharedScratch;

	/** Id of the element's definition. */
	int id;

	/** Whether the player is in range of the element (WidgetView posts the entered and left events on a change). */
	boolean active;

	/** Position on the world map, in tiles. */
	int posX;

	/**
	 * The y half of the world map position, in tiles like posX.
	 */
	int posY;

	/** Position relative to the map's origin, as markers give it. */
	int x;

	/**
	 * Relative y from the map's origin, paired with x.
	 */
	int y;

	/** Where the element was last drawn on screen. */
	int screenX;

	/**
	 * Screen y of the last draw, paired with screenX.
	 */
	int screenY;

	/** Whether the element is highlighted: drawn with its alternate sprite and colour. */
	boolean hovered;
}
