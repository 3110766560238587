/*
 * Reads a table of small integers from an archive file, samples terrain heights with bilinear
 * interpolation, and reports client errors to the server. The instance constructor loads file 6/80
 * and runs decodeTable, which fills table from the first opcode-1 record. reportError builds one
 * message from the exception and the caller's text, prints it, sends it to clienterror.ws beside
 * the applet, and waits until the request ends. Each static method bumps its own counter, and
 * reset, clearScratch and reportError can all drop the shared scratch array.
 */
import java.io.DataInputStream;
import java.net.URL;

final class InterpolationTable {

	final static void reset(byte check) {
		try {
			// Faces are rebuilt on every call; only the scratch clearing below depends on check.
			PlaneFaceBuilder.buildFaces(8390);
			++scriptCount;
			if (check >= 14) {
				return;
			}
			scratch = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.B(" + check + ')');
		}
	}

	/**
	 * Every failure after the counter update is swallowed by the inner catch, so reporting never
	 * throws back into the caller.
	 */
	static final void reportError(String message, Throwable error, boolean keepScratch) {
		int flag = client.reentryFlag;

		try {
			errorCount++;

			try {
				// With both parts present the text reads "description | message"; with neither it
				// stays empty and an empty report is still sent.
				String text = "";
				if (error != null) {
					text = ExceptionUtil.describe(error, 31660);
				}

				if (message != null) {
					if (error != null) {
						text = String.valueOf(text) + " | ";
					}

					text = String.valueOf(text) + message;
				}

				GlBuffer.printError(text, 125);
				// Decodes only these four escapes: ":" first, then "@", "&" and "#" last.
				text = TileRenderer3.replaceAll("%23", "#", (byte) 22,
						TileRenderer3.replaceAll("%26", "&", (byte) 22,
								TileRenderer3.replaceAll("%40", "@", (byte) 22,
										TileRenderer3.replaceAll("%3a", ":",
												(byte) 22, text))));
				// Without an applet there is no code base to resolve the URL against, so the
				// message is only printed.
				if (CacheManager.applet == null) {
					return;
				}

				Connection con = GameApplet.signlink.openUrl(17, new URL(
						CacheManager.applet.getCodeBase(), "clienterror.ws?c="
								+ Constants.clientCode
								+ "&u="
								+ (Constants.accountText == null ? String
										.valueOf(SceneObject.userId)
										: Constants.accountText) + "&v1="
								+ Platform.majorVersion + "&v2=" + Platform.minorVersion + "&e="
								+ text));

				// Wait for the request to finish; the control flag waits once before checking
				if (flag != 0) {
					ViewRenderState.advanceTime(1L, false);
				}
				// Polls until the connection leaves status 0; status 1 means a response stream is
				// ready and only its first byte is read before closing.
				while (con.status == 0) {
					ViewRenderState.advanceTime(1L, false);
				}

				if (con.status == 1) {
					DataInputStream stream = (DataInputStream) con.result;
					stream.read();
					stream.close();
				}

				if (!keepScratch) {
					// -77 is below the -34 threshold, so scratch is dropped.
					clearScratch(-77);
					return;
				}
			} catch (Exception ignored) {
				;
			}
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * Returns -55 without sampling unless check is 77.
	 */
	final static int interpolate(byte check, int z, int f, int x) {
		try {
			++interpolateCount;
			if (check != 77) {
				return -55;
			}

			// x0 and z0 are the corner cells and the masks give the offset inside a cell, which
			// equals x % f only when f is a power of two and the coordinate is non-negative; with
			// f = 128 and x = 300, x0 = 2, x1 = 3 and xFrac = 44.
			int x0 = x / f;
			int x1 = x0 + 1;
			int xFrac = x & f - 1;
			int z0 = z / f;
			int z1 = z0 + 1;
			int zFrac = z & f - 1;
			int a = GameStateHelper.smoothHeight(x0, -125, z0);
			int b = GameStateHelper.smoothHeight(x1, -128, z0);
			int c = GameStateHelper.smoothHeight(x0, -120, z1);
			int d = GameStateHelper.smoothHeight(x0 + 1, -118, z0 + 1);
			// Corners a-b and c-d are first blended along x by xFrac, then those two results are
			// blended along z by zFrac.
			int near = Interpolator.blend(b, f, -31716, xFrac, a);
			int far = Interpolator.blend(d, f, -31716, xFrac, c);
			return Interpolator.blend(far, f, -31716, zFrac, near);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"pf.C(" + check + ',' + z + ',' + f + ',' + x + ')');
		}
	}

	/**
	 * Reads opcodes until a 0; opcode 1 carries a length byte followed by that many unsigned
	 * bytes, so table holds at most 255 values from 0 to 255. Any other opcode carries no data and
	 * is skipped, and a later opcode 1 replaces the earlier table.
	 */
	private final void decodeTable(boolean setMode, ByteReader buffer) {
		int flag = client.reentryFlag;

		try {
			while (true) {
				int opcode = buffer.readUnsignedByte((byte) 64);
				if (opcode == 0 && flag == 0) {
					break;
				}

				if (opcode == 1) {
					this.table = new int[buffer.readUnsignedByte((byte) 64)];

					// The control flag forces at least one pass and ends decoding afterwards
					for (int i = 0; i < this.table.length || flag != 0 && i == 0; i++) {
						this.table[i] = buffer.readUnsignedByte((byte) 64);
					}

					if (flag != 0) {
						break;
					}
				}
			}

			++decodeCount;
			if (setMode) {
				mode = 17;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"pf.E(" + setMode + ',' + (buffer != null ? "{...}" : "null")
							+ ')');
		}
	}

	public static void clearScratch(int check) {
		try {
			if (check > -34) {
				return;
			}
			scratch = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.A(" + check + ')');
		}
	}

	static int mode = 0;
	static int interpolateCount;
	static int decodeCount;
	static int errorCount;
	int[] table;
	static int scriptCount;
	static int[] scratch = new int[1];

	InterpolationTable(ArchiveCache2 archive) {
		try {
			byte[] data = archive.getFile(6, 80);
			this.decodeTable(false, new ByteReader(data));
			// A file with no opcode-1 record leaves table null, which is treated as a load
			// failure.
			if (this.table == null) {
				throw new RuntimeException("");
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"pf.<init>(" + (archive != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Yields an empty table without reading any archive.
	 */
	protected InterpolationTable() {
		try {
			this.table = new int[0];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pf.<init>(" + ')');
		}
	}
}
