/**
 * Simulates one particle of a ParticleSystem, keeping its position in fixed point with 12
 * fractional bits and its colour split across color and colorBits so fades run at 16-bit precision
 * per channel. The constructor and initialize store the start state, put the particle in an
 * 8192-entry slot ring on world.source and insert it into world.particlePool; if that slot was
 * taken, the particle in it is released first. update ages the particle by the elapsed time, steps
 * its colour, alpha, energy and size from world.emitterSettings, applies drag and effector forces,
 * and then moves it. checkCollision turns the position into a tile cell and releases the particle
 * when it leaves the map, breaks the height limits or enters a click zone; otherwise it links the
 * particle into the root entry list. release empties the particle's slot, puts it in a 1024-entry
 * recycle ring and unlinks it from both lists.
 */
final class Particle extends Triangle {

    /**
     * Y component of the velocity, used with velocityX and velocityZ in update and rescaled
     * together with them.
     */
    private short startScaleX;
    /**
     * Life at spawn; lifeMax - lifeLeft is the particle's age, which decides how long each fade
     * step in update stays active.
     */
    private short lifeMax;
    private short velocityX;
    /**
     * Index of this particle in world.source.slots, so release can clear exactly that slot.
     */
    private short slotIndex;
    private short velocityZ;
    /**
     * Remaining life, reduced by elapsed in update; the particle is released once it reaches zero
     * or less.
     */
    private short lifeLeft;
    /**
     * Speed factor multiplied with each velocity component when the position is integrated; drag
     * shrinks it and velocity rescaling doubles it.
     */
    private int   energy;
    ParticleSystem world;
    /**
     * Low bytes extending the four channel bytes of color to 16 bits each: alpha in bits 24-31,
     * then red, green and blue, in the same byte order as color.
     */
    private int   colorBits;

    /**
     * Sets up an existing instance with the same steps as the constructor, so a released particle
     * can be reused without allocating. Positions are shifted into 12-bit fixed point; for example
     * x = 5 is stored as 20480.
     */
    final void initialize(ParticleSystem system, int x, int y, int posZ, int vx, int startScale, int vz, int energy, int life, int color, int size, int zValue, boolean flagZ, boolean active) {
        this.world = system;
        this.posX = x << 12;
        this.posY = y << 12;
        this.posZ = posZ << 12;
        this.color = color;
        // Life is cast to short, so values above 32767 wrap around to negative, and update then
        // releases the particle on its first call.
        this.lifeLeft = this.lifeMax = (short) life;
        this.size = size;
        this.zOrder = zValue;
        this.scaled = active;
        this.velocityX = (short) vx;
        this.startScaleX = (short) startScale;
        this.velocityZ = (short) vz;
        this.energy = energy;
        this.textureId = this.world.emitterSettings.priority;
        // Must come after world is set, because registerSelf reads world.source and
        // world.particlePool.
        this.registerSelf();
    }

    /**
     * Claims the slot at source.counter in a ring of 8192 entries. The particle that still holds
     * that slot is released first, so the oldest live particle is evicted once the ring is full.
     * The counter then advances as (index + 1) & 8191, so 8191 wraps to 0.
     */
    private final void registerSelf() {
        int index = this.world.source.counter;
        if (this.world.source.slots[index] != null) {
            this.world.source.slots[index].release();
        }
        this.world.source.slots[index] = this;
        // Same value as index, because the counter has not moved yet.
        this.slotIndex = (short) this.world.source.counter;
        this.world.source.counter = index + 1 & 8191;
        this.world.particlePool.insertFirst((byte) 31, this);
    }

