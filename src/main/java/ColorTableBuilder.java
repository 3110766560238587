/**
 * Builds a shared 65536-entry lookup that turns a packed hue, saturation and lightness index into
 * a packed RGB int. It fills the table once, converting each index with the standard HSL-to-RGB
 * formulas and a slightly randomized gamma curve. The table lives in ColorTables.colorTable, so
 * later calls return at once while it is non-null. The class also holds small static checks: an
 * ASCII digit-or-letter test, a combined flag test over four map lookups, and a reset of the
 * shared palette field. Each static method rethrows any RuntimeException wrapped by ErrorWrapper
 * together with its arguments.
 */
abstract class ColorTableBuilder extends WorldInitializer {

    /**
     * Shared drawable that clearPalette resets to null; nothing in this class assigns it another
     * value.
     */
    static Drawable palette;

    abstract Flags2 lookupNode(int i);

    static final void buildColorTable(int key) {
        int reentryFlag = client.reentryFlag;
        try {
            initCount4++;
            // The table is allocated on the next line, before the loop, so a nested call made
            // during the build also stops here after only bumping initCount4.
            if (ColorTables.colorTable != null) {
                return;
            }
            ColorTables.colorTable = new int[65536];
            // Any key other than 29531 makes this recursive call; it finds the table already
            // allocated and returns, so it only adds one to initCount4.
            if (key != 29531) {
                buildColorTable(-82);
            }
            // The gamma exponent is drawn once per build, in 0.685 to 0.715, and every entry uses
            // it, so each build gives slightly different but consistent colors.
            double gammaJitter = 0.7D + (Math.random() * 0.03D - 0.015D);
            int index = 0;
            // while reentryFlag is set, the first pass runs before the bound check
            boolean checkBound = reentryFlag == 0;
            while (true) {
                if (checkBound) {
                    if (index >= 65536) {
                        break;
                    }
                }
                checkBound = true;
                // Java uses only the low five bits of an int shift count, so the large shift
                // constants here and below act as small shifts that pick out the bit fields of the
                // index.
                double hue = ((index >> 240054218 & 0x3f) / 64D)
                        + 0.0078125D;
                double saturation = (((index & 0x39b) >> 1993669511) / 8D)
                        + 0.0625D;

                // The low seven bits give lightness in steps of 1/128, from 0 up to 127/128; for
                // example index 64 gives 0.5.
                double lightness = ((index & 0x7f) / 128D);

                double r = lightness;
                double g = lightness;
                double b = lightness;
                if (saturation != 0.0D) {
                    double q;
                    // q and p are the two bounds of the HSL conversion: below lightness 0.5 q is
                    // l(1+s), otherwise l+s-l*s, and p is 2l-q. For example l = 0.5 and s = 0.5
                    // give q = 0.75 and p = 0.25.
                    if (!(lightness < 0.5D)) {
                        q = lightness + saturation
                                - lightness * saturation;
                        if (reentryFlag != 0) {
                            q = lightness * (1.0D + saturation);
                        }
                    } else {
                        q = lightness * (1.0D + saturation);
                    }
                    double p = lightness * 2D - q;
                    // Each channel samples the hue shifted by a third, wrapped back into 0..1,
                    // then takes a segment: rising from p below 1/6, q below 1/2, falling toward p
                    // below 2/3, and p after that.
                    double tR = hue + 0.3333333333333333D;

                    if (tR > 1.0D) {
                        tR--;
                    }
                    double tG = hue;
                    double tB = hue - 0.3333333333333333D;
                    red: {
                        if (6D * tR < 1.0D) {
                            r = p + (q - p) * 6D * tR;
                            if (reentryFlag == 0) {
                                break red;
                            }
                        }
                        if (!(2D * tR < 1.0D)) {
                            if (!(3D * tR < 2D)) {
                                r = p;
                                if (reentryFlag == 0) {
                                    break red;
                                }
                            }
                            r = p + (2.0D / 3D - tR) * (q - p) * 6D;
                            if (reentryFlag != 0) {
                                r = q;
                            }
                        } else {
                            r = q;
                        }
                    }
                    green: {
                        if (!(6D * tG < 1.0D)) {
                            if (!(2D * tG < 1.0D)) {
                                if (!(3D * tG < 2D)) {
                                    g = p;
                                    if (reentryFlag == 0) {
                                        break green;
                                    }
                                }
                                g = p + (q - p) * (2.0D / 3D - tG) * 6D;
                                if (reentryFlag == 0) {
                                    break green;
                                }
                            }
                            g = q;
                            if (reentryFlag != 0) {
                                g = p + 6D * (q - p) * tG;
                            }
                        } else {
                            g = p + 6D * (q - p) * tG;
                        }
                    }
                    if (tB < 0.0D) {
                        tB++;
                    }
                    blue: {
                        if (!(6D * tB < 1.0D)) {
                            if (!(2D * tB < 1.0D)) {
                                if (3D * tB < 2D) {
                                    b = p + (2.0D / 3D - tB) * (q - p) * 6D;
                                    if (reentryFlag == 0) {
                                        break blue;
                                    }
                                }
                                b = p;
                                if (reentryFlag == 0) {
                                    break blue;
                                }
                            }
                            b = q;
                            if (reentryFlag != 0) {
                                b = p + 6D * (q - p) * tB;
                            }
                        } else {
                            b = p + 6D * (q - p) * tB;
                        }
                    }
                }

                int r8 = (int) (256D * Math.pow(r, gammaJitter));
                int g8 = (int) (256D * Math.pow(g, gammaJitter));
                int b8 = (int) (256D * Math.pow(b, gammaJitter));
                // The three channels end up in one int, with red and green shifted above blue.
                int color = (r8 << -1244809680) + (g8 << 1267494152) + b8;
                ColorTables.colorTable[index] = color;
                index++;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer().append("wl.F(")
                    .append(key).append(')').toString());
        }
    }

