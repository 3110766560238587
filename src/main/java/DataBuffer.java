/**
 * Holds the interface component the mouse targets this tick; GameClient clears it at the start of
 * each tick and restarts the target timer when nothing set it.
 */
final class DataBuffer {

	static ObjectDef currentTarget;
}
