/**
 * Bits read per entry: 1 dynamic bit and 2 type bits, then nothing more (dynamic removal), 1 bit
 * plus whatever decodeSyncBlock reads (removal), 3 (type 1), 4 (type 2), or 1 bit followed by 12
 * or 30 bits.
 */
final class EntityMovementSync {
    static int callCount;

    /**
     * Decodes one entity's movement entry from the bit stream and applies it to the entity.
     *
     * @param mode            movement type that removes the entity
     * @param reader          packet reader
     * @param entityIndex     entity slot
     */
    static final void applyMovement(int mode, BitStreamReader reader, int entityIndex) {
        int flag = client.reentryFlag;
        try {
            callCount++;
            // A set first bit queues entityIndex in sampleBuffer at missCount and increments it,
            // so sampleBuffer must have room for every dynamic entry in the packet.
            boolean dynamic = 1 == reader.readBits(1, 1);
            if (dynamic) {
                OggStreamDecoder.sampleBuffer[ModelCache2.missCount++] = entityIndex;
            }
            // Type is 0 to 3 and is compared with mode first. When mode is 1 or 2, that value
            // means removal and its step branch is never reached.
            int type = reader.readBits(2, 1);
            SceneEntity entity = Deque.entries[entityIndex];

            if (type == mode) {
                // A dynamic removal only clears dirty and reads no further bits. The slot stays
                // filled.
                if (dynamic) {
                    entity.dirty = false;
                    return;
                }
                // Removing the entity at sequenceIndex outright throws "s:lr", which the catch
                // below rewraps.
                if (entityIndex == PlayerIndex.local) {
                    throw new RuntimeException("s:lr");
                }
                // The state is stored in tileCache before Deque.entries is cleared, so the
                // entity's fields survive in it. Since + binds before >> and <<, the base is added
                // before dividing by 64. For example, plane 1, absolute x 3200 and absolute y
                // 3264 pack to (1 << 28) + (50 << 14) + 51 = 269254707.
                ViewportState2 state = Renderer.tileCache[entityIndex] = new ViewportState2();
                // packs the plane and both tile coordinates divided by 64
                state.originY = (entity.plane << 28) + (RegionBase.baseX + entity.modelTimes[0] >> 6 << 14) - -(RegionBase.baseY - -entity.modelFlags[0] >> 6);
                // A targetIndex2 of -1 means yaw.value supplies rowStride. With the control flag
                // set, yaw.value wins either way.
                if (entity.targetIndex2 != -1) {
                    state.rowStride = entity.targetIndex2;
                    if (flag != 0) {
                        state.rowStride = entity.yaw.value((byte) -4);
                    }
                } else {
                    state.rowStride = entity.yaw.value((byte) -4);
                }
                state.originX = entity.routeIndex;
                state.dirty = entity.locked;
                state.visible = entity.pending;

                // AppearanceRemoval.remove runs while the slot still holds the entity, before the slot is
                // nulled.
                if (entity.sequence > 0) {
                    AppearanceRemoval.remove(entity, 0);
                }

                Deque.entries[entityIndex] = null;
                // One more bit says whether decodeSyncBlock reads a further block for this slot.
                // The entry ends here either way.
                boolean hasPalette = reader.readBits(1, 1) != 0;
                if (hasPalette) {
                    EntitySync.decodeSyncBlock(reader, entityIndex, -128);
                    return;
                }
                return;
            } else if (type == 1) {
                // With the control flag clear, codes map to (dx, dy) as: 0 (-1,-1), 1 (0,-1), 2
                // (+1,-1), 3 (-1,0), 4 (+1,0), 5 (-1,+1), 6 (0,+1), 7 (+1,+1).
                int code = reader.readBits(3, 1);
                int srcX = entity.modelTimes[0];
                int srcY = entity.modelFlags[0];

                // with the control flag set, a case falls through into the ones after it
                step: {
                    if (code != 0) {
                        if (code != 1) {
                            if (code != 2) {
                                if (code == 3) {
                                    srcX--;
                                    if (flag == 0) {
                                        break step;
                                    }
                                }
                                if (code != 4) {
                                    if (code != 5) {
                                        if (code != 6) {
                                            if (code != 7) {
                                                break step;
                                            }
                                            srcX++;
                                            srcY++;
                                            if (flag == 0) {
                                                break step;
                                            }
                                        }
                                        srcY++;
                                        if (flag == 0) {
                                            break step;
                                        }
                                    }
                                    srcX--;
                                    srcY++;
                                    if (flag == 0) {
                                        break step;
                                    }
                                }
                                srcX++;
                                if (flag == 0) {
                                    break step;
                                }
                            }
                            srcY--;
                            srcX++;
                            if (flag == 0) {
                                break step;
                            }
                        }
                        srcY--;
                        if (flag != 0) {
                            srcY--;
                            srcX--;
                        }
                    } else {
                        srcY--;
                        srcX--;
                    }
                }

                // A dynamic entity only records the target in slot and offset and is marked dirty.
                // Otherwise moveTo applies it now.
                if (dynamic) {
                    entity.slot = srcX;
                    entity.offset = srcY;
                    entity.dirty = true;
                } else {
                    entity.moveTo(srcX, srcY, 2, ScratchBuffer.buffer[entityIndex]);
                }
                return;
            } else if (type == 2) {
                // With the control flag clear, the 16 codes walk the ring two tiles out, row by
                // row: 0 (-2,-2), 1 (-1,-2), 2 (0,-2), 3 (+1,-2), 4 (+2,-2), 5 (-2,-1), 6 (+2,-1),
                // 7 (-2,0), 8 (+2,0), 9 (-2,+1), 10 (+2,+1), 11 (-2,+2), 12 (-1,+2), 13 (0,+2), 14
                // (+1,+2), 15 (+2,+2).
                int code = reader.readBits(4, 1);
                int srcX = entity.modelTimes[0];
                int srcY = entity.modelFlags[0];

                // with the control flag set, a case falls through into the ones after it
                step: {
                    if (code != 0) {
                        if (code == 1) {
                            srcY -= 2;
                            srcX--;
                            if (flag == 0) {
                                break step;
                            }
                        }
                        if (code == 2) {
                            srcY -= 2;
                            if (flag == 0) {
                                break step;
                            }
                        }
                        if (code != 3) {
                            if (code != 4) {
                                if (code == 5) {
                                    srcX -= 2;
                                    srcY--;
                                    if (flag == 0) {
                                        break step;
                                    }
                                }
                                if (code == 6) {
                                    srcY--;
                                    srcX += 2;
                                    if (flag == 0) {
                                        break step;
                                    }
                                }
                                if (code != 7) {
                                    if (code == 8) {
                                        srcX += 2;
                                        if (flag == 0) {
                                            break step;
                                        }
                                    }
                                    if (code == 9) {
                                        srcY++;
                                        srcX -= 2;
                                        if (flag == 0) {
                                            break step;
                                        }
                                    }
                                    if (code == 10) {
                                        srcX += 2;
                                        srcY++;
                                        if (flag == 0) {
                                            break step;
                                        }
                                    }
                                    if (code != 11) {
                                        if (code != 12) {
                                            if (code == 13) {
                                                srcY += 2;
                                                if (flag == 0) {
                                                    break step;
                                                }
                                            }
                                            if (code != 14) {
                                                if (code != 15) {
                                                    break step;
                                                }
                                                srcY += 2;
                                                srcX += 2;
                                                if (flag == 0) {
                                                    break step;
                                                }
                                            }
                                            srcY += 2;
                                            srcX++;
                                            if (flag == 0) {
                                                break step;
                                            }
                                        }
                                        srcY += 2;
                                        srcX--;
                                        if (flag == 0) {
                                            break step;
                                        }
                                    }
                                    srcY += 2;
                                    srcX -= 2;
                                    if (flag == 0) {
                                        break step;
                                    }
                                }
                                srcX -= 2;
                                if (flag == 0) {
                                    break step;
                                }
                            }
                            srcY -= 2;
                            srcX += 2;
                            if (flag == 0) {
                                break step;
                            }
                        }
                        srcY -= 2;
                        srcX++;
                        if (flag != 0) {
                            srcX -= 2;
                            srcY -= 2;
                        }
                    } else {
                        srcX -= 2;
                        srcY -= 2;
                    }
                }

                if (dynamic) {
                    entity.slot = srcX;
                    entity.offset = srcY;
                    entity.dirty = true;
                } else {
                    entity.moveTo(srcX, srcY, 2, ScratchBuffer.buffer[entityIndex]);
                }
                return;
            }

            // ~bit == -1 holds only when the bit is 0. So a zero bit selects the 12-bit relative
            // form and a one bit selects the 30-bit form.
            boolean dirReset = -1 == ~reader.readBits(1, 1);
            if (dirReset) {
                // Bits 10 to 11 turn the plane, bits 5 to 9 hold dx and bits 0 to 4 hold dy. Each
                // five-bit field is read as signed, -16 to 15. For example, info 0x87E gives dir
                // 2, dx 3 and dy 30 - 32 = -2.
                int info = reader.readBits(12, 1);
                int dir = info >> 10;

                int dx = info >> 5 & 0x1f;
                if (dx > 15) {
                    dx -= 32;
                }

                int dy = info & 0x1f;
                if (dy > 15) {
                    dy -= 32;
                }

                int srcX = entity.modelTimes[0] - -dx;
                int srcY = entity.modelFlags[0] - -dy;

                // With the control flag set, a dynamic entity is also moved now, not only
                // recorded.
                if (dynamic) {
                    entity.dirty = true;
                    entity.slot = srcX;
                    entity.offset = srcY;
                    if (flag != 0) {
                        entity.moveTo(srcX, srcY, 2, ScratchBuffer.buffer[entityIndex]);
                    }
                } else {
                    entity.moveTo(srcX, srcY, 2, ScratchBuffer.buffer[entityIndex]);
                }

                // Since + binds before &, the plane turns by dir steps modulo 4; plane 3 with
                // dir 2 becomes 1. kind starts equal to plane and is one higher when the
                // new tile passes isWalkable.
                entity.plane = entity.kind = (byte) (entity.plane + dir & 3);
                if (WidgetGroup.isWalkable(srcX, srcY, (byte) 116)) {
                    entity.kind++;
                }
                // For the entity at sequenceIndex, a plane that differs from ClientState.plane sets isReady,
                // and only then is plane updated.
                if (entityIndex == PlayerIndex.local) {
                    if (entity.plane != ClientState.plane) {
                        ReadablePacketLoader.isReady = true;
                    }
                    ClientState.plane = entity.plane;
                }
                return;
            }

            // Bits 28 to 29 turn the plane, bits 14 to 27 hold X and bits 0 to 13 hold Y. The
            // mask keeps all of bits 14 to 27, and its lower bits are shifted out.
            int info = reader.readBits(30, 1);
            int dir = info >> 28;
            int destX = (0xfffc939 & info) >> 14;
            // Adding the absolute coordinate and masking to 14 bits makes the field a delta modulo
            // 16384. For example, baseY 3200, modelTimes[0] 50 and field 16380 give (16380 + 3250) &
            // 0x3fff = 3246, minus 3200 = 46, which is a move of -4.
            destX += entity.modelTimes[0] + RegionBase.baseX;
            destX &= 0x3fff;
            destX -= RegionBase.baseX;

            int destY = info & 0x3fff;
            // Y wraps the same way, with RegionBase.baseY as its base.
            destY += entity.modelFlags[0] + RegionBase.baseY;
            destY &= 0x3fff;
            destY -= RegionBase.baseY;

            if (dynamic) {
                entity.slot = destX;
                entity.offset = destY;
                entity.dirty = true;
            } else {
                // The move type is mode ^ 2, which equals the 2 used by the other branches only
                // when mode is 0. With the control flag set, the target is also recorded and
                // marked dirty.
                entity.moveTo(destX, destY, mode ^ 2, ScratchBuffer.buffer[entityIndex]);
                if (flag != 0) {
                    entity.slot = destX;
                    entity.offset = destY;
                    entity.dirty = true;
                }
            }

            entity.plane = entity.kind = (byte) (3 & dir + entity.plane);
            if (WidgetGroup.isWalkable(destX, destY, (byte) 46)) {
                entity.kind++;
            }
            // Only the entity at sequenceIndex updates ClientState.plane here. Unlike the 12-bit form, this
            // form never sets isReady.
            if (entityIndex != PlayerIndex.local) {
                return;
            }
            ClientState.plane = entity.plane;
        } catch (RuntimeException RE) {
            // The message names the method and its arguments, showing the reader only as present
            // or null.
            throw ErrorWrapper.wrap(RE, new StringBuffer("np.A(").append(mode).append(',').append(reader != null ? "{...}" : "null").append(',').append(entityIndex).append(')').toString());
        }
    }
}
