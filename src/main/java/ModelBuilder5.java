/*
 * Draws a group of textured quads in depth order, each centred on a triangle's fixed-point
 * position and spanned by two axes taken from the context. sortFaces projects every triangle onto
 * the view matrix's depth vector and sorts it into up to 1600 depth buckets. It does this one run
 * at a time, where a run is a stretch of triangles sharing a texture and scale flag, and hands
 * each run to emitTriangles. emitTriangles expands every bucketed triangle into four corner
 * vertices in triangleBuffer and draws them with the index buffer and constant stream built once
 * in the constructor. The bucket arrays and fillCounter are shared by both methods and cleared at
 * the start of each run. State set by prepareState or resetDefaults is undone by restoreState,
 * with GlyphCodec.scale carrying the saved scale between them.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class ModelBuilder5 {

	/**
	 * Overflow rows: once a depth bucket holds 64 triangles, its further triangles go into one of
	 * these 64 rows of up to 768 each, picked by fillCounter.
	 */
	private Triangle bucketsHigh[][];
	/**
	 * Integer depth of each triangle in list order, written by the first pass of sortFaces and
	 * read back in the same order by the second; sized for 8191 triangles, the same number of
	 * quads the index and constant buffers hold.
	 */
	private int sortedDepths[];
	/**
	 * Primary depth buckets: up to 1600 buckets of 64 triangle slots each.
	 */
	private Triangle bucketsLow[][];
	/**
	 * Next free overflow row in bucketsHigh; reset per run, and once it reaches 64 further
	 * overflowing triangles are left out of that run.
	 */
	private int fillCounter;
	/**
	 * Per-bucket state: 0 to 64 is the number of bucketsLow slots used, while a value above 64
	 * marks a full bucket whose extra triangles live in overflow row value - 65 (65 means row 0).
	 */
	private int bucketCounts[];
	/**
	 * Number of triangles stored so far in each overflow row of bucketsHigh.
	 */
	private int bucketFill[];
	private TrigTables vertexFormat;
	/**
	 * Per-run vertex data at 24 bytes per vertex (three position floats, four color bytes, two
	 * texture floats), four vertices per quad.
	 */
	private BufferSource triangleBuffer;
	/**
	 * Constant second vertex stream at 12 bytes per vertex, filled once with (0, -1, 0) for each
	 * of its 32764 vertices.
	 */
	private BufferSource quadBuffer;
	/**
	 * Index buffer with six indices per quad for 8191 quads, filled once in the constructor.
	 */
	private ChunkReader overlayBuffer;

	/**
	 * Undoes prepareState or resetDefaults: turns depth writes and depth testing back on and puts
	 * back the scale saved in GlyphCodec.scale, calling setScale only when it differs.
	 */
	private final void restoreState(int i, RenderContext ctx) {
		try {
			ctx.setDepthMask((byte) 54, true);
			restoreCount++;
			// Only values above -120 drop bucketFill; sortFaces passes -125, so the overflow
			// counts stay allocated.
			if (i > -120) {
				bucketFill = null;
			}
			ctx.setDepthTest(true, (byte) -81);
            if (GlyphCodec.scale == ctx.currentScale) {
                return;
            }
            ctx.setScale(GlyphCodec.scale);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "vw.G(" + i + ',' + (ctx != null ? "{...}" : "null") + ')');
        }
    }

	/**
	 * Turns every triangle in the first slots buckets into a quad and draws them all in one
	 * indexed call. A triangle at p with size sv gets corners p - (a+b)sv, p + (a-b)sv, p +
	 * (a+b)sv and p + (b-a)sv, with texture coordinates (0,0), (1,0), (1,1) and (0,1), where a and
	 * b are the axes from getBillboardAxes. Buckets are walked from the highest index down, each
	 * bucket's primary slots last to first and then its overflow row. Nothing is drawn if the
	 * buffer cannot be locked or unlocked.
	 */
	private final void emitTriangles(int slots, RenderContext ctx, int key) {
        int debug = client.reentryFlag;
        try {
            emitCount++;
            int quads = 0;
            // sortFaces passes key 0 here, because it only draws when its own key is 6360;
            // openStream below always gets 0, since key ^ key is 0.
            TransformMatrix vert = ctx.getBillboardAxes(key ^ 0xffffe40f);
            float ax = vert.ax;
            float ay = vert.ay;
            float az = vert.az;
            float bx = vert.bx;
            float by = vert.by;
            float bz = vert.bz;
            // Precomputed corner directions s = a + b, d = a - b and e = b - a, so each corner
            // coordinate is one multiply-add.
            float sx = ax + bx;
            float sy = by + ay;
            float sz = bz + az;
            float dx = ax - bx;
            float dy = ay - by;
            float dz = az - bz;
            float ex = bx - ax;
            float ey = -ay + by;
            float ez = bz - az;
            // If the lock fails, nothing is written or drawn for this run.
            Buffer triBuffer = triangleBuffer.lock(true, false);
            if (triBuffer == null) {
                return;
            }
            Stream stream = ctx.openStream(key ^ key, triBuffer);
            write: {
            // Stream.b() selects which of the stream's two writer methods is used; both loops
            // write the same vertices, and with reentryFlag zero only one of them runs.
            if (Stream.b()) {
                for (int bucket = slots - 1; bucket >= 0; bucket--) {
                    // At most 64 primary slots exist per bucket; a count above 64 means all 64 are
                    // full and an overflow row is used as well.
                    int cnt = bucketCounts[bucket] <= 64 ? bucketCounts[bucket] : 64;
                    for (int slot = -1 + cnt; slot >= 0; slot--) {
                        Triangle tri = bucketsLow[bucket][slot];
                        int tag = tri.color;
                        // Java uses only the low five bits of a shift count, so these shifts are
                        // by 16, 8 and 24: ch0 is bits 16-23 of the color, ch1 bits 8-15, ch2 bits
                        // 0-7 and ch3 the top byte.
                        byte ch0 = (byte) (tag >> -567516144);
                        byte ch1 = (byte) (tag >> 677550440);
                        byte ch2 = (byte) tag;
                        byte ch3 = (byte) (tag >>> 2033591000);
                        // positions are fixed-point with 12 fractional bits
                        float px = tri.posX >> 2007392972;
                        float py = tri.posY >> -754112276;
                        float pz = tri.posZ >> 568376940;
                        // The size uses the same 12-bit fixed point; a size of 8192 gives sv = 2,
                        // putting the first corner at p - 2(a + b).
                        int sv = tri.size >> 1463918092;
                        // First corner, p - s*sv, texture (0, 0).
                        stream.a(px + sx * -sv);
                        stream.a(sy * -sv + py);
                        stream.a(sz * -sv + pz);
                        // colorOrder 0 writes the color bytes with b() and any other value with
                        // a(); ~x == -1 is the same test as x == 0.
                        if (~ctx.colorOrder == -1) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.a(0.0F);
                        stream.a(0.0F);
                        // Second corner, p + d*sv, texture (1, 0).
                        stream.a(px + sv * dx);
                        stream.a(dy * sv + py);
                        stream.a(pz + dz * sv);
                        if (~ctx.colorOrder != -1) {
                            stream.a(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.b(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.b(ch0, ch1, ch2, ch3);
                        }
                        stream.a(1.0F);
                        stream.a(0.0F);
                        // Third corner, p + s*sv, texture (1, 1), opposite the first.
                        stream.a(sv * sx + px);
                        stream.a(sv * sy + py);
                        stream.a(sv * sz + pz);
                        if (~ctx.colorOrder == -1) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.a(1.0F);
                        stream.a(1.0F);
                        // Fourth corner, p + e*sv, texture (0, 1); the index buffer joins corners
                        // 0-1-2 and 2-3-0 into two triangles.
                        stream.a(px + sv * ex);
                        stream.a(sv * ey + py);
                        stream.a(ez * sv + pz);
                        if (ctx.colorOrder == 0) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.a(0.0F);
                        // quads counts each quad written and later gives both the vertex and
                        // triangle counts for the draw.
                        quads++;
                        stream.a(1.0F);
                    }
                    // ~x < -65 is x > 64; an overflowed bucket stores its row as count - 65, so a
                    // count of 66 reads overflow row 1.
                    if (~bucketCounts[bucket] < -65) {
                        int row = -64 + bucketCounts[bucket] - 1;
                        int col = bucketFill[row] - 1;
                        while (col >= 0) {
                            Triangle tri = bucketsHigh[row][col];
                            int tag = tri.color;
                            byte ch0 = (byte) (tag >> -567516144);
                            byte ch1 = (byte) (tag >> 677550440);
                            byte ch2 = (byte) tag;
                            byte ch3 = (byte) (tag >>> 2033591000);
                            float px = tri.posX >> 2007392972;
                            float py = tri.posY >> -754112276;
                            float pz = tri.posZ >> 568376940;
                            int sv = tri.size >> 1463918092;
                            stream.a(px + sx * -sv);
                            stream.a(sy * -sv + py);
                            stream.a(sz * -sv + pz);
                            if (ctx.colorOrder != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.b(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.b(ch0, ch1, ch2, ch3);
                            }
                            stream.a(0.0F);
                            stream.a(0.0F);
                            stream.a(px + sv * dx);
                            stream.a(dy * sv + py);
                            stream.a(pz + dz * sv);
                            if (~ctx.colorOrder == -1) {
                                stream.b(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.a(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                            stream.a(1.0F);
                            stream.a(0.0F);
                            stream.a(sv * sx + px);
                            stream.a(sv * sy + py);
                            stream.a(sv * sz + pz);
                            if (~ctx.colorOrder == -1) {
                                stream.b(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.a(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                            stream.a(1.0F);
                            stream.a(1.0F);
                            stream.a(px + sv * ex);
                            stream.a(sv * ey + py);
                            stream.a(ez * sv + pz);
                            if (~ctx.colorOrder != -1) {
                                stream.a(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.b(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.b(ch0, ch1, ch2, ch3);
                            }
                            stream.a(0.0F);
                            quads++;
                            stream.a(1.0F);
                            col--;
                        }
                    }
                }
                if (debug == 0) {
                    break write;
                }
            }
                // The other side of the Stream.b() choice, with identical corners, colors and
                // texture coordinates written through b() for floats.
                for (int bucket = -1 + slots; bucket >= 0; bucket--) {
                    int cnt = bucketCounts[bucket] <= 64 ? bucketCounts[bucket] : 64;
                    for (int slot = cnt - 1; slot >= 0; slot--) {
                        Triangle tri = bucketsLow[bucket][slot];
                        int tag = tri.color;
                        byte ch0 = (byte) (tag >> 1638095024);
                        byte ch1 = (byte) (tag >> -926534872);
                        byte ch2 = (byte) tag;
                        byte ch3 = (byte) (tag >>> 1854870200);
                        float px = tri.posX >> 1416482380;
                        float py = tri.posY >> 794739884;
                        float pz = tri.posZ >> 1278413804;
                        int sv = tri.size >> -777416468;
                        stream.b(sx * -sv + px);
                        stream.b(py + sy * -sv);
                        stream.b(pz + sz * -sv);
                        if (ctx.colorOrder == 0) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.b(0.0F);
                        stream.b(0.0F);
                        stream.b(sv * dx + px);
                        stream.b(sv * dy + py);
                        stream.b(dz * sv + pz);
                        if (ctx.colorOrder == 0) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.b(1.0F);
                        stream.b(0.0F);
                        stream.b(sx * sv + px);
                        stream.b(sy * sv + py);
                        stream.b(pz + sv * sz);
                        if (~ctx.colorOrder == -1) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.b(1.0F);
                        stream.b(1.0F);
                        stream.b(ex * sv + px);
                        stream.b(py + sv * ey);
                        stream.b(pz + sv * ez);
                        if (~ctx.colorOrder == -1) {
                            stream.b(ch0, ch1, ch2, ch3);
                            if (debug != 0) {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                        } else {
                            stream.a(ch0, ch1, ch2, ch3);
                        }
                        stream.b(0.0F);
                        quads++;
                        stream.b(1.0F);
                    }
                    // Same overflow-row lookup as in the first loop.
                    if (bucketCounts[bucket] > 64) {
                        int row = -1 + bucketCounts[bucket] - 64;
                        int col = -1 + bucketFill[row];
                        while (col >= 0) {
                            Triangle tri = bucketsHigh[row][col];
                            int tag = tri.color;
                            byte ch0 = (byte) (tag >> -1266632464);
                            byte ch1 = (byte) (tag >> 426516264);
                            byte ch2 = (byte) tag;
                            byte ch3 = (byte) (tag >>> 612046904);
                            float px = tri.posX >> 1677955244;
                            float py = tri.posY >> 95947532;
                            float pz = tri.posZ >> 1217965996;
                            int sv = tri.size >> -242942868;
                            stream.b(sx * -sv + px);
                            stream.b(py + sy * -sv);
                            stream.b(pz + sz * -sv);
                            if (ctx.colorOrder == 0) {
                                stream.b(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.a(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                            stream.b(0.0F);
                            stream.b(0.0F);
                            stream.b(sv * dx + px);
                            stream.b(sv * dy + py);
                            stream.b(dz * sv + pz);
                            if (~ctx.colorOrder != -1) {
                                stream.a(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.b(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.b(ch0, ch1, ch2, ch3);
                            }
                            stream.b(1.0F);
                            stream.b(0.0F);
                            stream.b(sx * sv + px);
                            stream.b(sy * sv + py);
                            stream.b(pz + sv * sz);
                            if (~ctx.colorOrder == -1) {
                                stream.b(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.a(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                            stream.b(1.0F);
                            stream.b(1.0F);
                            stream.b(ex * sv + px);
                            stream.b(py + sv * ey);
                            stream.b(pz + sv * ez);
                            if (~ctx.colorOrder == -1) {
                                stream.b(ch0, ch1, ch2, ch3);
                                if (debug != 0) {
                                    stream.a(ch0, ch1, ch2, ch3);
                                }
                            } else {
                                stream.a(ch0, ch1, ch2, ch3);
                            }
                            stream.b(0.0F);
                            quads++;
                            stream.b(1.0F);
                            col--;
                        }
                    }
                }
            }
            // a() is called after the last vertex and before unlock; if unlock returns false, the
            // run is not drawn.
            stream.a();
            if (!triangleBuffer.unlock(6544)) {
                return;
            }
            // Slot 0 takes the per-run corner vertices and slot 1 the constant stream built in the
            // constructor.
            ctx.bindVertexBuffer(false, triangleBuffer, 0);
            ctx.bindVertexBuffer(false, quadBuffer, 1);
            ctx.setVertexFormat((byte) 86, vertexFormat);
            // Each quad is two triangles over four vertices, so 10 quads draw 20 triangles from 40
            // vertices through the shared index buffer.
            ctx.drawIndexed(2 * quads, 0, -13847, quads * 4, RenderContext.triangleList, 0, overlayBuffer);
        }
        catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "vw.C(" + slots + ','
            	+ (ctx != null ? "{...}" : "null") + ',' + key + ')');
        }
    }

	/**
	 * Returns null when enabled is false, otherwise a new three-element array holding the current
	 * values of three static fields.
	 */
	static final int[] buildPalette(boolean enabled) {
		try {
			if (!enabled) {
				return null;
			}
			staticCallCount++;
			return (new int[] { VorbisDecoder.stateCode, ParticleSprite.p12FullGroup, ColorTable.b12FullGroup });
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer()
				.append("vw.H(").append(enabled).append(')').toString());
 		}
	}

    /**
     * Saves the context's current scale in GlyphCodec.scale for restoreState, applies value as a
     * float depth offset, resets the model matrix, turns depth testing and depth writes off and
     * selects blend mode 8. sortFaces passes tag 74, which keeps bucketsLow; any other tag clears
     * it first.
     */
    private final void prepareState(RenderContext ctx, byte tag, int value) {
        try {
            if (tag != 74) {
                bucketsLow = null;
            }
            GlyphCodec.scale = ctx.currentScale;
            ModelBuilder5.resetCount++;
            ctx.setDepthOffset(tag ^ 0x2f, (float) value);
            ctx.resetModelMatrix(6444);
            ctx.setDepthTest(false, (byte) -81);
            ctx.setDepthMask((byte) 54, false);
            ctx.setBlendMode(8);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "vw.A(" + (ctx != null ? "{...}" : "null") + ',' + tag + ',' + value + ')');
        }
	}

	/**
	 * Setup used when sortFaces gets a negative mode: saves the current scale, sets cull mode 2
	 * and turns depth testing and writes off. The blend mode is set only when i is -1, and -1 ^
	 * 0xfffffff7 is 8, the same mode prepareState selects.
	 */
	private final void resetDefaults(int i, RenderContext ctx) {
		try {
			defaultsCount++;
			GlyphCodec.scale = ctx.currentScale;
			ctx.setCullMode(2);
			ctx.setDepthTest(false, (byte) -81);
			ctx.setDepthMask((byte) 54, false);
			if (i != -1) {
				return;
			}
			ctx.setBlendMode(i ^ 0xfffffff7);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("vw.E(").append(i).append(',').append(
					(ctx != null ? "{...}" : "null")).append(')').toString());
		}
	}

		/**
		 * Draws the triangles of group in depth order. It returns at once if the context has no
		 * view matrix. A negative mode chooses resetDefaults, and any other mode chooses
		 * prepareState with mode as the depth offset. Only key 6360 goes on past setup; other keys
		 * return before restoreState. The list is then walked once for depths and again run by
		 * run, each run bucketed and drawn by emitTriangles, and finally state is restored.
		 */
		final void sortFaces(int mode, RenderContext ctx, int key, Model2 group) {
			int debug = client.reentryFlag;
			try {
				sortCount++;
				if (ctx.viewMatrix == null) {
					return;
				}
				if (mode < 0) {
					resetDefaults(-1, ctx);
					if (debug != 0) {
						prepareState(ctx, (byte) 74, mode);
					}
				} else {
					prepareState(ctx, (byte) 74, mode);
				}
				if (key != 6360) {
					return;
				}
				// Depth of a point is off + kx*x + ky*y + kz*z, all taken from the view matrix.
				float kx = ctx.viewMatrix.depthX;
				float ky = ctx.viewMatrix.depthY;
				float kz = ctx.viewMatrix.depthZ;
				float off = ctx.viewMatrix.depthOffset;
				// Any exception while sorting or drawing, such as a group longer than the
				// 8191-entry depth array, ends this block, and restoreState below still runs.
				try {
					int count = 0;
					// minDepth starts at Integer.MAX_VALUE but maxDepth at 0, so when every depth
					// is negative maxDepth stays 0 and the range runs from minDepth to 0.
					int minDepth = Integer.MAX_VALUE;
					int maxDepth = 0;
					ListNode head = group.entries.head;
					ListNode node = head.next;
					while (head != node) {
						Triangle tri = (Triangle) node;
						// Each coordinate drops its 12 fractional bits (every one of these shift
						// counts is 12 modulo 32) before the dot product, and the result is
						// truncated to an int.
						float depth = off + ((tri.posY >> -1713978900) * ky + (tri.posX >> 157991980) * kx + (tri.posZ >> -304845428) * kz);
						int d = (int) depth;
						sortedDepths[count++] = d;
						// ~d > ~minDepth is the same test as d < minDepth.
						if (~d > ~minDepth) {
							minDepth = d;
						}
						if (maxDepth < d) {
							maxDepth = d;
						}
						node = node.next;
					}
					int span = -minDepth + maxDepth;
					int shift;
					// ~(2 + span) < -1601 means span + 2 > 1600; a smaller range keeps one bucket
					// per depth unit, so span 1000 gives shift 0 and 1002 buckets.
					if (~(2 + span) < -1601) {
						shift = MathUtil.log2(span, 4) + 1 - ModelConfig3.depthShift;
						// After shifting, span is again the bucket count used for clearing and
						// emitting, two more than the shifted range; indices of 1600 or more are
						// skipped below.
						span = (span >> shift) + 2;
						if (debug != 0) {
							shift = 0;
							span += 2;
						}
					} else {
						shift = 0;
						span += 2;
					}
					int depthIndex = 0;
					ListNode walker = head.next;
					// lastKey and lastFlag hold the texture and scale flag of the run being
					// filled; newRun makes the next triangle seed them.
					int lastKey = -2;
					boolean lastFlag = true;
					boolean newRun = true;
					// Each pass bucket-sorts and draws one run starting at walker, and the loop
					// stops when walker returns to head, so an empty group draws nothing.
					for (;;) {
						if (walker == head) {
                            break;
                        }
						// Bucket state is shared across runs, so it is cleared here; only the
						// first span counts matter for this run.
						fillCounter = 0;
						for (int clr = 0; ~clr > ~span; clr++) {
							bucketCounts[clr] = 0;
						}
						for (int clr = 0; clr < 64; clr++) {
							bucketFill[clr] = 0;
						}
						// one run per texture and scale flag; a full bucket spills into one of 64 overflow rows
						while (walker != head) {
							Triangle tri = (Triangle) walker;
							if (newRun) {
								lastKey = tri.textureId;
								newRun = false;
								lastFlag = tri.scaled;
							}
							// depthIndex > 0 stops the very first triangle from ending a run; a
							// changed texture or scale flag ends the run before walker advances,
							// so that triangle seeds the next run.
							if (depthIndex > 0 && (~lastKey != ~tri.textureId || !tri.scaled == lastFlag)) {
								newRun = true;
								if (debug == 0) {
									break;
								}
							}
							walker = walker.next;
							// Subtraction binds before the shift, so the bucket is (depth -
							// minDepth) >> shift; minDepth 100, depth 350 and shift 1 give bucket
							// 125.
							int slotIdx = sortedDepths[depthIndex++] - minDepth >> shift;
							if (~slotIdx > -1601) {
								// ~c > -65 is c < 64, meaning a primary slot is still free.
								if (~bucketCounts[slotIdx] > -65) {
									bucketsLow[slotIdx][bucketCounts[slotIdx]++] = tri;
								} else {
									// A bucket's first overflowing triangle claims row fillCounter
									// and records it as 65 + row; when all 64 rows are taken, the
									// triangle is left out of this run.
									if (bucketCounts[slotIdx] == 64) {
                                        if (~fillCounter == -65 && debug == 0) {
                                            continue;
                                        }
                                        bucketCounts[slotIdx] += fillCounter++ + 1;
									}
									// Later triangles of an overflowed bucket come straight here,
									// since its count is no longer 64, and append to its row.
									bucketsHigh[bucketCounts[slotIdx] - 64 - 1][bucketFill[-64 + (bucketCounts[slotIdx] - 1)]++] = tri;
									if (debug != 0) {
										bucketsLow[slotIdx][bucketCounts[slotIdx]++] = tri;
									}
								}
							}
						}
						// ~lastKey > -1 is lastKey < 0, which is sent as -1; lastKey still holds
						// the finished run's texture even when the next triangle has set newRun.
						ctx.setTexture(false, ~lastKey > -1 ? -1 : lastKey, 27016, false);
						applyScale: {
							// Runs with the scale flag use the scale saved at setup, others use
							// 1.0, and setScale is only called when the value changes.
							if (lastFlag) {
								if (ctx.currentScale != GlyphCodec.scale) {
									ctx.setScale(GlyphCodec.scale);
								}
								if (debug == 0) {
									break applyScale;
								}
							}
							if (ctx.currentScale != 1.0F) {
								ctx.setScale(1.0F);
							}
						}
						// key - 6360 is 0 here, since only key 6360 reaches this point.
						emitTriangles(span, ctx, key - 6360);
					}
				} catch (Exception exception) {
				}
				// Restores depth state and the saved scale; -125 leaves bucketFill in place.
				restoreState(-125, ctx);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "vw.F(" + mode + ','
						+ (ctx != null ? "{...}" : "null") + ',' + key + ',' + (group != null ? "{...}" : "null") + ')');
			}
		}

    /**
     * Gives triangleBuffer 786336 bytes, which is 32764 vertices of 24 bytes, or 8191 quads of
     * four vertices, matching the other buffers.
     */
    final void releaseBuffers(int i, RenderContext ctx) {
        try {
            triangleBuffer.allocate(786336, -32754, 24);
            drawCount++;
            if (i != 64) {
                prepareState(null, (byte) -73, 45);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("vw.D(").append(i).append(',').append((ctx != null ? "{...}" : "null")).append(')').toString());
        }
	}

	/**
	 * Calls release on triangleBuffer; for i of -125 or more it first calls releaseBuffers with
	 * -67 and no context.
	 */
	final void releaseIndexBuffer(byte i) {
		try {
			setupCount++;
			if (i >= -125) {
				releaseBuffers(-67, null);
			}
			triangleBuffer.release(-21765);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("vw.B(").append(i).append(')').toString());
		}
	}

	/**
	 * Call counters, each raised by one method: resetCount by prepareState, drawCount by
	 * releaseBuffers, restoreCount by restoreState, staticCallCount by buildPalette when enabled,
	 * setupCount by releaseIndexBuffer, sortCount by sortFaces, defaultsCount by resetDefaults and
	 * emitCount by emitTriangles.
	 */
	static int resetCount;
	static int drawCount;
	static int restoreCount;
	static int staticCallCount;
	static int setupCount;
	static int sortCount;
	static int defaultsCount;
	static int emitCount;

    /**
     * Allocates the bucket arrays and builds the resources that stay fixed: the vertex layout, the
     * quad index buffer and the constant stream. triangleBuffer is only created here and gets its
     * storage from releaseBuffers. A failed index lock skips filling the indices, while a failed
     * lock of the constant stream makes the constructor return with that stream unfilled.
     */
    ModelBuilder5(RenderContext ctx) {
        int debug = client.reentryFlag;
        bucketsHigh = new Triangle[64][768];
        sortedDepths = new int[8191];
        bucketsLow = new Triangle[1600][64];
        fillCounter = 0;
        bucketCounts = new int[1600];
        bucketFill = new int[64];
        try {
            vertexFormat = ctx.createVertexFormat(new BitDecoder[]{new BitDecoder(new DisplayMode[]{DisplayMode.DEFAULT, DisplayMode.SPLIT, DisplayMode.WIDE}), new BitDecoder(DisplayMode.FULL)}, false);
            triangleBuffer = ctx.createVertexBuffer(0, true);
            quadBuffer = ctx.createVertexBuffer(0, false);
            // 393168 bytes is 8191 quads of 4 vertices at 12 bytes each.
            quadBuffer.allocate(393168, -32754, 12);
            overlayBuffer = ctx.createIndexBuffer(false, (byte) -120);
            // 49146 entries is 8191 quads of 6 indices.
            overlayBuffer.allocate(-8165, 49146);
            Buffer overlay = overlayBuffer.lock(-116, true);
            if (overlay != null) {
                Stream stream = ctx.openStream(0, overlay);
                // two triangles per quad
                fillIndices: {
                // Stream.b() picks the index writer, e() when false and a() when true; both loops
                // cover 8191 quads, as ~idx > -8192 is idx < 8191.
                if (!Stream.b()) {
                    for (int idx = 0; ~idx > -8192; idx++) {
                        // Quad idx uses vertices 4*idx to 4*idx+3 as triangles (0,1,2) and
                        // (2,3,0); idx 2 gives 8, 9, 10, 10, 11, 8.
                        int off = 4 * idx;
                        stream.e(off);
                        stream.e(1 + off);
                        stream.e(2 + off);
                        stream.e(off - -2);
                        stream.e(3 + off);
                        stream.e(off);
                    }
                    if (debug == 0) {
                        break fillIndices;
                    }
                }
                    for (int idx = 0; idx < 8191; idx++) {
                        int off = idx * 4;
                        stream.a(off);
                        stream.a(1 + off);
                        stream.a(2 + off);
                        stream.a(2 + off);
                        stream.a(3 + off);
                        stream.a(off);
                    }
                }
                stream.a();
                overlayBuffer.unlock(18579);
            }
            Buffer quad = quadBuffer.lock(true, false);
            if (quad == null) {
                return;
            }
            Stream stream = ctx.openStream(0, quad);
            fillQuads: {
            // Each of the 8191 quads gets four copies of (0, -1, 0), one per vertex, written with
            // b() or a() under the same Stream.b() test.
            if (!Stream.b()) {
                for (int idx = 0; ~idx > -8192; idx++) {
                    stream.b(0.0F);
                    stream.b(-1.0F);
                    stream.b(0.0F);
                    stream.b(0.0F);
                    stream.b(-1.0F);
                    stream.b(0.0F);
                    stream.b(0.0F);
                    stream.b(-1.0F);
                    stream.b(0.0F);
                    stream.b(0.0F);
                    stream.b(-1.0F);
                    stream.b(0.0F);
                }
                if (debug == 0) {
                    break fillQuads;
                }
            }
                for (int idx = 0; idx < 8191; idx++) {
                    stream.a(0.0F);
                    stream.a(-1.0F);
                    stream.a(0.0F);
                    stream.a(0.0F);
                    stream.a(-1.0F);
                    stream.a(0.0F);
                    stream.a(0.0F);
                    stream.a(-1.0F);
                    stream.a(0.0F);
                    stream.a(0.0F);
                    stream.a(-1.0F);
                    stream.a(0.0F);
                }
            }
            stream.a();
            // Unlocked once here; emitTriangles only binds this stream and never writes it again.
            quadBuffer.unlock(6544);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("vw.<init>(").append((ctx != null ? "{...}" : "null")).append(')').toString());
        }
    }
}
