/*
 * Records camera projection values into the Region holders and counts, through reflection, the
 * declared fields of class rd whose type is assignable to class me. It also maps colours through
 * ColorConverter and nulls shared statics on unload. Both Class objects are loaded on first use
 * and cached in rdType and meType. The class also holds session statics such as pendingType,
 * pendingBuffer and server.
 */
import java.lang.reflect.Field;

abstract class ReflectionUtil extends WorldInitializer {

	static final void recordProjection(int centerX, boolean flag, int scaleX, int scaleY, int centerY) {
		try {
			// The arguments are crossed: centerY goes into RegionX and centerX into RegionY.
			RegionX.value = centerY;
			RegionY.value = centerX;
			counter3++;
			RegionWidth.value = scaleX;
			RegionHeight.value = scaleY;
			if (!flag)
				return;
			// stateFlag becomes 6 only when flag is set. The projection fields are updated either way.
			stateFlag = 6;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kga.C(")).append(centerX)
					.append(',').append(flag).append(',').append(scaleX).append(',')
					.append(scaleY).append(',').append(centerY).append(')').toString());
		}
	}

	abstract Cubemap getCubemap(byte mode);

	static final int countFields(int guard) {
		try {
			int count = 0;
			counter5++;
			Field fields[] = ((rdType != null ? rdType : (rdType = loadClass("rd")))).getDeclaredFields();
			// Throws ArithmeticException, which the catch wraps, whenever (59 - guard) / 44 is
			// zero, that is for any guard from 16 to 102.
			int check = -118 / ((59 - guard) / 44);
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				Class targetType = (meType != null ? meType : (meType = loadClass("me")));
				if (targetType.isAssignableFrom(field.getType()))
					count++;
			}

			// The result is one more than the number of matching fields, so three matches give 4
			// and none gives 1.
			return 1 + count;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuffer("kga.E(")).append(guard).append(')')
					.toString());
		}
	}

	static final int convertColor(int guard, int color) {
		try {
			counter2++;
			// 0xff00ff returns -1 before labels or ColorConverter are touched.
			if (color == 0xff00ff)
				return -1;
			if (guard <= 6)
				labels = null;
			return ColorConverter.convert((byte) -111, color);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("kga.D(")).append(guard)
					.append(',').append(color).append(')').toString());
		}
	}

	public static void unload(boolean flag) {
		try {
			if (flag)
				unload(false);
			pendingType = null;
			pendingBuffer = null;
			labels = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuffer("kga.B(")).append(flag).append(')')
					.toString());
		}
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException classnotfoundexception) {
			// NoClassDefFoundError is an Error, so it passes through the RuntimeException catch
			// blocks of the callers in this class.
			throw new NoClassDefFoundError(classnotfoundexception
					.getMessage());
		}
	}

	static int counter5 = 0;

	/** The type of the server packet being read (InputHandler, LoginFlow), or null between packets. */
	static WidgetDefaults pendingType = null;
	static PendingBuffer pendingBuffer;
	static int counter2 = 0;

	static Class rdType = null;
	static int counter3 = 0;
	static Class meType = null;

	static int iCount = 0;

	static String labels[] = new String[5];

	static float scale;

	static int stateFlag = 0;

	/** The game server of this session, as the login reply names it. */
	static Cursor server;
	static int frameTick;
}
