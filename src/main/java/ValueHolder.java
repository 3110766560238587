/**
 * Holds one object given at construction, as a ReferenceNode built from the same int. getItem
 * returns the object, and isActive never reports true; isActive drops the object unless it is
 * called with 9614, and getItem calls it with -39 for any argument other than 6. clearCachedTask
 * clears a shared static task.
 */
final class ValueHolder extends ReferenceNode {

    boolean isActive(int i) {
	try {
	    if (i != 9614)
		payload = null;
	    countB++;
	    return false;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception, "kd.A(" + i + ')');
	}
    }

    Object getItem(int i) {
	try {
	    ValueHolder.countC++;
	    if (i != 6)
		isActive(-39);
	    return payload;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception, "kd.C(" + i + ')');
	}
    }

    public static void clearCachedTask(int i) {
	try {
	    if (i != 23111)
		clearCachedTask(-42);
	    cachedTask = null;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception, "kd.E(" + i + ')');
	}
    }

    static int countB;
    static int countC;

    ValueHolder(Object object, int i) {
	super(i);
	try {
	    this.payload = object;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception, ("kd.<init>("
						       + (object != null
							  ? "{...}" : "null")
						       + ',' + i + ')'));
	}
    }

    private Object payload;
    static int zeroCounter = 0;
    static double doubleValue;
    static Task cachedTask;
}
