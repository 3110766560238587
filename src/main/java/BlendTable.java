/*
 * Builds a seeded permutation table and per-octave power-of-two multipliers at construction.
 * buildTables then samples a 3D grid of fixed-point positions, and for each point and octave it
 * blends eight corner values into one result that it hands to the subclass's process hook.
 * Subclasses supply advance, which runs once before sampling, process, which is called for every
 * octave, and prepare, which is called after each grid point's octaves. Static members hold a
 * character-to-six-bit decode array, a renderer factory that tries a reflective path first, and
 * the tables that reset clears.
 */
import java.awt.Component;
import java.util.Hashtable;
import java.util.Random;

abstract class BlendTable {
    int size;
    private int seed = 0;
    private int depth = 4;
    private int scale = 4;
    private int weight;
    private short[] permutation;
    private short[] powers;
    static int blendCalls;
    static int setupCalls;
    /** Another name of the sound effect queue's size, SoundQueue.size; unused. */
    static int mark;
    static int initCalls;
    static int factoryCalls;
    static int unusedCount;

    /**
     * Nulls the registry and the three static arrays before the -123 check, so every argument
     * leaves them all null.
     */
    public static void reset(int i) {
        try {
            registry = null;
            base64Decode = null;
            table = null;
            lookup = null;
            if (i == -123) {
                return;
            }
            registry = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hba.J(").append(i).append(')').toString());
        }
    }

    static final Acceptor createRenderer(byte b, Component component, boolean bl) {
        try {
            ++factoryCalls;
            try {
                // Only a first argument of -127 tries the reflective path; any other value returns
                // null after the call has been counted.
                if (b != -127) {
                    return null;
                }
                // Looks up the class by name and its (Component, boolean) constructor, caching
                // java.awt.Component's Class object in componentClass on first use; any Throwable
                // here, including a missing class, drops through to the SoftRenderer below.
                return (Acceptor)Class.forName("cba").getDeclaredConstructor((BlendTable.componentClass == null ? (BlendTable.componentClass = BlendTable.loadClass("java.awt.Component")) : BlendTable.componentClass), Boolean.TYPE).newInstance(new Object[]{component, new Boolean(bl)});
            }
            catch (Throwable e) {
            }
            return new SoftRenderer(component, bl);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hba.H(").append(b).append(',').append(component != null ? "{...}" : "null").append(',').append(bl).append(')').toString());
        }
    }

    static Class componentClass = null;

    abstract void advance(int step);

    final void buildTables(int sizeY, int sizeZ, boolean skipFactory, int sizeX) {
        // with the control flag set, each loop runs its first pass without checking its bound
        boolean unchecked = client.reentryFlag != 0;
        try {
            ++blendCalls;
            // Each step array holds index / size as a 12-bit fixed-point fraction; with sizeX 4
            // the x steps are 0, 1024, 2048 and 3072.
            int[] xSteps = new int[sizeX];
            int[] ySteps = new int[sizeY];
            int[] zSteps = new int[sizeZ];
            for (int x = 0; unchecked && x == 0 || x < sizeX; ++x) {
                xSteps[x] = (x << 12) / sizeX;
            }
            for (int y = 0; unchecked && y == 0 || y < sizeY; ++y) {
                ySteps[y] = (y << 12) / sizeY;
            }
            for (int z = 0; unchecked && z == 0 || z < sizeZ; ++z) {
                zSteps[z] = (z << 12) / sizeZ;
            }
            // Runs once per call, after the step arrays are built and before any process or
            // prepare call.
            this.advance(122);
            for (int z = 0; unchecked && z == 0 || z < sizeZ; ++z) {
                for (int y = 0; unchecked && y == 0 || y < sizeY; ++y) {
                    for (int x = 0; unchecked && x == 0 || x < sizeX; ++x) {
                        for (int octave = 0; unchecked && octave == 0 || octave < this.size; ++octave) {
                            // powers holds 2^octave, so frequency is 2^octave in 12-bit fixed
                            // point, and the period values come out as weight, depth and scale
                            // times 2^octave.
                            int frequency = this.powers[octave] << 12;
                            int periodX = this.weight * frequency >> 12;
                            int scaledZ = frequency * zSteps[z] >> 12;
                            int scaledX = xSteps[x] * frequency >> 12;
                            int periodZ = this.scale * frequency >> 12;
                            int scaledY = frequency * ySteps[y] >> 12;
                            int periodY = frequency * this.depth >> 12;
                            int posY = scaledY * this.depth;
                            int posZ = scaledZ * this.scale;
                            int posX = scaledX * this.weight;
                            // The upper bits of each position give the integer lattice cell and
                            // the low 12 bits give the fraction within it; for example, sizeX 4, x
                            // 3, octave 1 and weight 4 give scaledX 6144, posX 24576, cellX 6 and
                            // fracX 0.
                            int cellX = posX >> 12;
                            int nextX = 1 + cellX;
                            int cellY = posY >> 12;
                            int lowX = cellX & 0xFF;
                            int nextY = cellY + 1;
                            int cellZ = posZ >> 12;
                            int lowY = cellY & 0xFF;
                            int nextZ = cellZ + 1;
                            // The neighbouring cell wraps to 0 once it reaches the period, so with
                            // periodX 8 a cellX of 7 pairs with cell 0 and the output repeats
                            // every period cells; otherwise the index is kept to 0..255.
                            if (nextX >= periodX) {
                                nextX = 0;
                            } else {
                                nextX &= 0xFF;
                            }
                            int wrapY;
                            if (nextY < periodY) {
                                wrapY = nextY & 0xFF;
                                if (unchecked) {
                                    wrapY = 0;
                                }
                            } else {
                                wrapY = 0;
                            }
                            int fracY = posY & 0xFFF;
                            if (nextZ >= periodZ) {
                                nextZ = 0;
                            } else {
                                nextZ &= 0xFF;
                            }
                            int lowZ = cellZ & 0xFF;
                            int fracZ = posZ & 0xFFF;
                            int fracX = posX & 0xFFF;
                            // fracX1, fracY1 and fracZ1 are the offsets from the far corner of the
                            // cell, always in -4096..-1.
                            int fracX1 = fracX - 4096;
                            // Interpolation weights come from SineTable, indexed by the 0..4095
                            // fraction on each axis.
                            int fadeZ = SineTable.sineTable[fracZ];
                            short hashZ = this.permutation[lowZ];
                            int fadeX = SineTable.sineTable[fracX];
                            int fracY1 = fracY - 4096;
                            short hashZ1 = this.permutation[nextZ];
                            int fadeY = SineTable.sineTable[fracY];
                            int fracZ1 = -4096 + fracZ;
                            // Corner hashes chain z, then y, then x through the permutation; the
                            // sums reach up to 510, which the upper half filled by shuffleTable
                            // covers.
                            short hashYZ = this.permutation[lowY + hashZ];
                            short hashY1Z1 = this.permutation[wrapY + hashZ1];
                            short hashYZ1 = this.permutation[hashZ1 + lowY];
                            short hashY1Z = this.permutation[hashZ + wrapY];
                            // The eight corner values are blended along x with fadeX, then along y
                            // with fadeY, then along z with fadeZ, each step as a + ((b - a) *
                            // fade >> 12).
                            int g000 = TriangleRasterizer.computeOffset(this.permutation[lowX + hashYZ], fracY, (byte)112, fracX, fracZ);
                            int lerpX00 = ((-g000 + TriangleRasterizer.computeOffset(this.permutation[nextX + hashYZ], fracY, (byte)112, fracX1, fracZ)) * fadeX >> 12) + g000;
                            int g010 = TriangleRasterizer.computeOffset(this.permutation[hashY1Z + lowX], fracY1, (byte)112, fracX, fracZ);
                            int lerpY0 = lerpX00 + (fadeY * (-lerpX00 + (g010 + ((TriangleRasterizer.computeOffset(this.permutation[nextX + hashY1Z], fracY1, (byte)112, fracX1, fracZ) - g010) * fadeX >> 12))) >> 12);
                            int g001 = TriangleRasterizer.computeOffset(this.permutation[hashYZ1 + lowX], fracY, (byte)112, fracX, fracZ1);
                            int lerpX01 = ((TriangleRasterizer.computeOffset(this.permutation[hashYZ1 + nextX], fracY, (byte)112, fracX1, fracZ1) - g001) * fadeX >> 12) + g001;
                            int g011 = TriangleRasterizer.computeOffset(this.permutation[hashY1Z1 + lowX], fracY1, (byte)112, fracX, fracZ1);
                            // The final z blend is passed to process together with its octave
                            // index.
                            this.process(octave, lerpY0 + (fadeZ * (-lerpY0 + (lerpX01 + (((fadeX * (TriangleRasterizer.computeOffset(this.permutation[hashY1Z1 + nextX], fracY1, (byte)112, fracX1, fracZ1) - g011) >> 12) + g011 - lerpX01) * fadeY >> 12))) >> 12), (byte)-72);
                        }
                        // prepare runs once per grid point, after every octave for that point has
                        // been processed.
                        this.prepare((byte)-20);
                    }
                }
            }
            // With skipFactory false, the factory call passes -16, so it only increments
            // factoryCalls and returns null.
            if (!skipFactory) {
                BlendTable.createRenderer((byte)-16, null, true);
            }
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hba.I(").append(sizeY).append(',').append(sizeZ).append(',').append(skipFactory).append(',').append(sizeX).append(')').toString());
        }
    }

    static int[] base64Decode;
    static int[] lookup;
    static int[] table;
    abstract void prepare(byte step);

    /**
     * Builds the permutation from a Random seeded with seed, so equal seeds give equal tables; a
     * check above -80 first runs reset, which clears the static tables.
     */
    private final void shuffleTable(int check) {
        try {
            if (check > -80) {
                BlendTable.reset(-7);
            }
            ++initCalls;
            Random random = new Random(this.seed);
            int index = 0;
            // Starts from the identity 0..255 in the lower half.
            while (index < 256) {
                this.permutation[index] = (short)index;
                ++index;
            }
            index = 0;
            while (index < 256) {
                // Walks target from 255 down to 0 and swaps it with a slot picked by
                // RandomUtil.nextInt; the value placed at target is also written at target + 256.
                int target = 255 - index;
                int swap = RandomUtil.nextInt(target, false, random);
                short s = this.permutation[swap];
                this.permutation[swap] = this.permutation[target];
                this.permutation[256 + target] = s;
                this.permutation[target] = s;
                ++index;
            }
            return;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hba.K(").append(check).append(')').toString());
        }
    }

    /**
     * Fills powers with 2^index for each octave, and it must run before buildTables reads powers;
     * a short holds these values exactly only up to index 14.
     */
    private final void initPowers(byte b) {
        boolean unchecked = client.reentryFlag != 0;
        try {
            ++setupCalls;
            int guard = -116 % ((b - 35) / 57);
            this.powers = new short[this.size];
            for (int index = 0; unchecked && index == 0 || index < this.size; ++index) {
                this.powers[index] = (short)Math.pow(2.0, index);
            }
            return;
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "hba.L(" + b + ')');
        }
    }

    abstract void process(int octave, int value, byte step);

    /**
     * Stores the parameters, then builds powers and the permutation; passing -85 keeps
     * shuffleTable from calling reset.
     */
    BlendTable(int seed, int size, int weight, int depth, int scale) {
        this.permutation = new short[512];
        this.weight = 4;
        this.size = 4;
        try {
            this.seed = seed;
            this.depth = depth;
            this.size = size;
            this.scale = scale;
            this.weight = weight;
            this.initPowers((byte)-34);
            this.shuffleTable(-85);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuilder().append("hba.<init>(").append(seed).append(',').append(size).append(',').append(weight).append(',').append(depth).append(',').append(scale).append(')').toString());
        }
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError carrying the same message.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        table = new int[]{4, 4, 1, 2, 6, 4, 2, 44, 2, 2, 2, 2, 2, 1, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1};
        // Decode array over character codes 0..127: every entry starts at -1, then 'A'..'Z' map to
        // 0..25, 'a'..'z' to 26..51, '0'..'9' to 52..61, '+' and '*' to 62, and '/' and '-' to 63.
        base64Decode = new int[128];
        int n = 0;
        // ~length < ~n is the same test as n < length.
        while (~base64Decode.length < ~n) {
            BlendTable.base64Decode[n] = -1;
            ++n;
        }
        n = 65;
        while (n <= 90) {
            BlendTable.base64Decode[n] = n - 65;
            ++n;
        }
        n = 97;
        // ~n >= -123 is the same test as n <= 122, the code of 'z'.
        while (~n >= -123) {
            BlendTable.base64Decode[n] = 26 + (n - 97);
            ++n;
        }
        n = 48;
        while (n <= 57) {
            BlendTable.base64Decode[n] = 52 + (n - 48);
            ++n;
        }
        base64Decode[43] = 62;
        base64Decode[42] = 62;
        base64Decode[47] = 63;
        base64Decode[45] = 63;
    }

    static Hashtable registry = new Hashtable();
}
