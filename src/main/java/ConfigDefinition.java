/**
 * Holds one name decoded by dispatch and copied onto a Cache2 by process; two static
 * WidgetDefaults are dropped by clearStatics.
 */
final class ConfigDefinition extends ActionHandler {
	static int applyCount;

	final void process(Cache2 target,
			int check) {
		try {
			// Any check other than -29265 drops cacheA before copying.
			if (check != -29265) {
				cacheA = null;
			}
			ConfigDefinition.applyCount++;
			target.name = this.name;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bf.D(").append(target != null ? "{...}" : "null").append(',').append(check).append(')')
					.toString());
		}
	}

	public static void clearStatics(byte mode) {
		try {
			cacheA = null;
			// Mode 14 also drops cacheB and ids; other modes drop only cacheA.
			if (mode == 14) {
				cacheB = null;
				ids = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bf.B(").append(mode).append(')').toString());
		}
	}

	final void dispatch(byte check, ByteReader buffer) {
		try {
			this.name = buffer.readText(-94);
			ConfigDefinition.decodeCount++;
			// Any check other than 110 clears cacheA, since -42 is not 14.
			if (check == 110) {
				return;
			}
			clearStatics((byte) -42);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bf.A(").append(check).append(',').append(buffer != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	private String name;
	static int counter = 0;
	static int[] ids;
	static int decodeCount;

	static WidgetDefaults cacheA = new WidgetDefaults(62, 8);

	static WidgetDefaults cacheB = new WidgetDefaults(31, 3);
}
