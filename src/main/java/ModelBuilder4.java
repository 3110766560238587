/**
 * Builds renderable models from a small table of part references, caches them under a CRC-style
 * checksum of the builder's state, then recolours and animates a child of the cached model.
 * setArrays must run first, because updateChecksum reads partRefs and indices[0..4]. Every setter
 * that changes partRefs, indices or transparent re-hashes, so the cache key always follows the
 * content. buildModel, buildLinkedModel and lookupModel share one pattern: look up the key under
 * the cache's lock, rebuild only when the entry is absent or lacks render flags, then animate a
 * child. A linkedId other than -1 sends both build methods to another resource.
 */
final class ModelBuilder4 {

	/**
	 * -1 means this builder assembles its own model; any other value makes buildModel and
	 * buildLinkedModel hand the whole call to linkedCache's resource with this id.
	 */
	int linkedId = -1;
	/**
	 * -1 skips the palette in buildModel; otherwise its table supplies per-slot offsets, rotations
	 * and transforms. Bits 8-15 and 0-7 of this value feed the checksum.
	 */
	private int paletteId;
	/**
	 * Each slot packs a source flag with a 30-bit id (mask 0x3fffffff). Bit 0x40000000 marks a
	 * LocLoader definition, and bit 0x80000000 alone marks a metaLoader entry. Zero is an empty
	 * slot that every build loop skips.
	 */
	private int[] partRefs;
	/**
	 * Optional per-slot buffers, passed to a slot's loc definition when it is readied and
	 * assembled. Their arrays are hashed into the checksum.
	 */
	private ModelBuffers[] parts;
	/**
	 * Only entries 0-4 are read. Each selects, for its slot k, which recolour target replaces
	 * TileRenderer5.recolourSources in every built model. All five are hashed, so the array needs
	 * at least five entries.
	 */
	int[] indices;
	/**
	 * Passed to loc definitions and hashed, and it also chooses which pair of ModelBuffers arrays
	 * updateChecksum reads.
	 */
	boolean transparent;
	/**
	 * Cache key for buildModel's ModelCache.models and buildLinkedModel's SettingsLoader.holder.
	 * It is rebuilt from scratch by updateChecksum on every state change.
	 */
	private long checksum;
	/**
	 * Key of the last model buildModel stored; when a part is not ready, buildModel serves that
	 * model instead, as long as this is not -1.
	 */
	private long cachedKey;
	/**
	 * Call counters, each bumped by one method: setFlag, setPartFromLoc, buildLinkedModel,
	 * lookupModel, setPartRef, setEntry, updateChecksum, buildModel, syncDisplayMode and
	 * setArrays, in declaration order. Nothing in this class reads them.
	 */
	static int flagSetCount;
	static int partIndexCount;
	static int lookupCount;
	static int mergeCount;
	static int partSetCount;
	static int entrySetCount;
	static int checksumCount;
	static int buildCount;
	static int toggleCount;
	static int arraySetCount;

	/**
	 * Puts a metaLoader entry into the slot that p1 maps to, but only if metaLoader has that
	 * entry. On a missing entry the slot and checksum stay unchanged.
	 */
	final void setPartRef(int p1, int p2, int partId, ResourceCache2 p5) {
		try {
			partSetCount++;
			// p1 is not a slot index itself; ShapeTable.shapeIds translates it.
			int map_start = ShapeTable.shapeIds[p1];
			if (p5.getEntry(23707, partId) == null) {
				return;
			}
			// Setting the sign bit marks the slot as a metaLoader entry, e.g. partId 12 becomes
			// 0x8000000C, so both build loops take the metaLoader branch for it.
			partRefs[map_start] = BitUtil.or(Integer.MIN_VALUE, partId);
			updateChecksum(91);
			// Only p2 equal to 13815 ends here; any other value goes on to setPartFromLoc with
			// fixed arguments.
			if (p2 == 13815) {
				return;
			}
			setPartFromLoc(-20, -11, null, 94);
		} catch (RuntimeException runtimeexception) {
			// Every method wraps a RuntimeException together with a signature string of its
			// arguments, printing object arguments only as "{...}" or "null".
			throw ErrorWrapper.wrap(runtimeexception, ("vp.H(" + p1
					+ ',' + p2 + ',' + partId + ',' + (p5 != null ? "{...}"
					: "null") + ')'));
		}
	}