    /**
     * The shift amount is 12 + sceneCount, because + binds tighter than >>, so a single shift
     * turns fixed point into a tile index. With sceneCount 9, posX 10485760 gives tile 5. Height
     * keeps world units and must lie in -262144..0 for the particle to stay.
     */
    final void checkCollision(RenderBase base, long time) {
        int cellX = this.posX >> 12 + SceneObject4.sceneCount;
        int cellY = this.posZ >> 12 + SceneObject4.sceneCount;
        int height = this.posY >> 12;
        if (height > 0 || height < -262144 || cellX < 0 || cellX >= ViewState.pendingIndex || cellY < 0 || cellY >= SceneBounds.columns) {
            this.release();
            return;
        }
        ScrollableNode scrollable = this.world.source;
        ComponentLayout layout = this.world.emitterSettings;
        GL[] levels = TileRenderer4.cachedSprites;
        int levelIndex = scrollable.offsetIndex;
        // A tile on the base level can name a different level index, and that index is then used
        // for the floor and ceiling lookups.
        SceneTile tile = SceneTiles.tiles[scrollable.offsetIndex][cellX][cellY];
        if (tile != null) {
            levelIndex = tile.level;
        }
        int levelHeight = levels[levelIndex].getHeight(cellY, cellX, (byte) -91);
        int ceilingHeight;
        // On the top level there is no level above, so the ceiling is taken as 8 << sceneCount
        // above the floor, which is 4096 when sceneCount is 9.
        if (levelIndex < MenuState.tileCount - 1) {
            ceilingHeight = levels[levelIndex + 1].getHeight(cellY, cellX, (byte) -17);
        } else {
            ceilingHeight = levelHeight - (8 << SceneObject4.sceneCount);
        }
        // Optional vertical limits. rangeLow -1 means the current floor and rangeLow 0 or more
        // means the height of that level. rangeHigh -1 means the ceiling and rangeHigh 0 or more
        // means the level above rangeHigh. Greater height values lie lower.
        if (layout.dirty) {
            if (layout.rangeLow == -1 && height > levelHeight) {
                this.release();
                return;
            }
            if (layout.rangeLow >= 0 && height > levels[layout.rangeLow].getHeight(cellY, cellX, (byte) -126)) {
                this.release();
                return;
            }
            if (layout.rangeHigh == -1 && height < ceilingHeight) {
                this.release();
                return;
            }
            if (layout.rangeHigh >= 0 && height < levels[layout.rangeHigh + 1].getHeight(cellY, cellX, (byte) -16)) {
                this.release();
                return;
            }
        }
        // Scans down from the highest level and stops at the first level whose height is not less
        // than the particle's height, or at level 0.
        int top = MenuState.tileCount - 1;
        while (top > 0 && height > levels[top].getHeight(cellY, cellX, (byte) -4)) {
            --top;
        }
        // When locked, a particle below the level 0 surface is removed.
        if (layout.locked && top == 0 && height > levels[0].getHeight(cellY, cellX, (byte) -68)) {
            this.release();
            return;
        }
        // On the top level, a particle more than 8 << sceneCount above the surface is removed.
        if (top == MenuState.tileCount - 1 && levels[top].getHeight(cellY, cellX, (byte) -11) - height > 8 << SceneObject4.sceneCount) {
            this.release();
            return;
        }
        SceneTile tile2 = SceneTiles.tiles[top][cellX][cellY];
        // Missing tiles are created so the particle has a tile to test against. The loop fills
        // each empty level from 1 to top, and tiles[top] was null, so tile2 ends up as the new
        // tile at top. When the base tile has a link, every new tile gets a level one higher.
        if (tile2 == null) {
            if (top == 0 || SceneTiles.tiles[0][cellX][cellY] == null) {
                tile2 = (SceneTiles.tiles[0][cellX][cellY] = new SceneTile(0));
            }
            boolean linked = SceneTiles.tiles[0][cellX][cellY].link != null;
            if (top == 3 && linked) {
                this.release();
                return;
            }
            for (int level = 1; level <= top; ++level) {
                if (SceneTiles.tiles[level][cellX][cellY] == null) {
                    tile2 = (SceneTiles.tiles[level][cellX][cellY] = new SceneTile(level));
                    if (linked) {
                        ++tile2.level;
                    }
                }
            }
        }
        // Collision against entities on the tile, using world coordinates without the fixed-point
        // fraction. The primary, secondary and decoration objects are checked first, then every
        // entry in the tile's list, and the particle is released as soon as one zone contains it.
        if (layout.enabled) {
            int posX = this.posX >> 12;
            int posZ = this.posZ >> 12;
            if (tile2.primary != null) {
                ClickZone zone = tile2.primary.createAnimation(base, (byte) -54);
                if (zone != null && zone.contains(115, posX, height, posZ)) {
                    this.release();
                    return;
                }
            }
            if (tile2.secondary != null) {
                ClickZone zone = tile2.secondary.createAnimation(base, (byte) -47);
                if (zone != null && zone.contains(119, posX, height, posZ)) {
                    this.release();
                    return;
                }
            }
            if (tile2.decoration != null) {
                ClickZone zone = tile2.decoration.createAnimation(base, (byte) -51);
                if (zone != null && zone.contains(110, posX, height, posZ)) {
                    this.release();
                    return;
                }
            }
            for (EntryNode entry = tile2.entries; entry != null; entry = entry.next) {
                ClickZone zone = entry.entity.createAnimation(base, (byte) -48);
                if (zone != null && zone.contains(112, posX, height, posZ)) {
                    this.release();
                    return;
                }
            }
        }
        // Only particles that passed every test above reach this point and are linked for this
        // frame.
        scrollable.root.entries.linkAfterHead(0, this);
    }

