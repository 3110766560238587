/**
 * Supplies texture rows taken from a cached sprite image: decodeField reads the sprite file index,
 * loadData decodes that file into pixels on first need, and getColourRow resamples one image row
 * into the red, green and blue arrays held by rowCache. reset drops the pixels so the next
 * loadData decodes them again, and getSpriteId can force that reset. Each method bumps a static
 * counter and rethrows runtime failures wrapped with its arguments. The class also holds unrelated
 * statics: a sound queueing helper, a long mask helper and sprite loading for a given archive.
 */
class SpriteLoader extends BaseFilter {

    /**
     * -1 means no file index has been read; loadData then returns false and getColourRow leaves
     * the rows untouched.
     */
    private int index = -1;
    /**
     * Decoded image, null until loadData succeeds and again after reset; width and height are
     * copied from the same sprite.
     */
    int[] pixels;
    int width;
    int height;

    final void decodeField(int archiveId, ByteReader ciOrCacheLoader, boolean recycle) {
        try {
            // Only field 0 carries the index; other ids just count the update.
            if (archiveId == 0) {
                index = ciOrCacheLoader.readValue((byte) 105);
            }
            updateCount++;

            if (!recycle) {
                return;
            }
            index = 52;
        } catch (RuntimeException e) {
            // The trace string names the method and its arguments, writing object arguments only
            // as {...} or null.
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ifa.C(").append(archiveId).append(',')
                    .append(ciOrCacheLoader != null ? "{...}" : "null").append(',').append(recycle).append(')')
                    .toString());
        }
    }

    final void reset(byte filter) {
        try {
            resetCount++;
            super.reset(filter);
            pixels = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ifa.K(").append(filter).append(')').toString());
        }
    }

    final boolean loadData(final byte filter) {
        try {
            loadCount++;
            // getColourRow calls loadData with 71, which skips this call, so the two methods do
            // not recurse into each other.
            if (filter != 71) {
                getColourRow(72, (byte) -32);
            }
            if (pixels == null) {
                // A negative groupId means the file is read by index alone; otherwise it is read
                // from within that group.
                if (index >= 0) {
                    CacheEntry sprite = SceneConstants.groupId < 0
                            ? CacheEntry.decodeFile(StreamBuffers.activeContext, index)
                            : CacheEntry.decodeGroupFile(StreamBuffers.activeContext, SceneConstants.groupId, index);
                    sprite.prepare();
                    pixels = sprite.toPixels();
                    height = sprite.height;
                    width = sprite.width;
                    return true;
                }
                return false;
            }

            // Pixels are already decoded, and no decoding is repeated until reset clears them.
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ifa.G(").append(filter).append(')').toString());
        }
    }

    int[][] getColourRow(int row, byte check) {
        try {
            buildCount++;
            if (check >= -47) {
                index = 51;
            }
            int[][] rows = rowCache.getRows(row, (byte) -74);
            // Rows are filled only when the cache marks them dirty and the image can be loaded;
            // otherwise the cached rows come back unchanged.
            if (rowCache.dirty && loadData((byte) 71)) {
                int[] red = rows[0];
                int[] green = rows[1];
                int[] blue = rows[2];
                // Maps the requested row onto the image when heights differ; e.g. height 64 with
                // drawCount 128 turns row 100 into 50.
                int scaledRow = height != ShaderLoader.drawCount ? row * height / ShaderLoader.drawCount : row;
                int offset = width * scaledRow;
                // Each channel is spread over the 0..4080 range
                if (width == TextureDims.width) {
                    // ~x > ~TextureDims.width is the same test as x < TextureDims.width; equal
                    // widths copy pixels one to one.
                    for (int x = 0; ~x > ~TextureDims.width; x++) {
                        int pixel = pixels[offset++];
                        // Each 8-bit channel ends up at bits 4 to 11, that is multiplied by 16;
                        // e.g. pixel 0xFF8040 gives blue 1024, green 2048 and red 4080.
                        blue[x] = Buffer3.and(4080, pixel << 4);
                        green[x] = Buffer3.and(pixel, 65280) >> 4;
                        red[x] = Buffer3.and(16711680, pixel) >> 12;
                    }
                } else {
                    for (int x = 0; x < TextureDims.width; x++) {
                        // Nearest-neighbour pick of the source column; e.g. width 32 over a
                        // texture width of 128 maps x 100 to column 25.
                        int srcX = width * x / TextureDims.width;
                        int pixel = pixels[srcX + offset];
                        blue[x] = Buffer3.and(pixel << 4, 4080);
                        green[x] = Buffer3.and(4080, pixel >> 4);
                        red[x] = Buffer3.and(pixel >> 12, 4080);
                    }
                }
            }
            return rows;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ifa.D(").append(row).append(',').append(check).append(')').toString());
        }
    }

    final int getSpriteId(final boolean check) {
        try {
            // A false check resets first, so pixels are dropped before the index is returned.
            if (!check) {
                reset((byte) 117);
            }
            getCount++;
            return this.index;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ifa.U(").append(check).append(')').toString());
        }
    }

    static final void addDrawCommand(final int id, final int x, final int y, final int z, final int check, final int textureId) {
        try {
            // A sound is queued only when option 43 is on, textureId is nonzero, id is not -1 and
            // fewer than 50 sounds are queued.
            if (Preferences.current.option.getValue(43) != 0 && textureId != 0 && SoundQueue.size < 50 && id != -1) {
                QueuedSounds.sounds[SoundQueue.size++] = new AreaSound((byte) 1, id, textureId, x, y, 0, z, null);
            }
            drawCount++;
            if (check == 2003865932) {
                return;
            }
            addDrawCommand(14, -62, 0, -8, 80, -19);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("ifa.H(").append(id).append(',').append(x).append(',').append(y).append(',')
                    .append(z).append(',').append(check).append(',').append(textureId).append(')').toString());
        }
    }

    /**
     * Call counters: addDrawCommand, loadData, getSpriteId, reset, decodeField and getColourRow
     * each raise one of them when called.
     */
    static int drawCount;
    static int loadCount;
    static int getCount;
    static int resetCount;
    static int updateCount;
    static int buildCount;

    public SpriteLoader() {
        super(0, false);
    }

    static long and(final long left, final long right) {
        try {
            return left & right;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("ifa.I(").append(left).append(',').append(right).append(')').toString());
        }
    }

    /** The update-server stream between the handshake and its hand-over to ObjectDef.js5Session. */
    static NetConnection js5Stream;

    /**
     * The sprite of group id of archive (file 0, as ObjectDef.getSprite reads the sprite archive),
     * made on the current renderer; null when id is -1 or the file is not loaded. alpha keeps the
     * sprite's alpha channel.
     */
    static final Drawable load(ArchiveCache2 archive, int id, boolean alpha) {
        // Any negative id, not just -1, returns null before the archive is touched.
        if (id < 0) {
            return null;
        }
        CacheEntry sprite = CacheEntry.load(archive, id, 0);
        return sprite == null ? null : RenderSlot.renderer.createDrawable(sprite, alpha);
    }
}