	/**
	 * Stores arg_0 as the recolour selector for slot arg_1 and re-hashes. Only indices 0-4 affect
	 * the models and the key.
	 */
	final void setEntry(int arg_0, int arg_1, int arg_2) {
		try {
			// An arg_2 above -14 first calls syncDisplayMode, which may switch the renderer on
			// before the entry is written.
			if (arg_2 > -14) {
				syncDisplayMode(-8, true);
			}
			entrySetCount++;
			indices[arg_1] = arg_0;
			updateChecksum(98);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("vp.I(" + arg_0 + ','
					+ arg_1 + ',' + arg_2 + ')'));
		}
	}

	/**
	 * indices and partRefs are always replaced. The remaining state and the checksum are set only
	 * when arg_2 is 68.
	 */
	final void setArrays(boolean arg_0, int arg_1, byte arg_2, int[] arg_3,
			int[] arg_4, ModelBuffers[] arg_5, int arg_6) {
		try {
			this.indices = arg_4;
			partRefs = arg_3;
			// Returning here leaves checksum computed from the old arrays until another setter
			// re-hashes.
			if (arg_2 != 68) {
				return;
			}
			linkedId = arg_1;
			transparent = arg_0;

			if (arg_6 != paletteId) {
				paletteId = arg_6;
			}

			parts = arg_5;
			arraySetCount++;
			// With arg_2 fixed at 68, 68 ^ 0xffffff8b is -49, so the checksum guard sees (48 + 49)
			// / 40 = 2 and does not throw.
			updateChecksum(arg_2 ^ 0xffffff8b);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("vp.C(" + arg_0 + ',' + arg_1
					+ ',' + arg_2 + ','
					+ (arg_3 != null ? "{...}" : "null") + ','
					+ (arg_4 != null ? "{...}" : "null") + ','
					+ (arg_5 != null ? "{...}" : "null") + ',' + arg_6 + ')'));
		}
	}

	/**
	 * Returns an animated model for this builder's parts. It derives a render key from every frame
	 * set involved, reuses or rebuilds a cached base model, then applies palette transforms,
	 * per-part animations, per-part angles and the primary and secondary sequences to a child. It
	 * returns null when parts are not ready and no usable cached model exists.
	 */
	final Model buildModel(int secondaryNextFrame, ResourceCache4 paletteLoader, AnimationSequence primary,
			AnimationSequence secondary, int baseAngle, int primaryNextFrame, int secondaryFrame,
			LocLoader dependencyLoader, ResourceCache3 linkedCache, int secondaryCycle, int primaryCycle,
			int primaryFrame, VarProvider context, ArchiveSource textureLoader, TileNeighbourLinker[] partAnimations,
			int[] partAngles, ResourceCache2 metaLoader, int renderFlags, boolean cacheResult, RenderBase renderer,
			int attributes) {
		try {
			buildCount++;
			// The linked resource receives attributes + 256 and does all the work; none of this
			// builder's state is used.
			if (linkedId != -1) {
				return linkedCache.getResource(linkedId, attributes).getModel(paletteLoader, primaryFrame,
						primaryCycle, secondaryFrame, secondaryCycle, renderer, secondary, renderFlags, null,
						partAngles, secondaryNextFrame, context, partAnimations, primaryNextFrame, attributes + 256,
						baseAngle, textureLoader, primary);
			}

			int renderKey = renderFlags;
			long modelKey = checksum;
			int[] refs = partRefs;
			boolean slot5Cleared = false;
			boolean slot3Replaced = false;

			// the primary definition may override the parts in slots 5 and 3
			if (primary != null && (primary.slot5Override >= 0 || primary.slot3Override >= 0)) {
				// Overrides go into a copy, so the stored partRefs and the checksum built from
				// them stay untouched.
				refs = new int[partRefs.length];
				for (int k = 0; k < refs.length; k++) {
					refs[k] = partRefs[k];
				}
				if (primary.slot5Override >= 0) {
					if (primary.slot5Override != 65535) {
						// An override becomes a loc reference, e.g. override 7 gives 0x40000007.
						// That value is XORed into the high half of the key so overridden builds
						// cache separately.
						refs[5] = BitUtil.or(1073741824, primary.slot5Override);
						modelKey ^= (long) refs[5] << 32;
					} else {
						// 65535 means "empty this slot". The high key half is flipped in full so
						// the key still differs from the plain build.
						refs[5] = 0;
						slot5Cleared = true;
						modelKey ^= 0xffffffff00000000L;
					}
				}
				if (primary.slot3Override >= 0) {
					if (primary.slot3Override == 65535) {
						modelKey ^= 0xffffffffL;
						refs[3] = 0;
					} else {
						refs[3] = BitUtil.or(1073741824, primary.slot3Override);
						modelKey ^= (long) refs[3];
					}
					// slot3Replaced is set for both a replacement and a clear, so the stored
					// slot-3 buffers are never used once an override applies. Slot 5 drops its
					// buffers only when cleared.
					slot3Replaced = true;
				}
			}

			boolean requiresTransparency = false;
			boolean requiresOpaque = false;
			boolean usesUvs = false;
			// Any sequence makes the build animated. A per-part animation with frames sets this
			// below too.
			boolean animated = primary != null || secondary != null;
			int partCount = partAnimations != null ? partAnimations.length : 0;

			// PartFrameSets, PartFrameData, PartFrameLengths, RenderBase.nextFrameSets and
			// PartNextEntries are shared static arrays indexed by part. They carry this call's
			// per-part frames down to the drawing loop and are emptied at the end.
			for (int part = 0; part < partCount; part++) {
				PartFrameSets.current[part] = null;
				if (partAnimations[part] != null) {
					AnimationSequence definition = textureLoader.get(partAnimations[part].flags, 0);
					if (definition.frames != null) {
						PartDefinitions.active[part] = definition;
						animated = true;
						int frame = partAnimations[part].tileY;
						int nextFrame = partAnimations[part].tileX;
						// A frame word packs the frame-set id in its high 16 bits and the entry in
						// its low 16, e.g. 0x00030005 gives set 3, entry 5. The unsigned shift
						// keeps the id non-negative.
						int packed = definition.frames[frame];
						PartFrameSets.current[part] = textureLoader.getFrameSet((byte) 66, packed >>> 16);
						int entry = packed & 0xffff;
						PartFrameData.entries[part] = entry;
						if (PartFrameSets.current[part] != null) {
							requiresOpaque |= PartFrameSets.current[part].requiresOpaque(entry, -3);
							requiresTransparency |= PartFrameSets.current[part].requiresTransparency(entry, -3);
							usesUvs |= PartFrameSets.current[part].usesUvs(entry, (byte) 63);
						}
						// Interpolation data is kept only if the definition is tweened or
						// Acceptor.dirty is set, and nextFrame is a valid index. Otherwise length,
						// cycle and next entry are zeroed so the part draws a single frame.
						if (!definition.tweened && !Acceptor.dirty || nextFrame == -1
								|| nextFrame >= definition.frames.length) {
							PartFrameLengths.lengths[part] = 0;
							PartFrameData.cycles[part] = 0;
							RenderBase.nextFrameSets[part] = null;
							PartNextEntries.nextEntries[part] = -1;
						} else {
							PartFrameLengths.lengths[part] = definition.frameDurations[frame];
							PartFrameData.cycles[part] = partAnimations[part].rotation;
							int nextPacked = definition.frames[nextFrame];
							RenderBase.nextFrameSets[part] = textureLoader.getFrameSet((byte) 108, nextPacked >>> 16);
							int nextEntry = nextPacked & 0xffff;
							PartNextEntries.nextEntries[part] = nextEntry;
							if (RenderBase.nextFrameSets[part] != null) {
								requiresOpaque |= RenderBase.nextFrameSets[part].requiresOpaque(nextEntry, -3);
								requiresTransparency |= RenderBase.nextFrameSets[part].requiresTransparency(nextEntry, -3);
								usesUvs |= RenderBase.nextFrameSets[part].usesUvs(nextEntry, (byte) 103);
							}
						}
					}
				}
			}

			int primaryEntry = -1;
			int primaryNextEntry = -1;
			int primaryLength = 0;
			TextureLoader2 primaryBase = null;
			TextureLoader2 primaryNextBase = null;
			int secondaryEntry = -1;
			int secondaryNextEntry = -1;
			int secondaryLength = 0;
			TextureLoader2 secondaryBase = null;
			TextureLoader2 secondaryNextBase = null;

			// Each frame set that is consulted may raise the opaque, transparency or UV needs.
			// Those become render-key bits after both sequences are read.
			if (animated) {
				if (primary != null) {
					int packed = primary.frames[primaryFrame];
					int loaderId = packed >>> 16;
					primaryBase = textureLoader.getFrameSet((byte) 108, loaderId);
					primaryEntry = packed & 0xffff;
					if (primaryBase != null) {
						requiresOpaque |= primaryBase.requiresOpaque(primaryEntry, attributes ^ 0xfffffffd);
						requiresTransparency |= primaryBase.requiresTransparency(primaryEntry, -3);
						usesUvs |= primaryBase.usesUvs(primaryEntry, (byte) 68);
					}
					if ((primary.tweened || Acceptor.dirty) && primaryNextFrame != -1
							&& primaryNextFrame < primary.frames.length) {
						int nextPacked = primary.frames[primaryNextFrame];
						primaryLength = primary.frameDurations[primaryFrame];
						int nextLoaderId = nextPacked >>> 16;
						// A next frame in the same frame set reuses the loaded base instead of
						// fetching it again.
						primaryNextBase = loaderId != nextLoaderId ? textureLoader.getFrameSet((byte) 88, nextLoaderId)
								: primaryBase;
						primaryNextEntry = nextPacked & 0xffff;
						if (primaryNextBase != null) {
							requiresOpaque |= primaryNextBase.requiresOpaque(primaryNextEntry, attributes ^ 0xfffffffd);
							requiresTransparency |= primaryNextBase.requiresTransparency(primaryNextEntry, -3);
							usesUvs |= primaryNextBase.usesUvs(primaryNextEntry, (byte) 18);
						}
					}
				}

				// 0x20 marks an animated build; 0x80, 0x100 and 0x400 below record the opaque,
				// transparency and UV needs found above.
				renderKey |= 0x20;

				if (secondary != null) {
					int packed = secondary.frames[secondaryFrame];
					int loaderId = packed >>> 16;
					secondaryEntry = packed & 0xffff;
					secondaryBase = textureLoader.getFrameSet((byte) 102, loaderId);
					if (secondaryBase != null) {
						requiresOpaque |= secondaryBase.requiresOpaque(secondaryEntry, -3);
						requiresTransparency |= secondaryBase.requiresTransparency(secondaryEntry, -3);
						usesUvs |= secondaryBase.usesUvs(secondaryEntry, (byte) 23);
					}
					if ((secondary.tweened || Acceptor.dirty) && secondaryNextFrame != -1
							&& secondaryNextFrame < secondary.frames.length) {
						secondaryLength = secondary.frameDurations[secondaryFrame];
						int nextPacked = secondary.frames[secondaryNextFrame];
						int nextLoaderId = nextPacked >>> 16;
						secondaryNextEntry = nextPacked & 0xffff;
						secondaryNextBase = loaderId == nextLoaderId ? secondaryBase
								: textureLoader.getFrameSet((byte) 126, nextLoaderId);
						if (secondaryNextBase != null) {
							requiresOpaque |= secondaryNextBase.requiresOpaque(secondaryNextEntry, -3);
							requiresTransparency |= secondaryNextBase.requiresTransparency(secondaryNextEntry,
									attributes - 3);
							usesUvs |= secondaryNextBase.usesUvs(secondaryNextEntry, (byte) -75);
						}
					}
				}

				if (requiresOpaque) {
					renderKey |= 0x80;
				}
				if (requiresTransparency) {
					renderKey |= 0x100;
				}
				if (usesUvs) {
					renderKey |= 0x400;
				}
			}

			Model model;
			// ModelCache.models is shared, so every get and put on it happens inside this lock.
			synchronized (ModelCache.models) {
				model = (Model) ModelCache.models.get((byte) 102, modelKey);
			}

			ModelData3 palette = null;
			if (paletteId != -1) {
				palette = paletteLoader.loadEntry(paletteId, (byte) -41);
			}

			// A cached model is reused only while renderer.missingFlags reports zero for its flags
			// against renderKey. Otherwise the key is merged with the cached model's flags, so the
			// rebuild covers both old and new requests.
			if (model == null || renderer.missingFlags(model.getOffsetX(), renderKey) != 0) {
				if (model != null) {
					renderKey = renderer.mergeFlags(renderKey, model.getOffsetX());
				}

				// The merged key is kept here for createModel, while renderKey itself goes on to
				// setSpeed and createChild.
				int usedRenderKey = renderKey;

				boolean missing = false;

				// First pass: every referenced part must be ready before any mesh is built. A
				// single unready part sends the call to the fallback instead of producing a
				// partial model.
				for (int i = 0; i < refs.length; i++) {
					int partId = refs[i];
					ModelBuffers partBuffers = null;
					// Only slot 3 when replaced, or slot 5 when cleared, ignores the stored
					// buffers.
					boolean replaced = i == 5 && slot5Cleared || i == 3 && slot3Replaced;
					if ((partId & 0x40000000) == 0) {
						if ((partId & 0x80000000) != 0
								&& !metaLoader.getEntry(23707, partId & 0x3fffffff).isLoaded(20605)) {
							missing = true;
						}
					} else {
						if (!replaced && this.parts != null && this.parts[i] != null) {
							partBuffers = this.parts[i];
						}
						if (!dependencyLoader.loadLocDefinition(partId & 0x3fffffff, attributes + 25928)
								.isReady(transparent, (byte) 123, partBuffers)) {
							missing = true;
						}
					}
				}

				if (missing) {
					// fall back to the last model this builder cached
					if (cachedKey != -1L) {
						synchronized (ModelCache.models) {
							model = (Model) ModelCache.models.get((byte) 104, cachedKey);
						}
					}
					// The fallback must also satisfy renderKey; otherwise null is returned and the
					// caller must try again later.
					if (model == null || renderer.missingFlags(model.getOffsetX(), renderKey) != 0) {
						return null;
					}
				} else {
					// meshes keeps each mesh at its slot index, with nulls for empty slots,
					// because the palette's vertexLabels are indexed by slot.
					ModelMesh meshes[] = new ModelMesh[refs.length];

					for (int i = 0; i < refs.length; i++) {
						int partId = refs[i];
						ModelBuffers partBuffers = null;
						boolean replaced = i == 5 && slot5Cleared || i == 3 && slot3Replaced;
						if ((partId & 0x40000000) == 0) {
							if ((partId & 0x80000000) != 0) {
								ModelMesh mesh = metaLoader.getEntry(23707, partId & 0x3fffffff).loadMesh((byte) -20);
								if (mesh != null) {
									meshes[i] = mesh;
								}
							}
						} else {
							if (!replaced && this.parts != null && this.parts[i] != null) {
								partBuffers = this.parts[i];
							}
							ModelMesh mesh = dependencyLoader.loadLocDefinition(partId & 0x3fffffff, 25928)
									.assembleModel(0, transparent, partBuffers);
							if (mesh != null) {
								meshes[i] = mesh;
							}
						}
					}

					// vertexLabels rows hold offsets in columns 0-2 and rotations in 3-5. The loop
					// indexes meshes by row, so the table must not be longer than refs.
					if (palette != null && palette.vertexLabels != null) {
						for (int i = 0; i < palette.vertexLabels.length; i++) {
							if (meshes[i] != null) {
								int offsetX = 0;
								int offsetY = 0;
								int offsetZ = 0;
								int rotateX = 0;
								int rotateY = 0;
								int rotateZ = 0;
								if (palette.vertexLabels[i] != null) {
									// Rotations are stored in units of eight, e.g. a stored 16
									// rotates by 128.
									rotateY = palette.vertexLabels[i][4] << 3;
									offsetX = palette.vertexLabels[i][0];
									rotateX = palette.vertexLabels[i][3] << 3;
									offsetY = palette.vertexLabels[i][1];
									rotateZ = palette.vertexLabels[i][5] << 3;
									offsetZ = palette.vertexLabels[i][2];
								}
								if (rotateX != 0 || rotateY != 0 || rotateZ != 0) {
									meshes[i].rotate(rotateZ, rotateY, rotateX, 1);
								}
								if (offsetX != 0 || offsetY != 0 || offsetZ != 0) {
									meshes[i].translate(attributes, offsetZ, offsetY, offsetX);
								}
							}
						}
					}

					// 0x4000 is always added to the merged key for the base model.
					model = renderer.createModel(new ModelMesh(meshes, meshes.length), usedRenderKey | 0x4000,
							MinimapRenderer.modelFunctionMask, 64, 850);

					// For each of the five recolour slots k and every table v, the source colour
					// is replaced by the target that indices[k] selects. Selectors past a table's
					// end leave that table's colour unchanged.
					for (int k = 0; k < 5; k++) {
						for (int v = 0; v < EntryNode.recolourTargets.length; v++) {
							if (indices[k] < EntryNode.recolourTargets[v][k].length) {
								model.replaceColor(TileRenderer5.recolourSources[v][k], EntryNode.recolourTargets[v][k][indices[k]]);
							}
						}
					}

					// Only cached builds update cachedKey, so the fallback always points at a
					// model that was stored.
					if (cacheResult) {
						model.setSpeed(renderKey);
						synchronized (ModelCache.models) {
							ModelCache.models.put(modelKey, 16337, model);
						}
						cachedKey = modelKey;
					}
				}
			}

			// Everything below works on this child; the cached base model is not passed to any
			// later call.
			Model animatedModel = model.createChild((byte) 4, renderKey, true);

			boolean hasAngles = false;
			if (partAngles != null) {
				for (int i = 0; i < partAngles.length; i++) {
					if (partAngles[i] != -1) {
						hasAngles = true;
					}
				}
			}

			// With no sequence, no part animation and no angle, the child is returned without
			// transforms.
			if (!animated && !hasAngles) {
				return animatedModel;
			}

			Rasterizer[] transforms = null;
			if (palette != null) {
				transforms = palette.buildModels(false, renderer);
			}

			// Palette transforms are placed before the per-part animations and placed again after
			// the angles, each on the part mask 1 << i.
			if (hasAngles && transforms != null) {
				for (int i = 0; i < partAngles.length; i++) {
					if (transforms[i] != null) {
						animatedModel.placeModel(transforms[i], 1 << i, true);
					}
				}
			}

			// mask doubles per part, so part n is addressed by bit n, matching the 1 << i masks
			// used for placement.
			int mask = 1;
			for (int part = attributes; part < partCount; part++) {
				if (PartFrameSets.current[part] != null) {
					animatedModel.drawFacesWithTexture(-1 + PartFrameData.cycles[part], PartFrameData.entries[part], mask,
							PartFrameLengths.lengths[part], PartFrameSets.current[part], null,
							attributes ^ 0xffffff90, 0, RenderBase.nextFrameSets[part], false,
							PartNextEntries.nextEntries[part]);
				}
				mask <<= 1;
			}

			if (hasAngles) {
				for (int i = 0; i < partAngles.length; i++) {
					if (partAngles[i] != -1) {
						// Angles are relative to baseAngle and wrapped to 0-16383, e.g. 100 with
						// base 300 gives -200 & 0x3fff = 16184.
						int angle = partAngles[i] - baseAngle & 0x3fff;
						Rasterizer transform = renderer.createTransform();
						transform.setRotation(angle);
						animatedModel.placeModel(transform, 1 << i, false);
					}
				}
			}

			if (hasAngles && transforms != null) {
				for (int i = 0; i < partAngles.length; i++) {
					if (transforms[i] != null) {
						animatedModel.placeModel(transforms[i], 1 << i, false);
					}
				}
			}

			// With both sequences present, drawModelPartMasked blends them using primary's
			// blendMask. Otherwise whichever one exists is drawn alone.
			if (primaryBase != null && secondaryBase != null) {
				animatedModel.drawModelPartMasked(secondaryEntry, secondaryNextEntry, secondaryLength,
						primaryNextEntry, primaryBase, -1 + primaryCycle, primaryNextBase, primary.blendMask,
						primaryLength, (byte) -82, primaryEntry, secondaryBase, secondaryNextBase, false,
						-1 + secondaryCycle);
			} else if (primaryBase != null) {
				animatedModel.drawModelPart(0, primaryEntry, primaryLength, primaryNextEntry, primaryNextBase, false,
						primaryCycle - 1, primaryBase, 10);
			} else if (secondaryBase != null) {
				animatedModel.drawModelPart(0, secondaryEntry, secondaryLength, secondaryNextEntry, secondaryNextBase,
						false, -1 + secondaryCycle, secondaryBase, 10);
			}

			// Resetting the shared part arrays keeps stale frame sets from reaching the next
			// build.
			for (int part = 0; part < partCount; part++) {
				PartFrameSets.current[part] = null;
				RenderBase.nextFrameSets[part] = null;
				PartDefinitions.active[part] = null;
			}
			return animatedModel;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("vp.G(" + secondaryNextFrame + ','
					+ (paletteLoader != null ? "{...}" : "null") + ','
					+ (primary != null ? "{...}" : "null") + ','
					+ (secondary != null ? "{...}" : "null") + ','
					+ baseAngle + ',' + primaryNextFrame + ',' + secondaryFrame + ','
					+ (dependencyLoader != null ? "{...}" : "null") + ','
					+ (linkedCache != null ? "{...}" : "null") + ','
					+ secondaryCycle + ',' + primaryCycle + ',' + primaryFrame + ','
					+ (context != null ? "{...}" : "null") + ','
					+ (textureLoader != null ? "{...}" : "null") + ','
					+ (partAnimations != null ? "{...}" : "null") + ','
					+ (partAngles != null ? "{...}" : "null") + ','
					+ (metaLoader != null ? "{...}" : "null") + ','
					+ renderFlags + ',' + cacheResult + ','
					+ (renderer != null ? "{...}" : "null") + ','
					+ attributes + ')'));
		}
	}

	/**
	 * Builds a model from every part slot plus at most one sequence, cached in
	 * SettingsLoader.holder under checksum alone. Unlike buildModel, it has no slot overrides,
	 * palette or per-part animation, and it never falls back to an older model.
	 */
	final Model buildLinkedModel(int textureId, ResourceCache3 linkedCache, int vertexTexturesEnabled,
							VarProvider modelDefinition, ResourceCache2 metaLoader, int attributes, LocLoader dependencyLoader,
							RenderBase renderer, AnimationSequence animatedTextures, int frameIndex, ArchiveSource textureLoader,
							int rgbModelColor) {
		try {
			lookupCount++;
			if (linkedId != -1) {
				return linkedCache.getResource(linkedId, attributes + 17731).buildModel(null, textureLoader, animatedTextures, textureId, (byte) -126, modelDefinition, rgbModelColor, vertexTexturesEnabled, renderer, frameIndex);
			}
			// Only -17731 goes on. With it, the derived arguments below are attributes + 17731 =
			// 0, attributes + 17728 = -3, attributes ^ 0xffffdff5 = 25928, attributes + 41438 =
			// 23707 and attributes ^ 0xffffbae1 = 92.
			if (attributes != -17731) {
			    return null;
			}

			int renderKey = vertexTexturesEnabled;

			if (animatedTextures != null) {
				renderKey |= 0x20;

				boolean hasRequestedAnims = false;
				boolean uses_transparency = false;
				boolean animatesAlpha = false;
				TextureLoader2 textureBaseA = null;
				boolean hasTextureAlf = false;
				TextureLoader2 textureBaseB = null;
				int textureId1 = animatedTextures.frames[frameIndex];

				int textureLoaderA = textureId1 >>> 16;
				int textureEntryIdA = textureId1 & 0xffff;
				textureBaseA = textureLoader.getFrameSet((byte) 79,
						textureLoaderA);

				if (textureBaseA != null) {
					uses_transparency |= textureBaseA.requiresOpaque(
							textureEntryIdA, -3);
					hasRequestedAnims |= textureBaseA.requiresTransparency(
							textureEntryIdA, -3);
					hasTextureAlf |= textureBaseA.usesUvs(
							textureEntryIdA, (byte) 110);

					// A stretching sequence adds 0x200, a bit that buildModel never sets.
					animatesAlpha |= animatedTextures.stretches;
				}

				// rgbModelColor acts as the next-frame index here: it is used only when it is not
				// -1 and lies within the frames.
				if ((animatedTextures.tweened || Acceptor.dirty)
						&& rgbModelColor != -1
						&& animatedTextures.frames.length > rgbModelColor) {
					int textureId2 = animatedTextures.frames[rgbModelColor];

					int textureLoaderIdB = textureId2 >>> 16;
					int textureEntryIdB = textureId2 & 0xffff;

					if (textureLoaderA != textureLoaderIdB) {
						textureBaseB = textureLoader.getFrameSet((byte) 100,
								textureLoaderIdB);
					} else {
						textureBaseB = textureBaseA;
					}

					if (textureBaseB != null) {
						uses_transparency |= textureBaseB.requiresOpaque(
								textureEntryIdB, attributes + 17728);
						hasRequestedAnims |= textureBaseB.requiresTransparency(
								textureEntryIdB, -3);
						hasTextureAlf |= textureBaseB.usesUvs(
								textureEntryIdB, (byte) -118);
					}
				}

				if (uses_transparency) {
					renderKey |= 0x80;
				}
				if (hasRequestedAnims) {
					renderKey |= 0x100;
				}
				if (animatesAlpha) {
					renderKey |= 0x200;
				}
				if (hasTextureAlf) {
					renderKey |= 0x400;
				}
			}

			Model unlinkedModel;
			// The same lock and cache serve lookupModel, which uses its own key built from three
			// ids.
			synchronized (SettingsLoader.holder) {
				unlinkedModel = (Model) SettingsLoader.holder.get((byte) 122, checksum);
			}

			if (unlinkedModel == null
					|| renderer.missingFlags(unlinkedModel.getOffsetX(), renderKey) != 0) {
				if (unlinkedModel != null) {
					renderKey = renderer.mergeFlags(renderKey, unlinkedModel.getOffsetX());
				}

				int usedRenderKey = renderKey;

				boolean rebuildModel = false;

				// Any unready part makes this method return null at once, with no cached fallback.
				for (int i = 0; i < partRefs.length; i++) {
					int partId = partRefs[i];


					ModelBuffers partBuffers = null;
					if ((partId & 0x40000000) == 0) {
						if ((partId & 0x80000000) != 0
								&& !metaLoader.getEntry(23707, partId & 0x3fffffff).isReady(
									attributes ^ 0xffffbae1)) {
							rebuildModel = true;
						}
						continue;
					}

					if (this.parts != null
							&& this.parts[i] != null) {
						partBuffers = this.parts[i];
					}

					NpcDefinition dependency = dependencyLoader
							.loadLocDefinition(partId & 0x3fffffff, attributes ^ 0xffffdff5)
							;

					if (!dependency.isReady(transparent, (byte) 123, partBuffers)) {
						rebuildModel = true;
					}
				}

				if (rebuildModel) {
					return null;
				}

				// Meshes are packed densely here, so empty or null slots leave no gaps, unlike
				// buildModel's slot-indexed array.
				ModelMesh meshes[] = new ModelMesh[partRefs.length];
				int mesh_count = 0;

				for (int i = 0; i < partRefs.length; i++) {
					int partId = partRefs[i];

					ModelBuffers partBuffers = null;

					if ((partId & 0x40000000) != 0) {
						if (this.parts != null
								&& this.parts[i] != null) {
							partBuffers = this.parts[i];
						}

						NpcDefinition dependency = dependencyLoader
								.loadLocDefinition(partId & 0x3fffffff, attributes ^ 0xffffdff5);

						ModelMesh mesh = dependency.assembleModel(0, transparent,
								partBuffers);

						if (mesh != null) {
							meshes[mesh_count++] = mesh;
						}
					} else if ((partId & 0x80000000) != 0) {
						ModelMesh mesh = metaLoader.getEntry(
								attributes + 41438,
								partId & 0x3fffffff).getMesh(attributes + 17731);

						if (mesh != null) {
							meshes[mesh_count++] = mesh;
						}
					}
				}

				unlinkedModel = renderer.createModel(new ModelMesh(meshes, mesh_count), 0x4000 | usedRenderKey, MinimapRenderer.modelFunctionMask, 64, 768);

				for (int k = 0; k < 5; k++) {
					for (int v = 0; v < EntryNode.recolourTargets.length; v++) {
						if (indices[k] < EntryNode.recolourTargets[v][k].length)  {
							unlinkedModel.replaceColor(TileRenderer5.recolourSources[v][k], EntryNode.recolourTargets[v][k][indices[k]]);
						}
					}
				}

				// This build is always cached, with the unmerged renderKey passed to setSpeed.
				unlinkedModel.setSpeed(renderKey);

				synchronized (SettingsLoader.holder) {
					SettingsLoader.holder.put(checksum, 16337, unlinkedModel);
				}
			}

			if (animatedTextures == null) {
				return unlinkedModel;
			}

			Model childModel = unlinkedModel.createChild((byte) 4, renderKey, true);
			// The animation reads a child, so the cached model passed to it is not the one
			// animated.
			return animatedTextures.animate(vertexTexturesEnabled, textureId, frameIndex,
					0xffff0000, rgbModelColor, childModel);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("vp.D(" + textureId + ','
					+ (linkedCache != null ? "{...}" : "null") + ',' + vertexTexturesEnabled
					+ ','
					+ (modelDefinition != null ? "{...}" : "null") + ','
					+ (metaLoader != null ? "{...}" : "null") + ',' + attributes
					+ ','
					+ (dependencyLoader != null ? "{...}" : "null") + ','
					+ (renderer != null ? "{...}" : "null") + ','
					+ (animatedTextures != null ? "{...}" : "null") + ','
					+ frameIndex + ','
					+ (textureLoader != null ? "{...}" : "null") + ','
					+ rgbModelColor + ')'));
		}
	}

	/**
	 * Recomputes checksum from scratch as a table-driven CRC. It folds in the low two bytes of
	 * paletteId, all four bytes of each partRef from high to low, and the low two bytes of each
	 * value in the parts' arrays, then indices[0..4] and transparent.
	 */
	private void updateChecksum(int p1) {
		int local_wrapper = client.reentryFlag;
		try {
			checksumCount++;
			checksum = -1L;
			// Each step feeds one byte: the index is the low byte of checksum XOR the value, and
			// the table entry is XORed into checksum shifted right 8.
			checksum = (CrcTables.crcTable[((int) ((checksum ^ paletteId >> 8))
					& 0xff)] ^ (checksum >>> 8));
			checksum = (CrcTables.crcTable[((int) ((checksum ^ paletteId))
					& 0xff)] ^ (checksum >>> 8));
			// arithmetic guard on the caller's argument
			int guard = -53 % ((48 - p1) / 40);
			for (int k = 0; k < partRefs.length; k++) {
				checksum = (CrcTables.crcTable[((int) ((checksum ^ partRefs[k] >> 24))
						& 0xff)] ^ (checksum >>> 8));
				checksum = (CrcTables.crcTable[((int) ((checksum ^ partRefs[k] >> 16))
						& 0xff)] ^ (checksum >>> 8));
				checksum = (CrcTables.crcTable[((int) ((checksum ^ partRefs[k] >> 8))
						& 0xff)] ^ (checksum >>> 8));
				checksum = (CrcTables.crcTable[((int) ((checksum ^ partRefs[k]))
						& 0xff)] ^ (checksum >>> 8));
			}
			if (parts != null) {
				for (int k = 0; k < parts.length; k++) {
					if (parts[k] != null) {
						int[] colours_p;
						int[] textures_p;
						// Only reentryFlag 0 with transparent false hashes counts and offsets; any
						// other case hashes coords and altOffsets instead.
						if (local_wrapper == 0 && !transparent) {
							colours_p = parts[k].counts;
							textures_p = parts[k].offsets;

						} else {
							colours_p = parts[k].coords;
							textures_p = parts[k].altOffsets;
						}
						if (colours_p != null) {
							// Only bits 0-15 of each value are hashed, so values that differ only
							// above bit 15 give the same key.
							for (int l = 0; l < colours_p.length; l++) {
								checksum = (CrcTables.crcTable[((int) ((checksum ^ colours_p[l] >> 8))
										& 0xff)] ^ (checksum >>> 8));
								checksum = (CrcTables.crcTable[((int) ((checksum ^ colours_p[l]))
										& 0xff)] ^ (checksum >>> 8));
							}
						}
						if (textures_p != null) {
							for (int k1 = 0; k1 < textures_p.length; k1++) {
								checksum = (CrcTables.crcTable[((int) ((checksum ^ textures_p[k1] >> 8))
										& 0xff)] ^ (checksum >>> 8));
								checksum = (CrcTables.crcTable[((int) ((checksum ^ textures_p[k1]))
										& 0xff)] ^ (checksum >>> 8));
							}
						}
						if (parts[k].indices != null) {
							for (int j = 0; j < parts[k].indices.length; j++) {
								checksum = (CrcTables.crcTable[((int) ((checksum ^ parts[k].indices[j] >> 8))
										& 0xff)] ^ (checksum >>> 8));
								checksum = (CrcTables.crcTable[((int) ((checksum ^ parts[k].indices[j]))
										& 0xff)] ^ (checksum >>> 8));
							}
						}
						if (parts[k].extraIndices != null) {
							for (int l = 0; l < parts[k].extraIndices.length; l++) {
								checksum = (CrcTables.crcTable[((int) ((checksum ^ parts[k].extraIndices[l] >> 8))
										& 0xff)] ^ (checksum >>> 8));
								checksum = (CrcTables.crcTable[((int) ((checksum ^ parts[k].extraIndices[l]))
										& 0xff)] ^ (checksum >>> 8));
							}
						}
					}
				}
			}
			// One byte per recolour selector, so selectors equal in their low byte hash alike.
			for (int k = 0; k < 5; k++) {
				checksum = (CrcTables.crcTable[((int) ((checksum ^ indices[k]))
						& 0xff)] ^ (checksum >>> 8));
			}
			checksum = (CrcTables.crcTable[((int) ((checksum ^ (transparent ? 1
					: 0))) & 0xff)] ^ (checksum >>> 8));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("vp.B(" + p1 + ')'));
		}
	}

	/**
	 * Brings the renderer's enabled state to p2 and reapplies the display setting on a change. It
	 * returns false only when enabling was requested and failed; an unchanged state or a
	 * successful switch returns true.
	 */
	static final boolean syncDisplayMode(int p1, boolean p2) {
		try {
			ModelBuilder4.toggleCount++;
			// Any other p1 re-enters once with 1073741823, so the logic below always runs with
			// that value.
			if (p1 != 1073741823) {
				return ModelBuilder4.syncDisplayMode(
						1073741823, p2);
			}
			boolean in_mode = RenderSlot.renderer.isEnabled();
			if (in_mode != p2) {
				if (p2) {
					// A failed enable turns the request into "off". When reentryFlag is nonzero,
					// the renderer is also disabled explicitly.
					if (!RenderSlot.renderer.enable()) {
						p2 = false;
						if (client.reentryFlag != 0) {
							RenderSlot.renderer.disable();
						}
					}
				} else {
					RenderSlot.renderer.disable();
				}
				// Reached with equal values only after a failed enable, so settings and pending
				// work are left untouched.
				if (in_mode == p2) {
					return false;
				}
				// The new state is written to the settings as 1 or 0 while displayOption is kept,
				// and then pending work is flushed.
				ColorTable.settings.apply(true, p2 ? 1 : 0,
						ColorTable.settings.displayOption);
				SceneObject2.flushPending(-2);
				return true;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("vp.E(" + p1 + ',' + p2 + ')'));
		}
	}

	/**
	 * Builds or fetches a model made of three metaLoader entries (p8, p2, p12), optionally
	 * animated by p6 from frame p3 toward frame p7. p10 true returns null once the render key is
	 * computed, without touching the cache.
	 */
	final Model lookupModel(int p1, int p2, int p3, RenderBase p4, ArchiveSource p5,
			AnimationSequence p6, int p7, int p8, ResourceCache2 p9,
			boolean p10, int render_key, int p12) {
		try {
			mergeCount++;

			int _render_key = render_key;

			if (p6 != null) {
				boolean requires_transparency = false;
				boolean requires_opaque = false;
				boolean requires_animated = false;

				boolean uses_uvs = false;

				TextureLoader2 texture_base_one = null;
				TextureLoader2 texture_base_two = null;

				// The frame word is split like buildModel's, with the frame-set id above bit 16
				// and the entry below.
				int texture_one = p6.frames[p3];

				_render_key |= 0x20;

				int texture_loader_id = texture_one >>> 16;
				int texture_entry_id = texture_one & 0xffff;

				texture_base_one = p5.getFrameSet((byte) 75,
						texture_loader_id);

				if (texture_base_one != null) {
					requires_opaque |= texture_base_one.requiresOpaque(
							texture_entry_id, -3);
					requires_transparency |= texture_base_one.requiresTransparency(
							texture_entry_id, -3);
					uses_uvs |= texture_base_one.usesUvs(
							texture_entry_id, (byte) 31);

					requires_animated |= p6.stretches;
				}

				if ((p6.tweened || Acceptor.dirty) && p7 != -1
						&& p7 < p6.frames.length) {

					texture_one = p6.frames[p7];

					int texture_loader_uv = texture_one >>> 16;
					int texture_entry_uv = texture_one & 0xffff;

					if (texture_loader_id != texture_loader_uv) {
						texture_base_two = p5.getFrameSet((byte) 69,
								texture_loader_uv);
					} else {
						texture_base_two = texture_base_one;
					}

					if (texture_base_two != null) {
						requires_opaque |= texture_base_two
								.requiresOpaque(texture_entry_uv, -3);
						requires_transparency |= texture_base_two
								.requiresTransparency(texture_entry_uv, -3);
						uses_uvs |= texture_base_two.usesUvs(
								texture_entry_uv, (byte) -86);
					}
				}

				if (requires_opaque) {
					_render_key |= 0x80;
				}

				if (requires_transparency) {
					_render_key |= 0x100;
				}

				if (requires_animated) {
					_render_key |= 0x200;
				}

				if (uses_uvs) {
					_render_key |= 0x400;
				}

			}

			if (p10) {
				return null;
			}

			Model model = null;

			// The key packs p12 above bit 32, p2 at bits 16-31 and p8 below. The low part is an
			// int before widening, so the ids stay separate only while p2 is below 0x8000 and p8
			// below 0x10000, e.g. 1, 2, 3 gives 0x100020003.
			long model_key = (long) p12 << 32
					| p2 << 16
					| p8;

			synchronized (SettingsLoader.holder) {
				model = (Model) SettingsLoader.holder
						.get((byte) 124, model_key);
			}

			if (model == null
					|| p4.missingFlags(model.getOffsetX(), _render_key) != 0) {
				if (model != null) {
					_render_key = p4.mergeFlags(_render_key,
							model.getOffsetX());
				}

				int render_key2 = _render_key;

				ModelMesh meshes[] = new ModelMesh[3];
				int mesh_count = 0;

				// All three entries must be ready; otherwise null is returned and nothing is
				// cached. Meshes that come back null are simply left out of the count.
				if (p9.getEntry(23707, p8).isReady(69) && p9.getEntry(23707, p2).isReady(64)
						&& p9.getEntry(23707, p12).isReady(102)) {
					ModelMesh mesh = p9.getEntry(23707, p8).getMesh(0);

					if (mesh != null) {
						meshes[mesh_count++] = mesh;
					}

					mesh = p9.getEntry(23707, p2).getMesh(0);

					if (mesh != null) {
						meshes[mesh_count++] = mesh;
					}

					mesh = p9.getEntry(23707, p12).getMesh(0);

					if (mesh != null) {
						meshes[mesh_count++] = mesh;
					}

					model = p4.createModel(new ModelMesh(meshes,
							mesh_count), 0x4000 | render_key2, MinimapRenderer.modelFunctionMask, 64, 768);

					for (int k = 0; k < 5; k++) {
						for (int v = 0; v < EntryNode.recolourTargets.length; v++) {
							if (indices[k] < EntryNode.recolourTargets[v][k].length)  {
								model.replaceColor(TileRenderer5.recolourSources[v][k], EntryNode.recolourTargets[v][k][indices[k]]);
							}
						}
					}
				} else {
					return null;
				}

				model.setSpeed(render_key2);

				synchronized (SettingsLoader.holder) {
					SettingsLoader.holder.put(model_key, 16337, model);
				}
			}

			// The animation receives the caller's original render_key, while the child is created
			// with the flag-extended key.
			if (p6 != null) {
				model = p6.animate(render_key, p1, p3, -65536, p7,
						model.createChild((byte) 4, _render_key, true));
			}

			return model;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("vp.A(" + p1 + ',' + p2 + ',' + p3 + ','
							+ (p4 != null ? "{...}" : "null") + ',' + (p5 != null ? "{...}" : "null") + ','
							+ (p6 != null ? "{...}" : "null") + ','
							+ p7 + ','
							+ p8 + ','
							+ (p9 != null ? "{...}" : "null") + ','
							+ p10 + ','
							+ render_key + ','
							+ p12 + ')'));
		}
	}

	/**
	 * Changes transparent and re-hashes, since transparent is part of the key and chooses which
	 * buffer arrays are hashed.
	 */
	final void setFlag(boolean p1, int p2) {
		try {
			flagSetCount++;
			if (p2 != -1177040848) {
				checksum = -93L;
			}
			transparent = p1;
			// For the expected p2 of -1177040848, this passes -83 to updateChecksum.
			updateChecksum(p2 + 1177040765);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("vp.K(" + p1 + ',' + p2 + ')'));
		}
	}

	/**
	 * Sets slot p4 to loc definition arg_1, or empties it when arg_1 equals p1. A definition that
	 * fails to load leaves the slot and checksum unchanged.
	 */
	final void setPartFromLoc(int p1, int arg_1, LocLoader p3, int p4) {
		try {
			partIndexCount++;
			if (arg_1 != p1) {

				NpcDefinition dependency = p3
						.loadLocDefinition(arg_1, 25928);
				if (dependency == null) {
					return;
				}

				// Bit 0x40000000 marks the slot as a loc reference, e.g. id 9 becomes 0x40000009.
				partRefs[p4] = BitUtil.or(arg_1, 1073741824);
				updateChecksum(p1 ^ 4);
			} else {
				// An emptied slot is skipped by every build loop, though it still takes part in
				// the checksum as four zero bytes.
				partRefs[p4] = 0;
				updateChecksum(91);
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("vp.F(" + p1 + ',' + arg_1 + ','
							+ (p3 != null ? "{...}" : "null") + ',' + p4
							+ ')'));
		}
	}

	/**
	 * Drops sharedStore. With p1 set, it also asks syncDisplayMode to turn the renderer off.
	 */
	public static void clearShared(boolean p1) {
		try {
			sharedStore = null;
			if (p1) {
				syncDisplayMode(96, false);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("vp.J(" + p1 + ')'));
		}
	}

	public ModelBuilder4() {
	}

	/**
	 * Created once with the class and set to null by clearShared; this class does not read it
	 * elsewhere.
	 */
	static WidgetDefaults sharedStore = new WidgetDefaults(
			19, 3);
}
