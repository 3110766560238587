/*
 * Puts one button in NodeCache.slots, dispatches option 73 on it, checks how many bytes were
 * queued, and then restores every static it changed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * An option chosen on an interface component (TextureData.dispatchAction, as the menu and the
 * component click call it): its packet is queued with the record PacketDecoder2.writeRecord
 * writes (the component id, the item and the slot) in as many bytes as the packet's type declares.
 */
class TextureDataTest {
	@Test
	void aComponentOptionQueuesThePacketSizeItsTypeDeclares() {
		ObjectDef button = new ObjectDef();
		button.uid = 5 << 16;
		button.actionMask = new TransformFlags(2, 0);
		ObjectDef[][] slots = NodeCache.slots;
		NodeCache.slots = new ObjectDef[6][];
		NodeCache.slots[5] = new ObjectDef[] {button};
		GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
		int mode = SeededRandom.resetMode;
		SeededRandom.resetMode = 10;
		try {
			// Emptied first so that the count checked below holds only this packet.
			Attachment.clearOutputQueue((byte) 0);
			TextureData.dispatchAction(73, -1, button.uid, "", 1);
			assertEquals(1 + GraphicsHelper.textureCache.width, NullableHolder.stateCode);
		} finally {
			// Emptied again so that later tests start with no queued bytes.
			Attachment.clearOutputQueue((byte) 0);
			NodeCache.slots = slots;
			GameStateHelper.cachedMenu = null;
			SeededRandom.resetMode = mode;
		}
	}
}
