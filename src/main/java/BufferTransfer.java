/**
 * Takes over a buffer's position from its owner and picks a graphics level from a numeric value.
 * transferBuffer queues the buffer in the shared pool, moves the owner's position into the buffer
 * and adds it to a shared state code. processLoginState may call transferBuffer first, then
 * applies the preset for the chosen level, switches toolkit setting 43 when it differs from i, and
 * flushes pending scene work.
 */
class BufferTransfer extends BufferBase {

	static final void transferBuffer(byte b, ViewFactory buffer) {
		try {
			BufferTransfer.countF++;
			WidgetDefinitionLoader.bufferPool.insertAfter(buffer, 116);
			// takes over the owner's index and resets the owner's to zero
			buffer.index = buffer.owner.position + (buffer.owner.position = 0);
			
			NullableHolder.stateCode += buffer.index;
			if (b == -100)
				return;
			transferBuffer((byte) -60, null);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "kda.B(" + b + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static int countE;

	static final int processLoginState(int i, int response, int value) {
		try {
			BufferTransfer.countE++;
			if (response >= -5)
				transferBuffer((byte) -92, null);
			int level;
			// Level bands: above 20000 is 4, 10001 to 20000 is 3, 5001 to 10000 is 2, and 5000 or
			// less is 1; for example, 12000 applies the high preset and returns 3.
			if (value > 20000) {
				level = 4;
				PresetHighest.apply(false);
			} else if (value > 10000) {
				PresetHigh.apply(-2);
				level = 3;
			} else if (value <= 5000) {
				PresetLow.apply(28974, true);
				level = 1;
			} else {
				level = 2;
				WidgetDefaults.initDefaults((byte) -126);
			}
			// Comparing complements is the same as i != setting, so the toolkit is applied and
			// switched only when the value actually changes.
			if (~i != ~ColorTable.settings.toolkit.getValue(43)) {
				ColorTable.settings.apply(true, i, ColorTable.settings.toolkit);
				FileRequest.switchTo(false, ((byte) -41), i);
			}
			SceneObject2.flushPending(-2);
			return level;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "kda.A(" + i + ',' + response + ',' + value + ')');
		}
	}

	static int countF;
	static int countG;
	/** The int of the login response that follows the flag byte after the display name (LoginFlow). */
	static int value;
}
