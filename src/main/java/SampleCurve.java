/**
 * Piecewise-linear curve sampled one step at a time: read loads the header fields and the point
 * list, reset rewinds to the first segment, and each sample(length) call advances one step. Point
 * times are fractions of 65536 of length; without read, the curve is one ramp from 0 to 65535.
 */
final class SampleCurve {
	int type;
	private int count = 2;
	private int[] times = new int[2];
	private int[] values = new int[2];
	int releasePoint;
	int sustainPoint;
	private int segment;
	private int segmentEnd;
	private int slope;
	private int position;
	private int current;

	final void read(ByteReader buffer) {
		type = buffer.readUnsignedByte((byte) 64);
		releasePoint = buffer.readInt(-16516);
		sustainPoint = buffer.readInt(-16516);
		readPoints(buffer);
	}

	final void reset() {
		segmentEnd = 0;
		segment = 0;
		slope = 0;
		current = 0;
		position = 0;
	}

	final int sample(int length) {
		if (position >= segmentEnd) {
			current = values[segment++] << 15;
			if (segment >= count) {
				segment = count - 1;
			}
			segmentEnd = (int) (times[segment] / 65536.0 * length);
			if (segmentEnd > position) {
				slope = ((values[segment] << 15) - current) / (segmentEnd - position);
			}
		}
		current += slope;
		position++;
		// Values are held shifted left 15 bits so slope keeps a fraction; the value before this
		// step's add is returned, so a segment's first sample is its start value.
		return current - slope >> 15;
	}

	final void readPoints(ByteReader buffer) {
		count = buffer.readUnsignedByte((byte) 64);
		times = new int[count];
		values = new int[count];
		for (int i = 0; i < count; i++) {
			times[i] = buffer.readUnsignedShort((byte) 23);
			values[i] = buffer.readUnsignedShort((byte) 77);
		}

	}

	public SampleCurve() {
		times[0] = 0;
		times[1] = 65535;
		values[0] = 0;
		values[1] = 65535;
	}
}
