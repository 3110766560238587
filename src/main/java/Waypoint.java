/**
 * One of the three spot animation slots of a Mobile: the effect (spot animation definition) playing,
 * when it starts, its animation frame, and where on the body and how it is placed.
 */
final class Waypoint {

	/** The spot animation definition id, -1 while the slot is free. */
	int effectId = -1;
	/** The cycle the effect starts on. */
	int startCycle;
	/** Current frame of the effect's sequence, -1 before it starts. */
	int frame = -1;
	/** Next frame of the sequence. */
	int nextFrame;
	/** Cycles played of the current frame. */
	int frameCycle;
	/** Times the sequence has looped. */
	int loopCount;
	/** Body part the effect sits on (an index of the render definition's part offsets), -1 for none. */
	int bodyPart = -1;
	/** Quarter turns (2048 units each) the effect model is turned by. */
	int rotation;
	/** Height the effect model is raised by, in units of 4. */
	int height;
	/** The mobile the slot belongs to. */
	Mobile owner;

	/**
	 * A new slot is free: effectId, frame and bodyPart start at -1, and startCycle, nextFrame,
	 * frameCycle, loopCount, rotation and height start at 0.
	 */
	Waypoint(Mobile owner) {
		// The owner is stored as given and a null is not refused, so the caller must pass the
		// mobile that owns the slot.
		this.owner = owner;
	}
}
