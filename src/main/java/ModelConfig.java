/**
 * Holds one model configuration, read from a stream of opcodes that each carry their own fields,
 * until opcode 0 ends it. Fields that are not sent keep their defaults: sizeLevel 8, colorOverride
 * 0xFFFFFF, and zero or false for the rest.
 */
final class ModelConfig {
	int originX;
	int textureId;
	int colorOverride = 16777215;
	int originY;
	int scale;
	static int parseCount;
	static int readCalls;
	boolean isDisabled;

	int sizeLevel = 8;
	int originZ;

	final void readAll(byte check, ByteReader reader) {
		int reentry = client.reentryFlag;

		try {
			do {
				int opcode = reader.readOpcode((byte)64);
				if(opcode == 0) {
					break;
				}

				this.readField(opcode, -6, reader);
			} while(reentry == 0);

			// (65 - check) / 40 is zero for checks from 26 to 104, which throws
			// ArithmeticException after the fields have been read.
			int guard = 107 % ((65 - check) / 40);
			++parseCount;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "mh.B(" + check + ',' + (reader != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Opcode 1 reads sizeLevel and 2 sets isDisabled with no data. Opcode 3 reads three signed
	 * shorts for the origin, 4 reads textureId, 5 reads scale and 6 reads colorOverride. Any other
	 * opcode reads nothing.
	 */
	private final void readField(int opcode, int check, ByteReader reader) {
		int reentry = client.reentryFlag;

		try {
			if(check != -6) {
				this.readField(104, -125, (ByteReader)null);
			}

			parse: {
				if(opcode == 1) {
					this.sizeLevel = reader.readUnsignedShort((byte)127);
					if(reentry == 0) {
						break parse;
					}
				}

				// ~opcode != -3 means opcode != 2, so opcode 2 passes every branch and reaches
				// isDisabled.
				if(~opcode != -3) {
					if(opcode == 3) {
						this.originX = reader.readShort(423951304);
						this.originY = reader.readShort(423951304);
						this.originZ = reader.readShort(423951304);
						if(reentry == 0) {
							break parse;
						}
					}

					if(opcode == 4) {
						this.textureId = reader.readOpcode((byte)64);
						if(reentry == 0) {
							break parse;
						}
					}

					if(~opcode != -6) {
						if(~opcode != -7) {
							break parse;
						}

						this.colorOverride = reader.readColour(false);
						if(reentry == 0) {
							break parse;
						}
					}

					this.scale = reader.readUnsignedShort((byte)71);
					if(reentry == 0) {
						break parse;
					}
				}

				this.isDisabled = true;
			}

			++readCalls;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "mh.A(" + opcode + ',' + check + ',' + (reader != null ? "{...}" : "null") + ')');
		}
	}

	public ModelConfig() {
	}
}
