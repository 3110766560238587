/**
 * A hint arrow: points at an npc (type 1), a world position (type 2) or a player (type 10), on
 * the minimap and, through its model, in the scene. Type 0 means the slot shows nothing.
 */
final class HintArrow {

	/** What the arrow points at: 0 nothing, 1 an npc, 2 a position, 10 a player. */
	int type;
	/** Npc or player index of the target, for types 1 and 10. */
	int targetIndex;
	/** World x of the target position, for type 2. */
	int targetX;
	/** World y (scene z) of the target position, for type 2. */
	int targetY;
	/** Range in tiles within which a type 2 arrow is drawn. */
	int radius;
	/** Minimap icon of the arrow. */
	int iconId;
	/** Model drawn above the target in the scene; -1 for none. */
	int modelId = -1;
	/** Text of the arrow's label (BitStreamReader.drawEntityLabels draws it for type 2 arrows). */
	String label;
	/** Colour of the label text. */
	int color;
	/** Drawing flags of the label. */
	int flags;
}
