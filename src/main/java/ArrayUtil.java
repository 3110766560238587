/**
 * Bulk fill and copy routines for int, Object, byte, short, long and float arrays. Each one moves
 * eight elements per loop pass (four for long) and then finishes the remainder one at a time. When
 * source and destination are the same array and the destination starts inside the source range
 * above its start, the copy methods work from the top down; otherwise they copy upward. None of
 * them checks bounds: a bad index fails with the array's own exception. A zero or negative count
 * writes nothing.
 */
final class ArrayUtil {

	/**
	 * Writes 0 into count slots starting at from.
	 */
	static final void fillZero(int[] values, int from, int count) {
		// c1 stops the unrolled loop 7 short of the end, so a pass starts only while all eight of
		// its slots remain; e.g. from 0, count 10 gives c1 = 3, one pass clears 0 to 7, then the
		// tail bound 10 clears 8 and 9.
		int c1 = (count - 7) + from;
		while (from < c1) {
			values[from++] = 0;
			values[from++] = 0;
			values[from++] = 0;
			values[from++] = 0;
			values[from++] = 0;
			values[from++] = 0;
			values[from++] = 0;
			values[from++] = 0;
		}
		// Restores the true end bound and clears the fewer than eight slots left over.
		for (c1 += 7; from < c1; values[from++] = 0) {
			/* empty */
		}
	}

	/**
	 * Same slots in the same array need no work. A destination below the source, or wholly past
	 * its end, can go upward, because each source element is read before its slot is overwritten.
	 */
	static final void copyInts(int[] src, int srcIndex, int[] dest, int destIndex, int count) {
		if (src == dest) {
			if (srcIndex == destIndex)
				return;
			if (destIndex > srcIndex && destIndex < srcIndex + count) {
				// overlapping ranges: copy backwards so no source element is overwritten before it is read
				srcIndex += --count;
				destIndex += count;
				count = srcIndex - count;
				count += 7;
				while (srcIndex >= count) {
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
				}
				for (count -= 7; srcIndex >= count; dest[destIndex--] = src[srcIndex--]) {
					/* empty */
				}
				return;
			}
		}
		// Upward path: count becomes the end index minus 7, so an eight-element pass runs only
		// while eight remain, and the tail loop adds the 7 back to finish the rest.
		count += srcIndex;
		count -= 7;
		while (srcIndex < count) {
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
		}
		for (count += 7; srcIndex < count;) {
			dest[destIndex++] = src[srcIndex++];
		}
	}

	/**
	 * Same scheme as fillZero, but every slot in the range receives value.
	 */
	static final void fillInts(int[] values, int from, int count, int value) {
		int c1 = (count - 7) + from;
		while (from < c1) {
			values[from++] = value;
			values[from++] = value;
			values[from++] = value;
			values[from++] = value;
			values[from++] = value;
			values[from++] = value;
			values[from++] = value;
			values[from++] = value;
		}
		for (c1 += 7; from < c1; values[from++] = value) {
			/* empty */
		}
	}

	/**
	 * Same algorithm as copyInts applied to references; only the references move, the objects
	 * themselves are shared.
	 */
	static final void copyObjects(Object[] src, int srcIndex, Object[] dest, int destIndex, int count) {
		if (src == dest) {
			if (srcIndex == destIndex)
				return;
			if (destIndex > srcIndex && destIndex < srcIndex + count) {
				srcIndex += --count;
				destIndex += count;
				count = srcIndex - count;
				count += 7;
				while (srcIndex >= count) {
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
				}
				for (count -= 7; srcIndex >= count; dest[destIndex--] = src[srcIndex--]) {
					/* empty */
				}
				return;
			}
		}
		count += srcIndex;
		count -= 7;
		while (srcIndex < count) {
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
		}
		for (count += 7; srcIndex < count;) {
			dest[destIndex++] = src[srcIndex++];
		}
	}

	/**
	 * Same algorithm as copyInts, for bytes.
	 */
	static final void copyBytes(byte[] src, int srcIndex, byte[] dest, int destIndex, int count) {
		if (src == dest) {
			if (srcIndex == destIndex)
				return;
			if (destIndex > srcIndex && destIndex < srcIndex + count) {
				srcIndex += --count;
				destIndex += count;
				count = srcIndex - count;
				count += 7;
				while (srcIndex >= count) {
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
				}
				for (count -= 7; srcIndex >= count; dest[destIndex--] = src[srcIndex--]) {
					/* empty */
				}
				return;
			}
		}
		count += srcIndex;
		count -= 7;
		while (srcIndex < count) {
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
		}
		for (count += 7; srcIndex < count;) {
			dest[destIndex++] = src[srcIndex++];
		}
	}

	/**
	 * Same algorithm as copyInts, for shorts.
	 */
	static final void copyShorts(short[] src, int srcIndex, short[] dest, int destIndex, int count) {
		if (src == dest) {
			if (srcIndex == destIndex)
				return;
			if (destIndex > srcIndex && destIndex < srcIndex + count) {
				srcIndex += --count;
				destIndex += count;
				count = srcIndex - count;
				count += 7;
				while (srcIndex >= count) {
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
				}
				for (count -= 7; srcIndex >= count; dest[destIndex--] = src[srcIndex--]) {
					/* empty */
				}
				return;
			}
		}
		count += srcIndex;
		count -= 7;
		while (srcIndex < count) {
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
		}
		for (count += 7; srcIndex < count;) {
			dest[destIndex++] = src[srcIndex++];
		}
	}

	/**
	 * Same algorithm as copyInts, but unrolled to four per pass, so the bounds are offset by 3
	 * instead of 7.
	 */
	static final void copyLongs(long[] src, int srcIndex, long[] dest, int destIndex, int count) {
		if (src == dest) {
			if (srcIndex == destIndex)
				return;
			if (destIndex > srcIndex && destIndex < srcIndex + count) {
				srcIndex += --count;
				destIndex += count;
				count = srcIndex - count;
				count += 3;
				while (srcIndex >= count) {
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
				}
				for (count -= 3; srcIndex >= count; dest[destIndex--] = src[srcIndex--]) {
					/* empty */
				}
				return;
			}
		}
		count += srcIndex;
		count -= 3;
		while (srcIndex < count) {
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
		}
		for (count += 3; srcIndex < count;) {
			dest[destIndex++] = src[srcIndex++];
		}
	}

	/**
	 * Same algorithm as copyInts, for floats.
	 */
	static final void copyFloats(float[] src, int srcIndex, float[] dest, int destIndex, int count) {
		if (src == dest) {
			if (srcIndex == destIndex)
				return;
			if (destIndex > srcIndex && destIndex < srcIndex + count) {
				srcIndex += --count;
				destIndex += count;
				count = srcIndex - count;
				count += 7;
				while (srcIndex >= count) {
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
					dest[destIndex--] = src[srcIndex--];
				}
				for (count -= 7; srcIndex >= count; dest[destIndex--] = src[srcIndex--]) {
					/* empty */
				}
				return;
			}
		}
		count += srcIndex;
		count -= 7;
		while (srcIndex < count) {
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
			dest[destIndex++] = src[srcIndex++];
		}
		for (count += 7; srcIndex < count;) {
			dest[destIndex++] = src[srcIndex++];
		}
	}
}
