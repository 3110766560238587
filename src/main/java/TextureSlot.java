/**
 * Decodes a slot definition from an opcode stream in which each unsigned byte names a field, and a
 * 0 byte ends the record. Opcode 1 reads a 24-bit RGB colour and derives the HSL-based fields
 * colorR, colorS, colorL and shade from it. Opcode 2 sets index, with 65535 meaning -1; 3 sets
 * scale, 4 clears opaque and 5 clears visible. Any other opcode reads no bytes, so the bytes after
 * it are taken as opcodes. The static helpers read the year of a time through a shared calendar
 * and clear the shared owner.
 */
final class TextureSlot {

	private final void readOpcode(int dummy, int opcode, ByteReader buffer) {
		try {
			++countN;
			if (dummy != 21503) {
				this.readOpcode(-12, -2, null);
			}

			// ~opcode == -2 means opcode 1, and ~opcode == -5 further down means opcode 4.
			if (~opcode == -2) {
				this.mask = buffer.readMedium(false);
				this.computeHsl((byte) 103, this.mask);
			} else if (opcode == 2) {
				this.index = buffer.readUShort((byte) 86);
				if (this.index == 65535) {
					this.index = -1;
				}
			} else if (opcode == 3) {
				// Java keeps only the low five bits of the shift, which here come to 2, so a
				// stored 128 becomes the default 512.
				this.scale = buffer.readUShort((byte) 10) << -2069428670;
			} else if (~opcode == -5) {
				this.opaque = false;
			} else if (opcode == 5) {
				this.visible = false;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper
					.wrap(ex, "co.B(" + dummy + ',' + opcode + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	final void readStream(int dummy, ByteReader buffer) {
		int reentry = client.reentryFlag;

		try {
			if (dummy <= 94) {
				this.index = -97;
			}

			++countJ;

			int opcode;
			do {
				// Opcodes are read until a 0 byte; a stream without one runs off the end of the
				// buffer.
				opcode = buffer.readUByte((byte) 64);
				if (opcode == 0) {
					break;
				}

				this.readOpcode(21503, opcode, buffer);
			} while (reentry == 0);
		} catch (RuntimeException ex) {
			throw ErrorWrapper
					.wrap(ex, "co.A(" + dummy + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public static void reset(int dummy) {
		try {
			if (dummy <= 43) {
				getYear(-28L, (byte) -72);
			}

			owner = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "co.C(" + dummy + ')');
		}
	}

	/**
	 * Field 1 of the calendar is YEAR, read after SceneLocation.setDateTime has been given the
	 * time.
	 */
	static final int getYear(long time, byte dummy) {
		try {
			++countH;
			SceneLocation.setDateTime(false, time);
			if (dummy != 98) {
				countE = -52;
			}

			return BlockCache.calendarLocal.get(1);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "co.D(" + time + ',' + dummy + ')');
		}
	}

	private final void computeHsl(byte dummy, int rgb) {
		int reentry = client.reentryFlag;

		try {
			++countP;
			// The low five bits of the shift counts give 16 and 8, so each channel is taken as a
			// byte and scaled into [0, 255/256].
			double red = (double) (rgb >> 1928204368 & 255) / 256.0D;
			double green = (double) (rgb >> 1321343624 & 255) / 256.0D;
			double blue = (double) (rgb & 255) / 256.0D;
			double min = red;
			if (green < red) {
				min = green;
			}

			if (dummy != 103) {
				this.computeHsl((byte) -5, -52);
			}

			if (blue < min) {
				min = blue;
			}

			double max = red;
			if (red < green) {
				max = green;
			}

			if (blue > max) {
				max = blue;
			}

			double hue = 0.0D;
			double saturation = 0.0D;
			// For 0xFF0000, red is about 0.996 and min is 0, so lightness is about 0.498,
			// saturation is 1 and hue is 0.
			double lightness = (min + max) / 2.0D;
			if (min != max) {
				if (lightness < 0.5D) {
					saturation = (max - min) / (min + max);
				}

				hueBlock: {
					if (red == max) {
						hue = (green - blue) / (max - min);
						if (reentry == 0) {
							break hueBlock;
						}
					}

					if (max != green) {
						if (max == blue) {
							hue = (-green + red) / (-min + max) + 4.0D;
							if (reentry != 0) {
								hue = (-red + blue) / (-min + max) + 2.0D;
							}
						}
					} else {
						hue = (-red + blue) / (-min + max) + 2.0D;
					}
				}

				if (lightness >= 0.5D) {
					saturation = (max - min) / (-max + 2.0D - min);
				}
			}

			this.colorR = (int) (saturation * 256.0D);
			this.colorS = (int) (lightness * 256.0D);
			// Hue is kept in sixths and is not wrapped, so a red-dominant colour with more blue
			// than green gives a negative hue and shade.
			hue /= 6.0D;
			if (this.colorR >= 0) {
				// This means colorR > 255; for 0xFF0000, 256 is clamped to 255 while colorS is 127
				// and colorL is 255.
				if (~this.colorR < -256) {
					this.colorR = 255;
					if (reentry != 0) {
						this.colorR = 0;
					}
				}
			} else {
				this.colorR = 0;
			}

			if (!(lightness > 0.5D)) {
				this.colorL = (int) (512.0D * (lightness * saturation));
				if (reentry != 0) {
					this.colorL = (int) (512.0D * ((1.0D + -lightness) * saturation));
				}
			} else {
				this.colorL = (int) (512.0D * ((1.0D + -lightness) * saturation));
			}

			if (this.colorS >= 0) {
				if (~this.colorS < -256) {
					this.colorS = 255;

					if (reentry != 0) {
						this.colorS = 0;
					}
				}
			} else {
				this.colorS = 0;
			}

			// This means colorL < 1; a grey has saturation 0, so colorL is raised from 0 to 1.
			if (~this.colorL > -2) {
				this.colorL = 1;
			}

			this.shade = (int) (hue * (double) this.colorL);
		} catch (RuntimeException ex) {
			throw ErrorWrapper
					.wrap(ex, "co.E(" + dummy + ',' + rgb + ')');
		}
	}

	public TextureSlot() {
		this.opaque = true;
		this.index = -1;
		this.visible = true;
	}

	int scale = 512;
	static int countN;
	boolean visible;
	int colorR;
	int colorS;
	int colorL;
	static int countH;
	int shade;
	static int countP;
	static int countE;
	boolean opaque;
	int index;
	private int mask = 0;
	static boolean fixed = false;
	static SlotOwner owner;
	static int countJ;
}
