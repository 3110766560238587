/**
 * Owns a CachedSprite made by a RenderContext, either from byte index data with the shared render
 * pool or from int data. Both constructors configure the sprite in the same way after creating it.
 * getKind sorts a mode and flags pair into 0, 1 or 2, and clearPending drops the shared pending
 * definition.
 */
final class ModelHolder extends RenderState {

	final static byte getKind(int mode, int flags, int dimension) {
		try {
			++callCount;
			// The modulo fails when (64 - dimension) / 32 is 0, for dimension from 33 to 95. For
			// example, 40 gives 24 / 32 = 0 and is wrapped as an ArithmeticException.
			int check = 87 % ((64 - dimension) / 32);
			if (mode != 9)
				return (byte) 0;
			// Mode 9 gives 1 when bit 0 of flags is clear and 2 when it is set; any other mode
			// gives 0.
			if ((flags & 0x1) == 0)
				return (byte) 1;
			return (byte) 2;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "qb.A(" + mode + ',' + flags + ','
					+ dimension + ')');
		}
	}

	ModelHolder(RenderContext renderer, int index, int modelId, byte[] indexedIds) {
		try {
			modelHandle = (renderer.createIndexedSprite(index, modelId, false, 12413, indexedIds,
					(GlLoader.renderPool)));
			modelHandle.configure(true, false, false);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qb.<init>("
					+ (renderer != null ? "{...}" : "null") + ',' + index + ','
					+ modelId + ',' + (indexedIds != null ? "{...}" : "null")
					+ ')');
		}
	}

	ModelHolder(RenderContext renderer, int group, int modelId, int[] indexedIds) {
		try {
			modelHandle = (renderer
					.createSprite(false, modelId, group, indexedIds, false));
			modelHandle.configure(true, false, false);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "qb.<init>("
					+ (renderer != null ? "{...}" : "null") + ',' + group + ','
					+ modelId + ','
					+ (indexedIds != null ? "{...}" : "null") + ')');
		}
	}

	CachedSprite modelHandle;
	static int callCount;

	public static void clearPending(int i) {
		try {
			pending = null;
			if (i == -1) {
				return;
			}
			pending = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qb.B(" + i + ')');
		}
	}

	static ObjectDef pending = null;
	/** The parent of the component being dragged, whose bounds the drag is clamped to. */
	static ObjectDef dragParent;
}
