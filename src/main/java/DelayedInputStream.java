/*
 * Reports end of stream on every read after calling ViewRenderState.advanceTime, and holds two
 * static routines driven by incoming data. handleNamedAction walks the current player index list
 * and finds the first other player whose display name matches case-insensitively. It then builds
 * and passes on one outgoing request carrying that player's index, chosen by the action code, or
 * posts a not-found message when nobody matched. readDefinitionTable reads a batch of class and
 * member names from a ByteReader, resolves each by reflection through a Platform, records a
 * per-entry error code and queues the finished ReflectionCheck on SpritePlacer.pool. Every method
 * rethrows runtime failures through ErrorWrapper.wrap, tagged with the method and its arguments,
 * objects shown only as null or {...}.
 */
import java.io.InputStream;

final class DelayedInputStream extends InputStream {
    /**
     * Counts handleNamedAction calls; nothing here reads it.
     */
    static int lookupCount;
    /**
     * Dropped by readDefinitionTable for any key other than -6176, and by clearPending(-120).
     */
    static int[] pendingIds;
    static int readCount;
    /**
     * Counts read() calls that got past advanceTime.
     */
    static int readCalls;

    /**
     * Always returns -1, which the InputStream contract treats as end of stream, so a consumer
     * never receives a byte. advanceTime runs first, so if it throws, the count below is skipped
     * and the failure is wrapped.
     */
    public final int read() {
        try {
            ViewRenderState.advanceTime(30000L, false);
            readCalls++;
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "em.read(" + ')');
        }
    }

    /**
     * Sends one request about the named player, picked by action: 1, 4, 5, 6, 7 and 9 each have
     * their own packet table, field order and encodings. Any other action still counts as a match
     * but sends nothing. With client.reentryFlag zero, the search stops at the first match.
     */
    static final void handleNamedAction(String name, int action, int code) {
        try {
            lookupCount++;
            int count = ClientTables.playerCount;
            int[] indices = PlayerIndices.indices;
            boolean found = false;
            // When client.reentryFlag is nonzero the first pass runs even with count zero, because
            // loop bypasses the bound once; otherwise this is a plain walk over positions 0 to
            // count - 1.
            boolean loop = client.reentryFlag != 0;
            for (int index = 0; loop || count > index; index++) {
                loop = false;
                // indices maps the loop position to a slot in Deque.entries; empty slots are null
                // and skipped.
                SceneEntity entity = Deque.entries[indices[index]];
                // The local player is excluded, so searching for your own name ends in the
                // not-found message; "Bob" and "bob" match.
                if (entity != null && entity != PlayerState.localPlayer && entity.displayName != null && entity.displayName.equalsIgnoreCase(name)) {
                    // Set before the action is examined, so even an unsupported action suppresses
                    // the not-found message.
                    found = true;
                    // ~action != -2 means action != 1; action 1 skips every nested branch and
                    // lands on the request at the end of this block.
                    if (~action != -2) {
                        if (action == 4) {
                            ResourceHelper.unusedCount++;
                            // Each request follows the same steps: buildRequest with a packet
                            // table and GameStateHelper.cachedMenu, then the player index and a
                            // constant byte written to factory.owner, then
                            // BufferTransfer.transferBuffer.
                            ViewFactory factory = ResourceCache.buildRequest(SpriteSession.stateTable, 0, GameStateHelper.cachedMenu);
                            factory.owner.writeByte(0, -122);
                            factory.owner.writeShort((byte) -71, indices[index]);
                            BufferTransfer.transferBuffer((byte) -100, factory);
                            if (client.reentryFlag == 0)
                                break;
                        }
                        // The nested != tests form a fall-through chain: 9 sends inside the
                        // innermost branch, 7 reaches the request after it, then 6, then 5. Each
                        // breaks out when client.reentryFlag is zero; with a nonzero flag, control
                        // falls on and the later requests are sent too.
                        if (action != 5) {
                            if (action != 6) {
                                if (action != 7) {
                                    if (action != 9)
                                        break;
                                    // With code 9, code - 9 is 0, the same second argument the
                                    // other requests pass.
                                    ViewFactory factory = ResourceCache.buildRequest(ActionQueue.primaryBuffer, code - 9, GameStateHelper.cachedMenu);
                                    factory.owner.writeShort((byte) -90, indices[index]);
                                    factory.owner.writeByteNegated(0, 82);
                                    BufferTransfer.transferBuffer((byte) -100, factory);
                                    if (client.reentryFlag == 0)
                                        break;
                                }
                                DefCache.insertCount++;
                                ViewFactory factory = ResourceCache.buildRequest(CameraInterpolator.heightCache, 0, GameStateHelper.cachedMenu);
                                factory.owner.writeShort((byte) -101, indices[index]);
                                factory.owner.writeByte(0, -121);
                                BufferTransfer.transferBuffer((byte) -100, factory);
                                if (client.reentryFlag == 0)
                                    break;
                            }
                            ViewportRenderer.useCount++;
                            ViewFactory factory = ResourceCache.buildRequest(AffineMatrix.scratchBounds, 0, GameStateHelper.cachedMenu);
                            factory.owner.writeShort((byte) -104, indices[index]);
                            factory.owner.writeByteSubtracted(0, (byte) -111);
                            BufferTransfer.transferBuffer((byte) -100, factory);
                            if (client.reentryFlag == 0)
                                break;
                        }
                        PipeBuffer.bufferCount++;
                        ViewFactory factory = ResourceCache.buildRequest(Animator2.requestType, 0, GameStateHelper.cachedMenu);
                        factory.owner.writeShort((byte) -128, indices[index]);
                        factory.owner.writeByteSubtracted(0, (byte) -121);
                        BufferTransfer.transferBuffer((byte) -100, factory);
                        if (client.reentryFlag == 0)
                            break;
                    }
                    AbstractRenderer.spareIndex++;
                    // code ^ 9 is likewise 0 when code is 9.
                    ViewFactory factory = ResourceCache.buildRequest(ModelBuilder4.sharedStore, code ^ 9, GameStateHelper.cachedMenu);
                    // Action 1 writes the index little-endian, unlike the writeShort variants used
                    // by the other actions.
                    factory.owner.writeShortLittleEndian((byte) -34, indices[index]);
                    factory.owner.writeByte(0, -84);
                    BufferTransfer.transferBuffer((byte) -100, factory);
                    if (client.reentryFlag == 0)
                        break;
                }
            }
            // Reached only when no slot matched. The message is the playerNotFound text for
            // LanguageConfig.languageId followed by the searched name; with code 9, code ^
            // 0xFFFFFF8A is -125.
            if (!found)
                SoundEffects.sendString(code ^ 0xFFFFFF8A, 4, new StringBuffer(String.valueOf(TextStrings.playerNotFound.get(LanguageConfig.languageId, (byte) 48))).append(name).toString());
            if (code != 9)
                readDefinitionTable(null, null, -86, -24);
        } catch (RuntimeException e) {
            // The name argument is reduced to {...} or null, so the searched name never appears in
            // the wrapped error.
            throw ErrorWrapper.wrap(e, "em.A(" + (name != null ? "{...}" : "null") + ',' + action + ',' + code + ')');
        }
    }

    // Resolves each requested field or method by reflection, storing an error code per entry when lookup fails.
    static final void readDefinitionTable(ByteReader reader, Platform buffer, int key, int depth) {
        try {
            readCount++;
            // -6176 is also the key for which the readInt and insertAfter arguments below work out
            // to the values shown there.
            if (key != -6176)
                pendingIds = null;
            ReflectionCheck table = new ReflectionCheck();
            // The header is a count byte and an int id. Every per-entry array is sized to count,
            // so entry i's outcome sits at index i in results, types, values, fields, methods and
            // arguments.
            table.count = reader.readUnsignedByte((byte) 64);
            table.id = reader.readInt(-16516);
            table.results = new int[table.count];
            table.methods = new Connection[table.count];
            table.arguments = new byte[table.count][][];
            table.types = new int[table.count];
            table.values = new int[table.count];
            table.fields = new Connection[table.count];
            int index = 0;
            boolean loop = client.reentryFlag != 0;
            // Same loop form as elsewhere: a nonzero client.reentryFlag forces one pass before the
            // bound is checked.
            for (; loop || index < table.count; index++) {
                loop = false;
                entry: {
                    try {
                        // Types 0, 1 and 2 name a field, while 3 and 4 name a method. Any other
                        // type leaves the entry without reading more, with types[index] and
                        // results[index] left at 0.
                        int type = reader.readUnsignedByte((byte) 64);
                        if (type != 0 && type != 1 && ~type != -3) {
                            if (type != 3 && ~type != -5)
                                break entry;
                            // A method entry is read completely before any class is resolved, so a
                            // failed lookup still leaves reader at the start of the next entry.
                            String className = reader.readString(-91);
                            String memberName = reader.readString(-84);
                            int paramCount = reader.readUnsignedByte((byte) 64);
                            String[] paramTypes = new String[paramCount];
                            int paramIndex = 0;
                            boolean paramLoop = client.reentryFlag != 0;
                            for (; paramLoop || ~paramCount < ~paramIndex; paramIndex++) {
                                paramLoop = false;
                                paramTypes[paramIndex] = reader.readString(-108);
                            }
                            byte[][] blobs = new byte[paramCount][];
                            // Only type 3 carries argument data: one int length and that many
                            // bytes per parameter. For type 4 every blob stays null.
                            if (type == 3) {
                                int blobIndex = 0;
                                boolean blobLoop = client.reentryFlag != 0;
                                for (; blobLoop || ~paramCount < ~blobIndex; blobIndex++) {
                                    blobLoop = false;
                                    int length = reader.readInt(-16516);
                                    blobs[blobIndex] = new byte[length];
                                    reader.readBytes(0, -122, blobs[blobIndex], length);
                                }
                            }
                            table.types[index] = type;
                            // Parameter classes are resolved in order through
                            // TerrainModel.classForName; the first failure jumps to the handlers,
                            // leaving methods[index] null.
                            Class[] classes = new Class[paramCount];
                            int classIndex = 0;
                            boolean classLoop = client.reentryFlag != 0;
                            for (; classLoop || paramCount > classIndex; classIndex++) {
                                classLoop = false;
                                classes[classIndex] = TerrainModel.classForName(paramTypes[classIndex], (byte) -100);
                            }
                            table.methods[index] = buffer.findMethod(classes, 0, TerrainModel.classForName(className, (byte) -127), memberName);
                            table.arguments[index] = blobs;
                            // With client.reentryFlag nonzero, a method entry falls through into
                            // the field path and reads two more strings.
                            if (client.reentryFlag == 0)
                                break entry;
                        }
                        String className = reader.readString(-113);
                        String memberName = reader.readString(-71);
                        int extra = 0;
                        // ~type == -2 means type == 1, the only field type followed by an int,
                        // which is kept in values. With key -6176 the readInt argument is -16516,
                        // the same as the other readInt calls.
                        if (~type == -2)
                            extra = reader.readInt(key - 10340);
                        table.types[index] = type;
                        table.values[index] = extra;
                        table.fields[index] = buffer.findField(memberName, TerrainModel.classForName(className, (byte) -104), 9);
                    } catch (ClassNotFoundException e) {
                        table.results[index] = -1;
                    } catch (SecurityException e) {
                        table.results[index] = -2;
                    } catch (NullPointerException e) {
                        table.results[index] = -3;
                    } catch (Exception e) {
                        table.results[index] = -4;
                    } catch (Throwable e) {
                        table.results[index] = -5;
                    }
                }
            }
            // Queued only after all count entries are read; with key -6176, key ^ 0xFFFFE788 is
            // 104.
            SpritePlacer.pool.insertAfter(table, key ^ 0xFFFFE788);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "em.B(" + (reader != null ? "{...}" : "null") + ',' + (buffer != null ? "{...}" : "null") + ',' + key + ',' + depth + ')');
        }
    }

    /**
     * Any code other than -120 returns and leaves pendingIds in place.
     */
    public static void clearPending(byte code) {
        try {
            if (code != -120)
                return;
            pendingIds = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "em.C(" + code + ')');
        }
    }
}
