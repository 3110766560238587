/**
 * Counts how many of sixteen archive files, each identified by a static value held elsewhere, the
 * given archive reports as available, so countFlags returns 0 to 16. clearCaches drops the class's
 * three static resources.
 */
final class FlagCounter {
	static int counter;

	/**
	 * Each available file adds one, whatever order the checks run in, so the result only says how
	 * many are ready and not which ones.
	 */
	static final int countFlags(ArchiveCache2 archive, byte key) {
		try {
			++counter;
			int count = 0;
			if (archive.isFileAvailable(ModelBuilder3.lastCode, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(StreamBuffers.timerBarGroupId, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(SessionSender.overheadIconGroupId, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(Attachment.archiveEntry, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(BitUtil.archiveEntry, 9330)) {
				++count;
			}

			// When (35 - key) / 59 is zero, which is any key from -23 to 93, this throws
			// ArithmeticException. The catch then wraps it, so only keys outside that range return
			// a count.
			int check = 67 % ((35 - key) / 59);

			if (archive.isFileAvailable(ArchiveEntryHolder.entry, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(Rasterizer.flagSpriteGroupId, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(ArchiveEntryRef.entry, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(SceneController.minimapDotGroupId, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(ViewRenderState.spareFlag, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(TriangleRasterizer.slotIndex, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(ArchiveEntrySlot.entry, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(TileRenderer4.spareCount, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(LocLoader.callCountS, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(RenderState.pendingCount, 9330)) {
				++count;
			}

			if (archive.isFileAvailable(SceneHelper.itemSetGroupId, 9330)) {
				++count;
			}

			return count;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("lu.A(").append(archive != null ? "{...}" : "null").append(',').append(key).append(')').toString());
		}
	}

	static ScratchBuffer officeResource = new ScratchBuffer("WTRC", "office", "_rc", 1);
	static StreamTable cache;
	static DefCache pending = null;

	/**
	 * officeResource, cache and pending all end up null for any key.
	 */
	public static void clearCaches(int key) {
		try {
			officeResource = null;
			cache = null;
			if (key != -2280) {
				officeResource = null;
			}

			pending = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("lu.B(").append(key).append(')').toString());
		}
	}
}
