/*
 * Carries one queued change to a tile layer's location: where it acts (plane, tile, layer), the
 * old object to restore and the new one to place, each as an id, type and variant, and the active
 * and expired flags that decide when it is applied or undone. The class also holds a static panel
 * colour, a helper that opens a NetConnection over a socket, and an in-place quicksort that orders
 * scene actors by falling level. These static parts share no state with the queued changes.
 */
import java.io.IOException;
import java.net.Socket;

/**
 * A location change on one tile layer, waiting in a list until ViewRenderState.refreshWidget
 * applies it: ObjectDrawer.registerEntry queues the ones that put a new location (or none) in the
 * layer (ClickZone.cache; the old location is kept to be restored once the change expires), and
 * SceneManager.findOrCreateEntry the ones that change the model of the location there
 * (ExperienceTable.cacheList, with the changes in attachment).
 */
final class WidgetState extends Node {

	/** Colour of the panels SceneHelper2 draws (RGB; the alpha comes from the transparency). */
	static int color;

	/**
	 * plane, tileX, tileY and layer together name the slot the change acts on.
	 */
	int plane;

	int tileX;

	int tileY;

	int layer;

	/** The object the change replaces (-1 for none), restored once the change expires. */
	int oldId;

	/**
	 * oldType and oldVariant go with oldId, so the old object can be restored exactly.
	 */
	int oldType;

	int oldVariant;

	/** The object the change places (-1 for none). */
	int newId;

	/**
	 * newType and newVariant go with newId to describe the object that is placed.
	 */
	int newType;

	int newVariant;

	/** Whether the change is still to be applied. */
	boolean active;

	/** Whether the change has run out and the old object is to be put back. */
	boolean expired;

	/** The texture data handed to EventRouter.handleEvent when the change is applied (ViewRenderState.refreshWidget). */
	TextureData attachment;

	/** Opens the login or game stream over socket, with a write buffer of bufferSize bytes. */
	static NetConnection createStream(int guard, int bufferSize, Socket socket) throws IOException {
		// Any IOException from the NetConnection constructor passes to the caller.
		return new NetConnection(socket, bufferSize);
	}

	/**
	 * Sorts actors[low] to actors[high] by depth (level, as ScratchBuffer.updateLayout projects it),
	 * farthest first, so that PacketDecoder draws them back to front.
	 */
	static final void sortByOrder(SceneActor[] actors, int low, int high) {
		// An empty or one-element range is already sorted; this check also ends the recursion.
		if (low >= high) {
			return;
		}
		// Shifting with >>> halves the sum correctly even when low + high overflows an int.
		int mid = (low + high) >>> 1;
		SceneActor pivot = actors[mid];
		// The pivot is parked at high, so the scan over low to high - 1 never moves it.
		actors[mid] = actors[high];
		actors[high] = pivot;
		int store = low;
		for (int i = low; i < high; i++) {
			// Only strictly greater levels move to the front, so equal levels are not kept in
			// their order and the sort is not stable.
			if (actors[i].level > pivot.level) {
				SceneActor swap = actors[i];
				actors[i] = actors[store];
				actors[store++] = swap;
			}
		}
		// The pivot goes to store, its final place, because every actor before it has a greater
		// level. For example, levels 3, 9, 5: pivot 9 is swapped to the end giving 3, 5, 9;
		// nothing exceeds 9, so store stays 0 and the swap gives 9, 5, 3.
		actors[high] = actors[store];
		actors[store] = pivot;
		// Both halves leave out the pivot at store, so each call gets a smaller range.
		sortByOrder(actors, low, store - 1);
		sortByOrder(actors, store + 1, high);
	}
}
