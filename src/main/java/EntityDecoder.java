final class EntityDecoder
{

    /**
     * Fields are read in wire order, and the clearCache call between reads consumes no bytes.
     */
    static final TextBox readDefinition(ByteReader reader, byte b)
    {
        try
        {
            decodeCount++;
            String s = reader.readString(-104);
            // An index past the end of the values array throws, and the error is wrapped with the
            // call's arguments.
            SceneUtil sceneUtil = SceneUtil.values((byte) 118)[reader.readUnsignedByte((byte) 64)];
            Surface surface = Surface.values((byte) 27)[reader.readUnsignedByte((byte) 64)];
            int x = reader.readShort(423951304);
            int z = reader.readShort(423951304);
            int w = reader.readUnsignedByte((byte) 64);
            int h = reader.readUnsignedByte((byte) 64);
            int color = reader.readUnsignedByte((byte) 64);
            int firstShort = reader.readUnsignedShort((byte) 14);
            int secondShort = reader.readUnsignedShort((byte) 33);
            int firstSigned = reader.readInt(-16516);
            int secondSigned = reader.readInt(-16516);
            if(b <= 70)
            {
                clearCache(-109);
            }
            int thirdSigned = reader.readInt(-16516);
            return new TextBox(s, sceneUtil, surface, x, z, w, h, color, firstShort, secondShort, firstSigned, secondSigned, thirdSigned);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("ft.C(").append(reader != null ? "{...}" : "null").append(',').append(b).append(')').toString());
        }
    }

    public static void clearCache(int i)
    {
        try
        {
            // bitMasks ends up null for any argument.
            if(i != 4)
            {
                bitMasks = null;
            }
            bitMasks = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("ft.A(").append(i).append(')').toString());
        }
    }

    /**
     * Returns the first entity on tile [i][x][y] whose base is exactly (x, y) and whose class is
     * type or a subtype. Returns null when there is no tile or nothing matches.
     */
    static final LabelOverlay findEntityAt(int i, int x, int y, Class type)
    {
        SceneTile mapscene = SceneTiles.tiles[i][x][y];
        if(mapscene == null)
        {
            return null;
        }
        for(EntryNode node = mapscene.entries; node != null; node = node.next)
        {
            LabelOverlay overlay = node.entity;
            if(type.isAssignableFrom(overlay.getClass()) && overlay.baseX == x && overlay.baseY == y)
            {
                return overlay;
            }
        }

        return null;
    }

    /**
     * The public exponent of the login block's RSA key, which goes with SpriteBuilder.modulusKey
     * (LoginFlow, ObjectDefinition2): the connection setting "rsaexponent", in hexadecimal, taken
     * from the applet's parameters or else from the system property of that name. The first commit
     * doesn't hold the exponent; where no setting gives it, it is 10001 hexadecimal (65537, the
     * usual public exponent: the project's own), so that a login without the setting is written
     * and ends with the server's reply instead of stopping the client.
     */
    static java.math.BigInteger blockKey = readKey("rsaexponent", java.math.BigInteger.valueOf(0x10001));

    /**
     * The setting name as a hexadecimal number, from the applet's parameters or the system
     * properties; fallback where neither gives it. SpriteBuilder reads the modulus "rsamodulus" here.
     */
    static java.math.BigInteger readKey(String name, java.math.BigInteger fallback)
    {
        String value = CacheManager.applet != null ? CacheManager.applet.getParameter(name) : null;
        if (value == null)
            value = System.getProperty(name);
        return value != null ? new java.math.BigInteger(value.trim(), 16) : fallback;
    }

    static int[] bitMasks = new int[] {1, 2, 4, 8 };
    static int scratchD;
    static int scratchB;
    static int scratchA;
    static int decodeCount;
}
