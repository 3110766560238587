/**
 * Texture stage 7 of the OpenGL toolkit's stage manager (SlotManager): a plain stage, part of the
 * OpenGL renderer stand-in (the first commit does not give this stage's effect), that draws with the
 * texture it is handed on unit 0 and its default combiner, and sets no other state: PassStage's
 * body. Also holds statics of the world map (lastSlot, the vertical scroll target, -1 for none) and
 * message type 9 of the zone messages (texCache: a short and a byte, RenderUtil3.handleMessage).
 */
final class GlRenderer2 extends PassStage {

	/** The vertical scroll the world map view moves toward; -1 when it has none. */
	static int lastSlot = -1;
	/**
	 * Created once when the class loads and shared by every user; nothing in this class replaces
	 * it.
	 */
	static StringHelper texCache = new StringHelper(9, 3);
	static int teakCount;
	static int umberCount;
	static int novaCount;
	static int vineCount;
	static int mapleCount;
	static int reedCount;
	static int sageCount;
	static int willowCount;

	/**
	 * Hands the renderer and null to PassStage, whose constructor does all the setup; this class
	 * has no instance fields of its own.
	 */
	GlRenderer2(GlRenderer renderer) {
		super(renderer, null);
	}
}
