/**
 * Turns a mobile's body parts each cycle: a part with a yaw in Mobile.partOverrides (update block
 * 0x10000, one value per part, -1 for none) turns toward it, the others turn back to the body's yaw
 * (Mobile.rotatePart, which keeps the turned yaws in partYaws for the model).
 */
final class MobileAnimator {

	/** Turns each part of the mobile one step; the guard is the callers' and not read. */
	static final void update(Mobile mobile, byte guard) {
		// With neither array there is no part count to loop over.
		if (mobile.partOverrides == null && mobile.partYaws == null) {
			return;
		}
		// The override array gives the count when present, else partYaws does.
		int parts = mobile.partOverrides != null ? mobile.partOverrides.length : mobile.partYaws.length;
		for (int part = 0; part < parts; part++) {
			int angle = -1;
			if (mobile.partOverrides != null && mobile.partOverrides[part] != -1) {
				// Masks to 14 bits so the yaw stays in 0..16383; for example 0x4001 becomes 1.
				angle = mobile.partOverrides[part] & 0x3fff;
			}
			// An angle of -1 turns the part back to the body's yaw.
			mobile.rotatePart(angle, (byte) -128, part);
		}
	}
}
