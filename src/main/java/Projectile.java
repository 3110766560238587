/**
 * Simulates and draws a moving effect from a source actor toward a target point. updateSprite
 * copies the source's position and height into tileX, priority and heading, offset by an
 * attachment slot when one is set. moveTowards uses these values to place the start point and to
 * solve the velocities that reach the target in duration + 1 - divisor ticks. update then moves
 * position, altitude and animation frame forward by the elapsed ticks. attach and createRenderable
 * orient the effect's model from those values and draw it with its particle overlay. The first
 * update sets arrived, which stops the source from being followed afterwards.
 */
final class Projectile extends LabelOverlay {

    /**
     * Returns the model depth last stored by attach or createRenderable; a true flag returns -23
     * instead.
     */
    final int pollState(boolean flag) {
      try {
         if (flag)
            return -23;
         bCallCount++;
         return animFrame;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.O(" + flag + ')');
      }
    }

    /**
     * Releases the particle overlay when the object is collected, the same step that
     * clearOverlay(0) takes.
     */
    protected final void finalize() {
      try {
         if (overlay != null)
            overlay.markIdle();
         finalizeCount++;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.finalize(" + ')');
      }
    }

    final void clearOverlay(int i) {
      try {
         if (i != 0)
            return;
         aIntCallCount++;
         if (overlay == null)
            return;
         overlay.markIdle();
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.I(" + i + ')');
      }
    }

    /**
     * Always returns false, whatever i is.
     */
    final boolean isBlocked(int i) {
      try {
         gCallCount++;
         if (i >= -70)
            moveSpeed = -82;
         return false;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.S(" + i + ')');
      }
    }

    final void update(byte guard, int i) {
      int reentry = client.reentryFlag;
      try {
         // Horizontal motion is linear: each tick adds the velocity that moveTowards solved.
         posX += velX * i;
         posY += velY * i;
         // After this is set, moveTowards keeps the current start point and climb speed, and
         // updateSprite stops following the source.
         arrived = true;
         // A guard of -122 or above runs canPlace. Through getCategory, that calls reset, which
         // clears nameCache and derives the base tiles from the new position.
         if (guard >= -122)
            canPlace(8, null, 107, 12);
         iCount++;
         label0:
         {
            // When client.reentryFlag is 0, the terrain path sets altitude to the ground height
            // under the new position minus baseHeight. Otherwise, a turnRate of -1 moves altitude
            // linearly, and any other value applies constant acceleration.
            if (useWorldPath) {
               altitude = GL.getTileHeight((int) posY, (byte) -128, (int) posX, plane) + -baseHeight;
               if (reentry == 0)
                  break label0;
            }
            if (~turnRate == 0) {
               altitude += vertVel * i;
               if (reentry != 0) {
                  altitude += (0.5D * accel) * i * i + vertVel * i;
                  vertVel += accel * i;
               }
            } else {
               // Example: accel 2, vertVel 3 and i 2 add 0.5*2*4 + 3*2 = 10 to altitude, and
               // vertVel becomes 7.
               altitude += (0.5D * accel) * i * i + vertVel * i;
               vertVel += accel * i;
            }
         }
         // The factor equals 16384 / (2π), so with the 0x3fff mask a full turn spans 0 to 16383,
         // shifted by a half turn. For example, velX 0 and velY 1 give 8192, while velX 1 and velY
         // 0 give 12288.
         heading2 = ((int) (2607.5945876176133D * Math.atan2(velX, velY)) - -8192) & 0x3fff;
         // Pitch comes from vertical speed over horizontal speed; level flight gives 0.
         facing = ((int) (2607.5945876176133D * Math.atan2(vertVel, speed3))) & 0x3fff;
         if (trajectory != null) {
            frameTimer += i;
            // advance through the animation frames whose duration has elapsed
            boolean checkFrame = reentry == 0;
            while (true) {
               if (checkFrame) {
                  // The loop stops once frameTimer is no more than the current frame's duration.
                  // With durations of 5 and frameTimer 12 on frame 0, it ends on frame 2 with 2
                  // ticks left.
                  if (~frameTimer >= ~trajectory.frameDurations[pathIndex])
                     break;
                  checkFrame = false;
                  continue;
               }
               frameTimer -= trajectory.frameDurations[pathIndex];
               pathIndex++;
               // Running past the last frame steps back by loopOffset, and a result outside the
               // frames restarts at 0. With 4 frames and loopOffset 2, index 4 becomes 2.
               if (~pathIndex <= ~trajectory.frames.length) {
                  pathIndex -= trajectory.loopOffset;
                  if ((pathIndex < 0) || (trajectory.frames.length <= pathIndex))
                     pathIndex = 0;
               }
               nextFrame = pathIndex + 1;
               // nextFrame is the frame after pathIndex under the same wrap rule, or -1 when the
               // wrap falls outside the frames. With 4 frames and loopOffset 2, pathIndex 3 gives
               // nextFrame 2.
               if (trajectory.frames.length <= nextFrame) {
                  nextFrame -= trajectory.loopOffset;
                  if (~nextFrame > -1 || (nextFrame >= trajectory.frames.length))
                     nextFrame = -1;
               }
               checkFrame = true;
            }
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.F(" + guard + ',' + i + ')');
      }
    }

    final boolean isReady(byte guard) {
      try {
         boolCount++;
         if (guard != -34)
            return true;
         return false;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.HA(" + guard + ')');
      }
    }

    final void reset(int i) {
      try {
         if (i != 32082)
            nameCache = null;
         kUpdateCount++;
         // Both pairs of base tiles are the position divided by 512 and truncated, so posX 3000
         // gives 5. applyAnimation passes them to the overlay.
         baseY = mapLimit = (short) (int) (posY / 512.0D);
         baseX = maxIndex = (short) (int) (posX / 512.0D);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.V(" + i + ')');
      }
    }

    int tag;
    /**
     * Ticks spent in the current animation frame, carried between calls to update.
     */
    private int frameTimer = 0;
    /**
     * A value of -1 selects straight-line altitude; any other value sets the initial climb angle
     * and ballistic motion.
     */
    private int turnRate;
    private boolean useWorldPath;
    private double altitude;
    private double accel;
    private double posX;
    private double posY;
    private double vertVel;
    private double velX;
    private double velY;
    /**
     * Horizontal distance covered per tick, used as the base for the pitch angle.
     */
    private double speed3;
    private int spriteId;
    private int slot;
    int slotIndex;
    private boolean arrived;
    int ownerId;
    private int heading2;
    int duration;
    private int facing;
    private int moveSpeed;
    private int lastResult = 0;
    private ScrollableNode overlay;
    private int typeId;
    private int baseHeight;
    private int nextFrame = -1;
    private int animFrame = 0;
    /**
     * Load state of the model from the last createRenderable, returned by isAttackable.
     */
    private boolean locked = false;
    private int pathIndex = 0;
    private AnimationSequence trajectory;

    final void attach(RenderBase renderer, byte guard) {
      try {
         eCallCount++;
         Model model = findAnimation(22022, 0, renderer);
         if (model == null)
            return;
         Rasterizer rasterizer = renderer.getRasterizer();
         rasterizer.setDepth(facing);
         rasterizer.rotateY(heading2);
         rasterizer.fillRect((int) posX, (int) altitude, (int) posY);
         lastResult = model.getRotation();
         // Only guard 53 stores the depth and attaches the particle overlay; other guards stop
         // after storing the rotation.
         if (guard != 53)
            return;
         animFrame = model.getDepth();
         applyAnimation(rasterizer, false, renderer, model);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.QA(" + (renderer != null ? "{...}" : "null") + ',' + guard + ')');
      }
    }

    private final Model findAnimation(int guard, int flags, RenderBase renderer) {
      try {
         fCallCount++;
         if (guard != 22022)
            vertVel = 1.3355269497255677D;
         // The model is posed from the frame state that update keeps. attach asks with flags 0 and
         // createRenderable with 2048.
         return DefCache.effects.get(typeId, 64).getModelSimple((byte) -106, nextFrame, flags, CacheRegistry.sequences, frameTimer, pathIndex, renderer);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.E(" + guard + ',' + flags + ',' + (renderer != null ? "{...}" : "null") + ')');
      }
    }

    private final void applyAnimation(Rasterizer rasterizer, boolean flag, RenderBase renderer, Model model) {
      try {
         stepCount++;
         model.applyState(rasterizer);
         if (flag)
            pollState(true);
         ParticleSprite[] emitters = model.getModels();
         Attachment[] effectors = model.getTextures();
         // A new overlay is taken only when there is none or it is dead, and only if the model has
         // emitters or effectors. A live overlay is kept and still synced even when the model has
         // neither.
         if ((overlay == null || overlay.dead) && (emitters != null || effectors != null)) {
            overlay = ScrollableNode.obtain(Dialog.clientCycle, true);
         }
         if (overlay == null)
            return;
         overlay.sync(renderer, Dialog.clientCycle, emitters, effectors, false);
         overlay.setOffset(plane, baseX, maxIndex, baseY, mapLimit);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.J(" + (rasterizer != null ? "{...}" : "null") + ',' + flag + ',' + (renderer != null ? "{...}" : "null") + ',' + (model != null ? "{...}" : "null") + ')');
      }
    }

    final int getCategory(byte guard) {
      try {
         // Any guard other than 115 first runs reset(-2), which also clears nameCache.
         if (guard != 115)
            reset(-2);
         dCallCount++;
         return lastResult;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.D(" + guard + ')');
      }
    }

    final void updateSprite(boolean flag) {
      try {
         kCallCount++;
         if (!flag)
            return;
         // The source is followed only until the first update, and a spriteId of 0 means there is
         // no source.
         if (arrived)
            return;
         if (spriteId == 0)
            return;
         Mobile mobile = null;
         // Positive ids look up stateCache under spriteId - 1. Negative ids select a player by
         // index -spriteId - 1, so -5 gives index 4, and the local player is used when that index
         // is PlayerIndex.local.
         if (spriteId >= 0) {
            int i = spriteId - 1;
            HeightSource entry = (HeightSource) StateManager.stateCache.get(123, i);
            if (entry != null)
               mobile = entry.mobile;
         } else {
            int i = -1 + -spriteId;
            if (PlayerIndex.local == i)
               mobile = PlayerState.localPlayer;
            else
               mobile = Deque.entries[i];
         }
         if (mobile == null)
            return;
         tileX = mobile.tileX;
         priority = mobile.priority;
         // heading holds the start altitude that moveTowards uses: the ground height under the
         // source minus baseHeight.
         heading = (-baseHeight + GL.getTileHeight(mobile.priority, (byte) -127, mobile.tileX, plane));
         // A negative slot means no attachment point, so the source's own position is used.
         if (~slot > -1)
            return;
         ModelData3 model = mobile.getRenderDef(-1);
         int dx = 0;
         int dy = 0;
         // The slot's x and z offsets come from index 0 and index 2, summed over both tables when
         // present.
         if ((model.vertexLabels != null) && (model.vertexLabels[slot] != null)) {
            dx += model.vertexLabels[slot][0];
            dy += model.vertexLabels[slot][2];
         }
         if ((model.vertexGroups != null) && (model.vertexGroups[slot] != null)) {
            dx += model.vertexGroups[slot][0];
            dy += model.vertexGroups[slot][2];
         }
         if (dx != 0 || ~dy != -1) {
            // rotate the slot offset by the slot's angle relative to the base orientation
            int baseAngle = mobile.yaw.value((byte) -25);
            int slotAngle = baseAngle;
            if ((mobile.partYaws != null) && (~mobile.partYaws[slot] != 0))
               slotAngle = mobile.partYaws[slot];
            // The offset is turned by the slot's yaw relative to the body yaw; with no per-part
            // yaw the angle is 0 and the offset is unrotated.
            int angle = 0x3fff & (-baseAngle + slotAngle);
            int sin = TrigTables.sinTable[angle];
            int cos = TrigTables.cosTable[angle];
            // Java uses only the low five bits of an int shift count, so this shift and the next
            // one both shift right by 14.
            int rotatedX = (cos * dx + sin * dy) >> 377678222;
            int rotatedY = (cos * dy + -(sin * dx)) >> 1960038542;
            tileX += rotatedX;
            priority += rotatedY;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.G(" + flag + ')');
      }
    }

    final boolean canPlace(int x, RenderBase renderer, int guard, int y) {
      try {
         aCallCount++;
         // Always returns false; any guard other than 6238 first runs getCategory.
         if (guard != 6238)
            getCategory((byte) -39);
         return false;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.VA(" + x + ',' + (renderer != null ? "{...}" : "null") + ',' + guard + ',' + y + ')');
      }
    }

    final void applyDelta(int i) {
      try {
         if (i != -13127)
            attach(null, (byte) -23);
         hCallCount++;
         // Always ends by throwing IllegalStateException, which the catch wraps through
         // ErrorWrapper.
         throw new IllegalStateException();
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.KA(" + i + ')');
      }
    }

    final void applyEffect(int level, SceneActor sprite, byte guard, int x, int y, RenderBase renderer, boolean flag) {
      try {
         if (guard != -103)
            reset(-34);
         iCallCount++;
         // Like applyDelta, this always throws, after the counter update.
         throw new IllegalStateException();
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, ("eha.TA(" + level + ',' + (sprite != null ? "{...}" : "null") + ',' + guard + ',' + x + ',' + y + ',' + (renderer != null ? "{...}" : "null") + ',' + flag) + ')');
      }
    }

    final ClickZone createAnimation(RenderBase renderer, byte guard) {
      try {
         shapeCount++;
         // Both branches return null.
         if (guard > -35)
            return null;
         return null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.UA(" + (renderer != null ? "{...}" : "null") + ',' + guard + ')');
      }
    }

    public static void clearCaches(byte guard) {
      try {
         // Drops the three static caches, leaving the references null.
         nameCache = null;
         int i = -65 % ((-7 - guard) / 56);
         cachedSprites = null;
         pool = null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.K(" + guard + ')');
      }
    }

    final boolean isAttackable(int i) {
      try {
         attackableCount++;
         int dummy = -23 % ((-34 - i) / 59);
         // Reports the load state stored by the last createRenderable.
         return locked;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.M(" + i + ')');
      }
    }

    final void moveTowards(int dx, int dy, int divisor, int z, int guard) {
      try {
         if (guard != 0)
            return;
         moveCount++;
         // Before the first update the start point moves moveSpeed units from the source toward
         // the target. Altitude starts from heading (the spawn altitude) unless the terrain path is used.
         if (!arrived) {
            double spawnDx = (-tileX + dx);
            double spawnDy = (-priority + z);
            double spawnDist = Math.sqrt(spawnDx * spawnDx + spawnDy * spawnDy);
            posY = (priority + moveSpeed * spawnDy / spawnDist);
            posX = (tileX + moveSpeed * spawnDx / spawnDist);
            if (useWorldPath) {
               altitude = (GL.getTileHeight((int) posY, (byte) -115, (int) posX, plane) - baseHeight);
               if (client.reentryFlag != 0)
                  altitude = heading;
            } else {
               altitude = heading;
            }
         }
         // Ticks left until arrival. If divisor equals duration + 1, this is 0.0, and the double
         // divisions below yield infinities or NaN instead of throwing.
         double durationFrames = (-divisor + (duration + 1));
         // The velocities carry the current position to (dx, z) in exactly durationFrames ticks.
         velX = ((dx - posX) / durationFrames);
         velY = ((-posY + z) / durationFrames);
         double dist = Math.sqrt(velX * velX + velY * velY);
         speed3 = dist;
         if (turnRate != -1) {
            if (!arrived)
               vertVel = -dist * Math.tan(0.02454369D * turnRate);
            // accel solves dy = altitude + vertVel*T + accel*T²/2. Example: altitude 100, dy 40,
            // vertVel 0 and T 10 give accel -1.2.
            accel = (2.0D * (-altitude + dy - vertVel * durationFrames) / (durationFrames * durationFrames));
         } else {
            // With turnRate -1, altitude changes linearly so that it reaches dy in durationFrames
            // ticks.
            vertVel = ((-altitude + dy) / durationFrames);
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.H(" + dx + ',' + dy + ',' + divisor + ',' + z + ',' + guard + ')');
      }
    }

    Projectile(int typeId, int plane, int layer, int x, int y, int baseHeight, int tag, int duration, int turnRate, int moveSpeed, int spriteId, int ownerId, int slotIndex, boolean useWorldPath, int slot) {
      // Each shift count has low five bits of 9, so these are x>>9 and y>>9: tile coordinates at
      // 512 units per tile, rounded down. The height argument is the ground under (x, y) minus
      // baseHeight.
      super(plane, layer, x, -baseHeight + GL.getTileHeight(y, (byte) -60, x, plane), y, (x >> -1236406455), (x >> -172444471), (y >> 1091454217), (y >> -467297015), false, (byte) 0);
      try {
         this.spriteId = spriteId;
         this.useWorldPath = useWorldPath;
         arrived = false;
         this.ownerId = ownerId;
         this.turnRate = turnRate;
         this.slot = slot;
         this.slotIndex = slotIndex;
         this.typeId = typeId;
         this.baseHeight = baseHeight;
         this.tag = tag;
         this.moveSpeed = moveSpeed;
         this.duration = duration;
         // The effect definition's secondaryId selects the animation sequence; -1 means there is
         // no animation, so update skips the frame stepping.
         int animationId = DefCache.effects.get(this.typeId, 64).secondaryId;
         if (animationId == -1)
            trajectory = null;
         else
            trajectory = CacheRegistry.sequences.get(animationId, 0);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.<init>(" + typeId + ',' + plane + ',' + layer + ',' + x + ',' + y + ',' + baseHeight + ',' + tag + ',' + duration + ',' + turnRate + ',' + moveSpeed + ',' + spriteId + ',' + ownerId + ',' + slotIndex + ',' + useWorldPath + ',' + slot + ')');
      }
    }

    final PlayerRenderer createRenderable(RenderBase renderer, byte guard) {
      int reentry = client.reentryFlag;
      try {
         cCallCount++;
         Model model = findAnimation(22022, 2048, renderer);
         if (model == null)
            return null;
         Rasterizer rasterizer = renderer.getRasterizer();
         rasterizer.setDepth(facing);
         rasterizer.rotateY(heading2);
         rasterizer.fillRect((int) posX, (int) altitude, (int) posY);
         applyAnimation(rasterizer, false, renderer, model);
         PlayerRenderer renderable = ResourceSlot.acquire(1, (byte) 117, false);
         if (guard != 115)
            finalize();
         // Whether GlBuffer.pending is set decides whether the model and its particles are
         // attached without flags or with DrawState.flags.
         if (!GlBuffer.pending) {
            model.attachModelAt(rasterizer, renderable.entities[0], 0);
            if (reentry != 0)
               model.attachModelWith(rasterizer, renderable.entities[0], DrawState.flags, 0);
         } else
            model.attachModelWith(rasterizer, renderable.entities[0], DrawState.flags, 0);
         if (overlay != null) {
            Model2 root = overlay.getRoot();
            if (!GlBuffer.pending) {
               renderer.drawParticles(root);
               if (reentry != 0)
                  renderer.drawParticles(root, DrawState.flags);
            } else
               renderer.drawParticles(root, DrawState.flags);
         }
         // These stored values feed isAttackable, getCategory and pollState.
         locked = model.isLoaded();
         lastResult = model.getRotation();
         animFrame = model.getDepth();
         return renderable;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "eha.JA(" + (renderer != null ? "{...}" : "null") + ',' + guard + ')');
      }
    }

    static int eCallCount;
    static int shapeCount;
    static int bCallCount;
    static int kUpdateCount;
    static int fCallCount;
    static int iCallCount;
    static int dCallCount;
    static int cCallCount;
    static int tb = 0;
    static int hCallCount;
    static int boolCount;
    static int kCallCount;
    static int attackableCount;
    static int finalizeCount;
    static SceneActor[] cachedSprites;
    static int moveCount;
    static int iCount;
    static int aCallCount;
    static int aIntCallCount;
    static int gCallCount;
    static int stepCount;
    static ProfileCache pool = new ProfileCache(4);
    static String[] nameCache = new String[100];

}
