/**
 * Answers the oldest reflection check that the server asked for: each entry's field value, field or
 * method modifiers, or the failure code its lookup or use gave.
 */
final class ReportWriter {
	/**
	 * Writes the answer to the first ReflectionCheck in SpritePlacer.pool into stream and unlinks the
	 * check. The answer is the check's id, then per entry a result byte (0 for success, a negative
	 * code for a failure) and, for reads, the value read. ResourceTracker.isComplete tells the caller
	 * when every lookup of the first check has finished.
	 */
	static final void write(BitStreamReader stream, int guard) {
		// An empty pool gives null, and the call then writes nothing at all.
		ReflectionCheck check = (ReflectionCheck) SpritePlacer.pool.popLast((byte) -86);
		if (check == null) {
			return;
		}
		// The id goes first so the server can pair the answer with its request; each entry after
		// it adds at least one result byte.
		stream.writeInt(-16516, check.id);
		for (int index = 0; index < check.count; index++) {
			// A non-zero result is a failure recorded when the lookup ran; only that code is sent,
			// and the entry's field or method is not touched.
			if (check.results[index] != 0) {
				stream.writeByte(check.results[index], guard);
				continue;
			}
			try {
				int type = check.types[index];
				// Types 0 to 2 work on a field and any other type on a method: 0 reads an int, 1
				// writes values[index], 2 reports the modifiers. For a static int holding 7, type
				// 0 writes byte 0 and then int 7.
				if (type == 0 || type == 1 || type == 2) {
					java.lang.reflect.Field field = (java.lang.reflect.Field) check.fields[index].result;
					if (type == 0) {
						// Passing null as the target works only for static fields; an instance
						// field throws NullPointerException, which is answered as -3.
						int value = field.getInt(null);
						stream.writeByte(0, guard);
						stream.writeInt(-16516, value);
					} else if (type == 1) {
						field.setInt(null, check.values[index]);
						stream.writeByte(0, guard);
					} else {
						stream.writeByte(0, guard);
						stream.writeInt(-16516, field.getModifiers());
					}
				} else {
					java.lang.reflect.Method method = (java.lang.reflect.Method) check.methods[index].result;
					// Type 3 calls the static method, and any other method type reports the
					// method's modifiers.
					if (type == 3) {
						byte[][] blobs = check.arguments[index];
						Object[] arguments = new Object[blobs.length];
						for (int arg = 0; arg < blobs.length; arg++) {
							// Each argument arrives as its own serialized object, one blob per
							// parameter, and is read back in order.
							java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(blobs[arg]));
							// The filter admits only boxed primitives, Number and String and
							// rejects every other class, so a blob naming any other type ends in
							// an exception that is answered as -4.
							in.setObjectInputFilter(java.io.ObjectInputFilter.Config.createFilter("java.lang.Boolean;java.lang.Byte;java.lang.Character;java.lang.Short;java.lang.Integer;java.lang.Long;java.lang.Float;java.lang.Double;java.lang.Number;java.lang.String;!*"));
							arguments[arg] = in.readObject();
						}
						Object result = method.invoke(null, arguments);
						// The kind byte tells the server how to read what follows: 1 is a long, 2
						// is a string, 0 is null, and 4 is any other object, sent with no value.
						if (result instanceof Number) {
							stream.writeByte(1, guard);
							stream.writeLong(21795, ((Number) result).longValue());
						} else if (result instanceof String) {
							stream.writeByte(2, guard);
							stream.writeString((String) result, (byte) 89);
						} else {
							stream.writeByte(result == null ? 0 : 4, guard);
						}
					} else {
						stream.writeByte(0, guard);
						stream.writeInt(-16516, method.getModifiers());
					}
				}
			} catch (ClassNotFoundException e) {
				// The catch order matters, because Exception and Throwable would otherwise take
				// the specific cases. The codes are -1 for a missing class (including one met in
				// readObject), -2 for denied access, -3 for null, -4 for any other exception and
				// -5 for an error.
				stream.writeByte(-1, guard);
			} catch (SecurityException e) {
				stream.writeByte(-2, guard);
			} catch (NullPointerException e) {
				stream.writeByte(-3, guard);
			} catch (Exception e) {
				stream.writeByte(-4, guard);
			} catch (Throwable e) {
				stream.writeByte(-5, guard);
			}
		}
		// Unlinking comes after every entry is written and removes the answered check, so the next
		// call answers the following one.
		check.unlink(30305);
	}
}