    final void update(long time, int elapsed) {
        // The compound subtraction casts back to short; the return after release keeps the rest of
        // the method from using the cleared slot.
        this.lifeLeft -= elapsed;
        if (this.lifeLeft <= 0) {
            this.release();
            return;
        }
        int px = this.posX >> 12;
        int py = this.posY >> 12;
        int pz = this.posZ >> 12;
        ScrollableNode scrollable = this.world.source;
        ComponentLayout settings = this.world.emitterSettings;
        // Colour stepping runs only while targetPacked is non-zero, and each part stops once the
        // age passes its own limit.
        if (settings.targetPacked != 0) {
            if (this.lifeMax - this.lifeLeft <= settings.stepN) {
                // Each channel is rebuilt as 16 bits, with the high byte from color and the low
                // byte from colorBits, and then stepped. For example, a red byte of 0x80 and a
                // fraction byte of 0x40 give 0x8040 before stepX * elapsed is added. The result is
                // clamped to 0..65535 and split back.
                int red = (this.color >> 8 & 65280) + (this.colorBits >> 16 & 255) + settings.stepX * elapsed;
                int green = (this.color & 65280) + (this.colorBits >> 8 & 255) + settings.midStep * elapsed;
                int blue = (this.color << 8 & 65280) + (this.colorBits & 255) + settings.lowStep * elapsed;
                if (red < 0) {
                    red = 0;
                } else if (red > 65535) {
                    red = 65535;
                }
                if (green < 0) {
                    green = 0;
                } else if (green > 65535) {
                    green = 65535;
                }
                if (blue < 0) {
                    blue = 0;
                } else if (blue > 65535) {
                    blue = 65535;
                }
                // Both masks keep only the alpha byte, so the rebuilt red, green and blue bytes
                // can be ORed in.
                this.color &= -16777216;
                this.color |= ((red & 65280) << 8) + (green & 65280) + ((blue & 65280) >> 8);
                this.colorBits &= -16777216;
                this.colorBits |= ((red & 255) << 16) + ((green & 255) << 8) + (blue & 255);
            }
            if (this.lifeMax - this.lifeLeft <= settings.maxSpan) {
                // Alpha is combined the same way from the top bytes, and the masks afterwards keep
                // the colour bytes intact.
                int alpha = (this.color >> 16 & 65280) + (this.colorBits >> 24 & 255) + settings.topStep * elapsed;
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 65535) {
                    alpha = 65535;
                }
                this.color &= 16777215;
                this.color |= (alpha & 65280) << 16;
                this.colorBits &= 16777215;
                this.colorBits |= (alpha & 255) << 24;
            }
        }
        // Energy and size grow linearly per elapsed unit until the age passes baseDivisor or
        // sliceSize.
        if (settings.baseTarget != -1 && this.lifeMax - this.lifeLeft <= settings.baseDivisor) {
            this.energy += settings.baseStep * elapsed;
        }
        if (settings.targetOffset != -1 && this.lifeMax - this.lifeLeft <= settings.sliceSize) {
            this.size += settings.offsetStep * elapsed;
        }
        // The velocity is copied to doubles so forces can push it past the short range; it is
        // written back only if some force changed it.
        double dx = this.velocityX;
        double dy = this.startScaleX;
        double dz = this.velocityZ;
        boolean velocityChanged = false;
        // Drag mode 1 scales with the distance to the snapshot point divided by 4. For example,
        // distance 400 gives 100; with secondaryVal 2 and elapsed 20, drag is 4000, and energy
        // 65536 loses 65536 * 4000 >> 18 = 1000.
        if (settings.lineCount == 1) {
            int relX = px - this.world.currentSnapshot.x;
            int relY = py - this.world.currentSnapshot.y;
            int relZ = pz - this.world.currentSnapshot.z;
            int dist = (int) Math.sqrt(relX * relX + relY * relY + relZ * relZ) >> 2;
            long drag = settings.secondaryVal * dist * elapsed;
            this.energy = (int) (this.energy - (this.energy * drag >> 18));
        } else if (settings.lineCount == 2) {
            int relX = px - this.world.currentSnapshot.x;
            int relY = py - this.world.currentSnapshot.y;
            int relZ = pz - this.world.currentSnapshot.z;
            long drag = settings.secondaryVal * (relX * relX + relY * relY + relZ * relZ) * elapsed;
            this.energy = (int) (this.energy - (this.energy * drag >> 28));
        }
        // Effectors on the source list apply only when their type id is one of the stops. The
        // same force rules are used for registry effectors below.
        if (settings.stops != null) {
            Node head = scrollable.list.head;
            for (Node node = head.next; node != head; node = node.next) {
                ListNodeEntry particle = (ListNodeEntry) node;
                ModelParser model = particle.definition;
                // Effectors whose yOffset is 1 are skipped entirely.
                if (model.yOffset != 1) {
                    boolean matched = false;
                    for (int k = 0; k < settings.stops.length; ++k) {
                        if (settings.stops[k] == model.id) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        double offX = px - particle.posX;
                        double offY = py - particle.posY;
                        double offZ = pz - particle.posZ;
                        double distSq = offX * offX + offY * offY + offZ * offZ;
                        // Effectors farther away than the square root of distanceSq have no
                        // effect.
                        if (distSq > model.distanceSq) {
                            continue;
                        }
                        double dist = Math.sqrt(distSq);
                        // Forcing dist to 1 avoids dividing by zero when the particle sits exactly
                        // on the effector.
                        if (dist == 0.0) {
                            dist = 1.0;
                        }
                        // Cone test: the cosine between the effector direction and the offset,
                        // scaled to 65535, must reach model.radius, or the particle is ignored.
                        if ((offX * particle.dirX + offY * model.faceCount + offZ * particle.dirZ) * 65535.0 / (model.magnitude * dist) < model.radius) {
                            continue;
                        }
                        // Falloff is linear (faceIndex 1) or quadratic (faceIndex 2) in dist / 16
                        // and is 0 otherwise. For example, dist 32 with scale 3 gives 6 linear or
                        // 12 quadratic.
                        double falloff = 0.0;
                        if (model.faceIndex == 1) {
                            falloff = dist / 16.0 * model.scale;
                        } else if (model.faceIndex == 2) {
                            falloff = dist / 16.0 * (dist / 16.0) * model.scale;
                        }
                        // colorIndex 0 pushes along the effector's fixed direction minus the
                        // falloff; any other value pushes radially away from the effector, scaled
                        // by magnitude. unitScale 0 changes the velocity; any other value moves
                        // the position directly.
                        if (model.colorIndex == 0) {
                            if (model.unitScale == 0) {
                                dx += (particle.dirX - falloff) * elapsed;
                                dy += (model.faceCount - falloff) * elapsed;
                                dz += (particle.dirZ - falloff) * elapsed;
                                velocityChanged = true;
                            } else {
                                this.posX = (int) (this.posX + (particle.dirX - falloff) * elapsed);
                                this.posY = (int) (this.posY + (model.faceCount - falloff) * elapsed);
                                this.posZ = (int) (this.posZ + (particle.dirZ - falloff) * elapsed);
                            }
                        } else {
                            double ax = offX / dist * model.magnitude;
                            double ay = offY / dist * model.magnitude;
                            double az = offZ / dist * model.magnitude;
                            if (model.unitScale == 0) {
                                dx += ax * elapsed;
                                dy += ay * elapsed;
                                dz += az * elapsed;
                                velocityChanged = true;
                            } else {
                                this.posX = (int) (this.posX + ax * elapsed);
                                this.posY = (int) (this.posY + ay * elapsed);
                                this.posZ = (int) (this.posZ + az * elapsed);
                            }
                        }
                    }
                }
            }
        }
        int idx ;
        if (settings.tableValues != null) {
            for (idx = 0; idx < settings.tableValues.length; ++idx) {
                // Walks the registry entries for each key in tableValues, starting from getNode
                // and advancing with pollNode until null. Every branch must call pollNode, or the
                // loop never ends.
                ListNodeEntry particle = (ListNodeEntry) StreamHolder.registry.getNode((byte) 90, (long) settings.tableValues[idx]);
                while (particle != null) {
                    ModelParser model = particle.definition;
                    double offX = px - particle.posX;
                    double offY = py - particle.posY;
                    double offZ = pz - particle.posZ;
                    double distSq = offX * offX + offY * offY + offZ * offZ;
                    if (distSq > model.distanceSq) {
                        particle = (ListNodeEntry) StreamHolder.registry.pollNode(0);
                    }
                    else {
                        double dist = Math.sqrt(distSq);
                        if (dist == 0.0) {
                            dist = 1.0;
                        }
                        if ((offX * particle.dirX + offY * model.faceCount + offZ * particle.dirZ) * 65535.0 / (model.magnitude * dist) < model.radius) {
                            particle = (ListNodeEntry) StreamHolder.registry.pollNode(0);
                        }
                        else {
                            double falloff = 0.0;
                            if (model.faceIndex == 1) {
                                falloff = dist / 16.0 * model.scale;
                            }
                            else if (model.faceIndex == 2) {
                                falloff = dist / 16.0 * (dist / 16.0) * model.scale;
                            }
                            if (model.colorIndex == 0) {
                                if (model.unitScale == 0) {
                                    dx += (particle.dirX - falloff) * elapsed;
                                    dy += (model.faceCount - falloff) * elapsed;
                                    dz += (particle.dirZ - falloff) * elapsed;
                                    velocityChanged = true;
                                }
                                else {
                                    this.posX = (int) (this.posX + (particle.dirX - falloff) * elapsed);
                                    this.posY = (int) (this.posY + (model.faceCount - falloff) * elapsed);
                                    this.posZ = (int) (this.posZ + (particle.dirZ - falloff) * elapsed);
                                }
                            }
                            else {
                                double ax = offX / dist * model.magnitude;
                                double ay = offY / dist * model.magnitude;
                                double az = offZ / dist * model.magnitude;
                                if (model.unitScale == 0) {
                                    dx += ax * elapsed;
                                    dy += ay * elapsed;
                                    dz += az * elapsed;
                                    velocityChanged = true;
                                }
                                else {
                                    this.posX = (int) (this.posX + ax * elapsed);
                                    this.posY = (int) (this.posY + ay * elapsed);
                                    this.posZ = (int) (this.posZ + az * elapsed);
                                }
                            }
                            particle = (ListNodeEntry) StreamHolder.registry.pollNode(0);
                        }
                    }
                }
            }
        }
        // The shape indices are resolved into offsets only once and cached on settings; loadImage
        // runs before each linkCache lookup. The shapes apply a constant force without any
        // distance or cone test.
        if (settings.indices != null) {
            if (settings.offsets == null) {
                settings.offsets = new int[settings.indices.length];
                for (int idx2 = 0; idx2 < settings.indices.length; ++idx2) {
                    NativeHeapCache.loadImage(settings.indices[idx2], false);
                    settings.offsets[idx2] = ((EntryIndex) ModelHandle.linkCache.get(122, settings.indices[idx2])).value;
                }
            }
            for (idx = 0; idx < settings.offsets.length; ++idx) {
                ModelParser shape = SceneState2.cachedLists[settings.offsets[idx]];
                if (shape.unitScale == 0) {
                    dx += shape.minX * elapsed;
                    dy += shape.faceCount * elapsed;
                    dz += shape.minZ * elapsed;
                    velocityChanged = true;
                }
                else {
                    this.posX += shape.minX * elapsed;
                    this.posY += shape.faceCount * elapsed;
                    this.posZ += shape.minZ * elapsed;
                }
            }
        }
        if (velocityChanged) {
            // Halve the velocity until it fits a short, doubling the energy to compensate.
            while (dx > 32767.0 || dy > 32767.0 || dz > 32767.0 || dx < -32767.0 || dy < -32767.0 || dz < -32767.0) {
                dx /= 2.0;
                dy /= 2.0;
                dz /= 2.0;
                this.energy <<= 1;
            }
            // For example, dx 70000 is halved twice to 17500 while energy is multiplied by 4, so
            // velocity times energy stays about the same.
            this.velocityX = (short) (int) dx;
            this.startScaleX = (short) (int) dy;
            this.velocityZ = (short) (int) dz;
        }
        // The displacement per elapsed unit is velocity * (energy << 2) >> 23, in 12-bit fixed
        // point. For example, velocity 1024 and energy 2048 give 1024 * 8192 >> 23 = 1 per unit,
        // so 20 units move the particle 20/4096 of a world unit.
        this.posX = (int) (this.posX + (((long) this.velocityX * (this.energy << 2)) >> 23) * elapsed);
        this.posY = (int) (this.posY + (((long) this.startScaleX * (this.energy << 2)) >> 23) * elapsed);
        this.posZ = (int) (this.posZ + (((long) this.velocityZ * (this.energy << 2)) >> 23) * elapsed);
    }

    final void release() {
        // Clears the slot first, so registerSelf later finds it empty and does not release this
        // particle again.
        this.world.source.slots[this.slotIndex] = null;
        // Hand the particle back to the shared recycle ring.
        TileRenderer.recycled[Rasterizer.recycleIndex] = this;
        // The ring index wraps at 1024, so the 1025th release overwrites the first recycled entry.
        Rasterizer.recycleIndex = Rasterizer.recycleIndex + 1 & 1023;
        this.unlink(30305);
        this.unlinkSecondary(1);
    }

    /**
     * Same setup as initialize; the particle is live and registered as soon as it is constructed.
     */
    Particle(ParticleSystem system, int x, int y, int posZ, int vx, int startScale, int vz, int energy, int life, int color, int size, int zValue, boolean flagZ, boolean active) {
        this.world = system;
        this.posX = x << 12;
        this.posY = y << 12;
        this.posZ = posZ << 12;
        this.color = color;
        this.lifeLeft = this.lifeMax = (short) life;
        this.size = size;
        this.zOrder = zValue;
        this.scaled = active;
        this.velocityX = (short) vx;
        this.startScaleX = (short) startScale;
        this.velocityZ = (short) vz;
        this.energy = energy;
        this.textureId = this.world.emitterSettings.priority;
        this.registerSelf();
    }
}
