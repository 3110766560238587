/**
 * Store slot bound.
 */
final class StoreSlots {

	static int slotA;
}
