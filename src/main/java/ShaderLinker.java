/*
 * Decodes a short stream of typed entries into per-instance index fields, and links native shader
 * objects into one GL program. readEntries reads one kind byte at a time and hands each to
 * readEntry until a zero byte ends the list. The two single-value instance fields start at -1 and
 * keep that value unless their entry appears. linkShaderProgram uses only static state and the GL
 * library, and returns a HandleResource around the linked program, or null on any failure.
 */
import jaggl.OpenGL;

final class ShaderLinker {
	/**
	 * Kind 1 reads one unsigned short into secondaryIndex; kind 2 reads a count byte and then that
	 * many unsigned shorts into a fresh indexTable; kind 3 reads one unsigned byte into
	 * sourceIndex. Any other kind reads nothing. ~kind == -3 means kind is 2, so the bytes 2, 2
	 * followed by two shorts give an indexTable of length 2.
	 */
	private final void readEntry(int kind, boolean markDirty, ByteReader reader) {
		try {
			decodeCount++;
			if (kind != 1) {
				if (~kind == -3) {
					indexTable = (new int[reader.readUnsignedByte((byte) 64)]);
					for (int i = 0; i < indexTable.length; i++) {
						indexTable[i] = reader.readUnsignedShort((byte) 90);
					}
				} else if (kind == 3) {
					sourceIndex = reader.readUnsignedByte((byte) 64);
				}
			} else {
				secondaryIndex = reader.readUnsignedShort((byte) 15);
			}
			// Only a caller passing true sets needsUpdate; readEntries always passes false.
			if (!(markDirty)) {
				return;
			}
			needsUpdate = true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bh.D(" + kind + ',' + markDirty + ',' + (reader != null ? "{...}" : "null") + ')'));
		}
	}

	final void readEntries(int level, ByteReader reader) {
		try {
			readCount++;
			if (level > -36) {
				secondaryIndex = 116;
			}
			int kind;
			// A zero kind ends the loop, and that terminating byte has already been consumed.
			do {
				kind = reader.readUnsignedByte((byte) 64);
				if (kind == 0) {
					break;
				}
				readEntry(kind, false, reader);
			} while (true);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bh.B(" + level + ',' + (reader != null ? "{...}" : "null") + ')'));
		}
	}

	public static void clearProgram(byte mode) {
		try {
			activeProgram = null;
			if (mode <= 57) {
				activeProgram = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bh.A(" + mode + ')'));
		}
	}

	final static HandleResource linkShaderProgram(NativeHandle[] handles, byte mode, GlRenderer renderer) {
		try {
			linkCount++;
			// Every handle must exist and have a positive address before any GL object is made, so
			// a rejected handle leaves nothing to clean up.
			for (int i = 0; i < handles.length; i++) {
				if (handles[i] == null || handles[i].address <= 0L) {
					return null;
				}
			}
			long program = OpenGL.glCreateProgramObjectARB();
			if (mode != -7) {
				usesShaders = true;
			}
			for (int i = 0; i < handles.length; i++) {
				OpenGL.glAttachObjectARB(program, handles[i].address);
			}
			OpenGL.glLinkProgramARB(program);
			OpenGL.glGetObjectParameterivARB(program, 35714, GlScratch.tempCoords, 0);
			// A first query result of 0 is the failure case: it prints the message, tries to read
			// the log and then frees the program.
			if (~GlScratch.tempCoords[0] == -1) {
				if (GlScratch.tempCoords[0] == 0) {
					System.out.println("Shader linking failed:");
				}
				OpenGL.glGetObjectParameterivARB(program, 35716, GlScratch.tempCoords, 1);
				// The log is read only when the reported length is over 1 (~n < -2 means n > 1),
				// and the byte array is sized from that length.
				if (~GlScratch.tempCoords[1] < -2) {
					byte[] logBytes = new byte[GlScratch.tempCoords[1]];
					OpenGL.glGetInfoLogARB(program, GlScratch.tempCoords[1], GlScratch.tempCoords, 1, logBytes, 0);
					System.out.println(new String(logBytes));
				}
				if (GlScratch.tempCoords[0] == 0) {
					// Each handle is detached before the program is deleted, so only the program
					// object is freed and the shader objects are left alone.
					for (int i = 0; ~i > ~handles.length; i++) {
						OpenGL.glDetachObjectARB(program, handles[i].address);
					}
					OpenGL.glDeleteObjectARB(program);
					return null;
				}
			}
			HandleResource object = new HandleResource(renderer, program, handles);
			return object;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bh.C(" + (handles != null ? "{...}" : "null") + ',' + mode + ',' + (renderer != null ? "{...}" : "null") + ')'));
		}
	}

	public ShaderLinker() {
	}

	int secondaryIndex;
	int[] indexTable;
	int sourceIndex;
	static boolean usesShaders;
	static int linkCount;
	static boolean needsUpdate;
	static ObjectDef activeProgram;
	static int readCount;
	static int decodeCount;

	static {
		needsUpdate = true;
		usesShaders = false;
		activeProgram = null;
	}

	{
		secondaryIndex = -1;
		sourceIndex = -1;
	}

	// Flag StateFlag sets on reset.
	static boolean birchFlag;
}