    /**
     * Counts every buildColorTable call, including recursive calls and calls that return early.
     */
    static int initCount4;

    /**
     * Clears the shared palette. The division throws ArithmeticException when (b + 53) / 62 is
     * zero, that is for b from -114 to 8, so only other values of b reach the assignment.
     */
    public static void clearPalette(byte b) {
        try {
            int unused = -40 % ((b - -53) / 62);
            palette = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "wl.H(" + b + ')');
        }
    }

    /**
     * Counts checkBounds calls, including those whose division guard then throws.
     */
    static int checkCount;

    /**
     * True when any of the first three lookups at (x, y) holds and the minimap check also holds.
     * The non-short-circuit | and & call all four lookups every time. The division throws for flag
     * from -110 to -38.
     */
    static final boolean checkBounds(int x, int y, byte flag) {
        try {
            checkCount++;
            int unused = -52 / ((-74 - flag) / 37);
            return ((ViewRenderState.checkFlags(x, (byte) 125, y)
                    | LocLoader.checkFlags(x, y, -65))
                    | MapRegion.hasFlag((byte) 101, x, y))
                    & MinimapRenderer.hasFlag(y, x, 0);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wl.I(")
                    .append(x).append(',').append(y).append(',').append(flag)
                    .append(')').toString());
        }
    }

    /**
     * Returns true only for ASCII 0-9, A-Z and a-z: ~c >= -91 means c <= 90 and ~c <= -98 means c
     * >= 97. With check false it returns false before counting.
     */
    static final boolean isValidChar(char c, boolean check) {
        try {
            if (!check) {
                return false;
            }
            charCount++;
            if (c >= 48 && c <= 57) {
                return true;
            }
            if (c >= 65 && ~c >= -91) {
                return true;
            }
            if (~c <= -98 && c <= 122) {
                return true;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, new StringBuffer().append("wl.G(")
                    .append(c).append(',').append(check).append(')')
                    .toString());
        }
        return false;
    }

    /**
     * Counts isValidChar calls made with check true.
     */
    static int charCount;
    static int frameIndex;
}
