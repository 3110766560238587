/**
 * Holds a triangle mesh as parallel arrays: per-vertex coordinates and groups, per-face vertex
 * index triples (faceDx, faceDy, vertexZ2) with color, priority, flag, label, tag and texture
 * values, and per-textured-face parameters that faces reach through faceAlpha. A mesh is built in
 * one of three ways. It can be decoded from bytes, where decodeModern handles buffers ending in
 * two 0xFF bytes and decodeLegacy handles the rest. It can be presized and filled through
 * findVertex, addVertex and addFace. Or it can be merged from several meshes, where copyVertex
 * collapses vertices with equal coordinates and records which inputs used them. Afterwards rotate,
 * translate and scale edit coordinates in place, replaceColor and replaceTexture rewrite face
 * values, and the group methods bucket vertices, tags or faces by small integer keys. Many loops
 * test their bound normally only while client.reentryFlag is zero; otherwise the body runs once
 * before the bound is first checked.
 */
final class ModelMesh {

   /**
    * Shared static instance; clearCaches sets it to null, so any reader must cope with null after
    * that call.
    */
   static WidgetDefaults sharedBuffer = new WidgetDefaults(86, 6);
   /**
    * Shared static deque, also set to null by clearCaches.
    */
   static Deque sharedCache = new Deque();
   /**
    * Third vertex index of each face: the decoders store pointC here, and the merge constructor
    * remaps it through copyVertex like faceDx and faceDy.
    */
   short[] vertexZ2;
   /**
    * Per-vertex bitmask of the merge inputs that use the vertex; it is allocated only by the merge
    * constructor and filled by copyVertex.
    */
   short[] vertexSourceMask;
   /**
    * Vertex coordinates, indexed by vertex, with vertexY and vertexZ; rotate, translate and scale
    * rewrite them in place.
    */
   int[] vertexX;
   int[] vertexY;
   int[] vertexZ;
   /**
    * Per-face texture value: decodeModern stores the read id minus 1, and decodeLegacy moves the
    * face color here for textured faces; -1 marks a face without one.
    */
   short[] faceTransparency;
   /**
    * Per-face index into the textured-face arrays (faceType, faceColorA and the rest), or -1 for
    * none; decodeLegacy reads it masked with 0xff, so -1 shows up as 255 there.
    */
   byte[] faceAlpha;
   /**
    * Per-face bit of the merge input the face came from, the same bit copyVertex merges into
    * vertexSourceMask.
    */
   short[] faceSourceMask;
   short[] faceColor;
   /**
    * Per-face render flag byte; decodeLegacy reduces it to 0 or 1 and drops the array when no face
    * is flagged.
    */
   byte[] faceFlag;
   /**
    * Per-face priority; null when every face uses defaultPriority.
    */
   byte[] facePriority;
   ModelTag[] tags;
   byte[] faceTag;
   /**
    * First vertex index of each face, with faceDy holding the second; both are shorts, so indices
    * above 32767 read back negative.
    */
   short[] faceDx;
   short[] faceDy;
   /**
    * Per-face label, or -1 for none; groupFacesByLabel buckets faces by it, so labels must stay
    * below 256.
    */
   int[] faceLabel;
   /**
    * Priority shared by every face while facePriority is null; the merge constructor uses -1 as a
    * not-yet-set marker.
    */
   byte defaultPriority;
   int faceCount;
   /**
    * The textured-face arrays below share one index, running from 0 to texturedFaceCount - 1;
    * faceAlpha values point into them.
    */
   int[] faceMapC;
   /**
    * For a type 0 textured face, faceColorA, faceColorB and faceColorC hold vertex indices: the
    * merge constructor remaps them through copyVertex, and decodeLegacy compares them with a
    * face's own indices.
    */
   short[] faceColorA;
   /**
    * Map values of types 1 to 3; scale shifts faceMapA and faceMapB, and faceMapD too unless the
    * type is 1.
    */
   int[] faceMapA;
   byte[] faceMapMode;
   /**
    * faceExtraA and faceExtraB are set only for type 2 faces, from the two extra bytes that follow
    * faceMapC.
    */
   int[] faceExtraA;
   /**
    * One past the highest vertex index the faces reference after decoding; the merge constructor
    * sets it to vertexCount and findVertex to vertexCount + 1. groupVertices uses it as its bound
    * unless asked for every vertex.
    */
   int maxIndex;
   /**
    * Number of vertex slots in use; it can be smaller than vertexX.length after a merge has
    * collapsed duplicates.
    */
   int vertexCount;
   /**
    * Texture type per textured face: 0 for plain vertex triples, 1 to 3 for faces with map values,
    * and 2 adds the extra bytes.
    */
   byte[] faceType;
   int[] faceMapD;
   int[] faceExtraB;
   short[] faceColorB;
   /**
    * Per-vertex group id, or -1 when a merge input had none; groupVertices needs ids below 256.
    */
   int[] vertexGroup;
   int[] faceMapB;
   /**
    * Number of textured faces in use; addFace refuses to grow it past 254.
    */
   int texturedFaceCount;
   short[] faceColorC;
   /**
    * Format version, 12 unless decodeModern reads one; it decides whether map values are read as
    * shorts or three-byte values.
    */
   int version;
   Attachment[] attachments;
   /**
    * One entry per skin, holding three vertex indices that the merge constructor remaps through
    * copyVertex.
    */
   ParticleSprite[] skinGroups;
   byte[] faceShade;


   /**
    * Per-method call counters: each is incremented on every entry to its method, and nothing in
    * this class reads them back.
    */
   static int addVertexCount = 0;
   static int faceMapBuildCount = 0;
   static int checkCount = 0;
   static int copyVertexCount = 0;
   static int groupVertexCount = 0;
   static int drawCount = 0;
   static int addFaceCount = 0;
   static int replaceColorCount = 0;
   static int replaceTransparencyCount = 0;
   static int groupTagCount = 0;
   static int translateCount = 0;
   static int scaleCount = 0;
   static int rotateCount = 0;
   static int findVertexCount = 0;
   static int decodeLegacyCount = 0;
   static int decodeModernCount = 0;
   static int spareCounter;
   /** Call counters and values that StateFlag.resetState zeroes. */
   static int reedCount;
   static int birchCount;
   static int kelpCount;
   static int hazelCount;
   static int amberCount;
   static int mapleCount;
   static int duneCount;
   static int elmCount;
   static int sageCount;
   static int irisCount;
   static int vineCount;
   static int[] deltaValues = new int[25];


   /**
    * Creates an empty mesh: every array is null and every count is zero, so the arrays must be set
    * before any add or find method is used.
    */
   public ModelMesh() {
      this.defaultPriority = 0;
      this.vertexCount = 0;
      this.maxIndex = 0;
      this.version = 12;
      this.faceCount = 0;
      this.texturedFaceCount = 0;
   }

   /**
    * Decodes a serialized mesh from data; both formats read their header from the end of the
    * buffer, so data must hold at least two bytes or the format test itself throws.
    */
   ModelMesh(byte[] data) {
      this.defaultPriority = 0;
      this.vertexCount = 0;
      this.maxIndex = 0;
      this.version = 12;
      this.faceCount = 0;
      this.texturedFaceCount = 0;
      try {
         // the newer format ends with two 0xFF bytes
         if (data[data.length - 1] == -1 && data[data.length - 2] == -1) {
            // The modern header takes 21 bytes, starting 23 bytes before the end, so it finishes
            // just in front of the two 0xFF bytes that select this branch.
            this.decodeModern((byte) 37, data);
            return;
         }
         // Every other buffer is read as the legacy layout, whose 18-byte header runs up to the
         // last byte.
         this.decodeLegacy(data, -2637);
      } catch (RuntimeException e) {
         // Runtime failures are rethrown through ErrorWrapper.wrap with a text naming the call and
         // its arguments; an array argument appears only as {...} or null, never by its contents.
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.<init>(").append(data != null ? "{...}" : "null").append(')').toString());
      }
   }

   static int spareValue = 0;

   /**
    * Presizes every array for a mesh built by hand: counts start at zero, so these sizes act as
    * capacities for findVertex, addVertex and addFace. vertexSourceMask, faceSourceMask, tags,
    * skins and attachments stay null, and when texturedFaces is 0 so do the textured arrays, so
    * addFace then fails.
    */
   ModelMesh(int vertices, int faces, int texturedFaces) {
      this.defaultPriority = 0;
      this.vertexCount = 0;
      this.maxIndex = 0;
      this.version = 12;
      this.faceCount = 0;
      this.texturedFaceCount = 0;
      try {
         this.vertexZ2 = new short[faces];
         this.faceTransparency = new short[faces];
         this.faceDx = new short[faces];
         this.faceLabel = new int[faces];
         this.vertexX = new int[vertices];
         this.faceTag = new byte[faces];
         this.vertexGroup = new int[vertices];
         this.faceColor = new short[faces];
         this.faceDy = new short[faces];
         this.vertexY = new int[vertices];
         if (texturedFaces > 0) {
            this.faceMapC = new int[texturedFaces];
            this.faceMapMode = new byte[texturedFaces];
            this.faceMapB = new int[texturedFaces];
            this.faceColorA = new short[texturedFaces];
            this.faceColorC = new short[texturedFaces];
            this.faceMapD = new int[texturedFaces];
            this.faceExtraB = new int[texturedFaces];
            this.faceColorB = new short[texturedFaces];
            this.faceMapA = new int[texturedFaces];
            this.faceType = new byte[texturedFaces];
            this.faceShade = new byte[texturedFaces];
            this.faceExtraA = new int[texturedFaces];
         }

         this.faceAlpha = new byte[faces];
         this.faceFlag = new byte[faces];
         this.facePriority = new byte[faces];
         this.vertexZ = new int[vertices];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.<init>(").append(vertices).append(',').append(faces).append(',').append(texturedFaces).append(')').toString());
      }
   }

   /**
    * Sends a shape centred at (x, y) with the given radius to ClippedRasterizer.draw. The bounding
    * box from x - radius to x + radius and y - radius to y + radius is compared with ClipBounds.
    * For example, x 10 and radius 5 against a left bound of 8 counts as outside, since 5 < 8. Both
    * branches pass the same arguments, and the outside branch draws a second time when
    * client.reentryFlag is nonzero.
    */
   static final void drawTriangle(int y, byte check, int x, int radius, int color, int alpha, int mode) {
      try {
         ++drawCount;
         if (x - radius < ClipBounds.left || ClipBounds.right < x + radius || ClipBounds.top > y - radius || ClipBounds.bottom < y + radius) {
            ClippedRasterizer.draw(true, alpha, x, y, radius, color, mode);
            if (client.reentryFlag != 0) {
               ClippedRasterizer.draw(true, alpha, x, y, radius, color, mode);
            }
         } else {
            ClippedRasterizer.draw(true, alpha, x, y, radius, color, mode);
         }

         int guard = -89 % ((-22 - check) / 47);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.E(").append(y).append(',').append(check).append(',').append(x).append(',').append(radius).append(',').append(color).append(',').append(alpha).append(',').append(mode).append(')').toString());
      }
   }

   /**
    * Returns the index in this mesh of a vertex of source, appending it if no vertex here has the
    * same x, y and z. The search is linear, so a merge costs time quadratic in its vertices. If
    * two inputs both hold (0,0,0), the first appends it with mask 1 and the second finds that
    * index and merges mask 2 into vertexSourceMask. The arrays must have room for the append; the
    * merge constructor sizes them to the sum of every input's vertices.
    */
   private final int copyVertex(byte check, ModelMesh source, short mask, int vertex) {
      int reentry = client.reentryFlag;
      try {
         ++copyVertexCount;
         int x = source.vertexX[vertex];
         int y = source.vertexY[vertex];
         int z = source.vertexZ[vertex];
         int index = 0;

         // With client.reentryFlag zero this is a plain bounded loop; otherwise the first pass
         // runs before the bound is tested, which reads index 0 even of an empty mesh.
         for (boolean checked = reentry == 0; !checked || index < this.vertexCount; checked = true) {
            if (this.vertexX[index] == x && this.vertexY[index] == y && this.vertexZ[index] == z) {
               this.vertexSourceMask[index] = (short) BitUtil.combine(this.vertexSourceMask[index], mask);
               return index;
            }
            ++index;
         }

         // All callers in this class pass 104 to 124, so faceFlag is kept on those paths.
         if (check <= 102) {
            this.faceFlag = null;
         }

         this.vertexX[this.vertexCount] = x;
         this.vertexY[this.vertexCount] = y;
         this.vertexZ[this.vertexCount] = z;
         this.vertexSourceMask[this.vertexCount] = mask;
         // A source with no group data gives -1, which groupVertices skips.
         this.vertexGroup[this.vertexCount] = source.vertexGroup != null ? source.vertexGroup[vertex] : -1;
         return this.vertexCount++;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.O(").append(check).append(',').append(source != null ? "{...}" : "null").append(',').append(mask).append(',').append(vertex).append(')').toString());
      }
   }

   /**
    * Merges the first count entries of models into one mesh in three passes: size the arrays, copy
    * faces with vertices deduplicated, then copy texture data. Null entries are skipped but still
    * take a bit position, so input i always owns mask bit 1 << i. Optional arrays appear in the
    * result only when at least one input has them.
    */
   ModelMesh(ModelMesh[] models, int count) {
      int reentry = client.reentryFlag;

      this.defaultPriority = 0;
      this.vertexCount = 0;
      this.maxIndex = 0;
      this.version = 12;
      this.faceCount = 0;
      this.texturedFaceCount = 0;
      try {
         this.texturedFaceCount = 0;
         this.faceCount = 0;
         this.vertexCount = 0;
         int skinCount = 0;
         int attachmentCount = 0;
         int tagCount = 0;
         int hasFlags = 0;
         int needsPriorities = 0;
         int hasFaceTags = 0;
         int hasAlpha = 0;
         int hasTransparency = 0;
         int hasLabels = 0;
         // Marks the shared default as not yet taken. Two inputs without per-face priorities, with
         // defaults 3 and 5, set it to 3 and then flag needsPriorities, so each merged face gets
         // its own input's default.
         this.defaultPriority = -1;

         // first pass: count everything that the merged mesh needs
         int modelIndex = 0;
         for (boolean checked = reentry == 0; !checked || modelIndex < count; checked = true) {
            // Counts here are sums over the inputs, so they are upper bounds; vertexCount shrinks
            // in the second pass once duplicates collapse.
            ModelMesh model = models[modelIndex];
            if (model != null) {
               this.faceCount += model.faceCount;
               this.vertexCount += model.vertexCount;
               this.texturedFaceCount += model.texturedFaceCount;
               if (model.tags != null) {
                  tagCount += model.tags.length;
               }

               if (model.skinGroups != null) {
                  skinCount += model.skinGroups.length;
               }

               hasFlags |= model.faceFlag == null ? 0 : 1;
               if (model.attachments != null) {
                  attachmentCount += model.attachments.length;
               }

               hasTransparency |= model.faceTransparency == null ? 0 : 1;
               hasAlpha |= model.faceAlpha == null ? 0 : 1;
               if (model.facePriority == null) {
                  if (this.defaultPriority == -1) {
                     this.defaultPriority = model.defaultPriority;
                  }

                  if (model.defaultPriority != this.defaultPriority) {
                     needsPriorities = 1;
                     if (reentry != 0) {
                        needsPriorities = 1;
                     }
                  }
               } else {
                  // An input with its own per-face priorities always forces a per-face array.
                  needsPriorities = 1;
               }

               hasFaceTags |= model.faceTag == null ? 0 : 1;
               hasLabels |= model.faceLabel == null ? 0 : 1;
            }
            ++modelIndex;
         }

         // Optional arrays are created only when some input supplies them; faces of inputs lacking
         // one keep 0 there, or are given -1 below.
         if (needsPriorities != 0) {
            this.facePriority = new byte[this.faceCount];
         }

         if (hasLabels != 0) {
            this.faceLabel = new int[this.faceCount];
         }

         if (hasAlpha != 0) {
            this.faceAlpha = new byte[this.faceCount];
         }

         if (hasTransparency != 0) {
            this.faceTransparency = new short[this.faceCount];
         }

         // Index, color, source-mask and coordinate arrays are always needed, so they are sized
         // from the totals whatever the inputs hold.
         this.faceDy = new short[this.faceCount];
         if (skinCount > 0) {
            this.skinGroups = new ParticleSprite[skinCount];
         }

         if (tagCount > 0) {
            this.tags = new ModelTag[tagCount];
         }

         if (this.texturedFaceCount > 0) {
            this.faceType = new byte[this.texturedFaceCount];
            this.faceColorB = new short[this.texturedFaceCount];
            this.faceColorA = new short[this.texturedFaceCount];
            this.faceExtraA = new int[this.texturedFaceCount];
            this.faceMapB = new int[this.texturedFaceCount];
            this.faceMapA = new int[this.texturedFaceCount];
            this.faceMapC = new int[this.texturedFaceCount];
            this.faceShade = new byte[this.texturedFaceCount];
            this.faceColorC = new short[this.texturedFaceCount];
            this.faceMapD = new int[this.texturedFaceCount];
            this.faceMapMode = new byte[this.texturedFaceCount];
            this.faceExtraB = new int[this.texturedFaceCount];
         }

         this.vertexZ2 = new short[this.faceCount];
         this.vertexZ = new int[this.vertexCount];
         this.vertexGroup = new int[this.vertexCount];
         this.faceSourceMask = new short[this.faceCount];
         this.faceDx = new short[this.faceCount];
         this.vertexY = new int[this.vertexCount];
         // The only place vertexSourceMask is allocated, which is why copyVertex is used only
         // while merging.
         this.vertexSourceMask = new short[this.vertexCount];
         this.vertexX = new int[this.vertexCount];
         this.faceColor = new short[this.faceCount];
         if (attachmentCount > 0) {
            this.attachments = new Attachment[attachmentCount];
         }

         if (hasFlags != 0) {
            this.faceFlag = new byte[this.faceCount];
         }

         if (hasFaceTags != 0) {
            this.faceTag = new byte[this.faceCount];
         }

         // The counts are reset so the second and third passes can use them as write cursors; the
         // arrays stay at their summed sizes.
         int attachmentIndex = 0;
         this.texturedFaceCount = 0;
         int tagIndex = 0;
         int skinIndex = 0;
         this.faceCount = 0;
         this.vertexCount = 0;

         // second pass: copy faces, tags, skins and attachments
         int mergeIndex = 0;
         for (boolean checkedModel = reentry == 0; !checkedModel || mergeIndex < count; checkedModel = true) {
            // One bit per input position; mask is a short, so position 15 sets the sign bit and
            // positions 16 and up give 0.
            short mask = (short) (1 << mergeIndex);
            ModelMesh model = models[mergeIndex];
            if (model != null) {
               if (model.tags != null) {
                  int tag = 0;
                  for (boolean checkedTag = reentry == 0; !checkedTag || tag < model.tags.length; checkedTag = true) {
                     ModelTag source = model.tags[tag];
                     // A tag's face number is shifted by the faces already copied: if input 0 gave
                     // 10 faces, a tag on face 2 of input 1 points at face 12.
                     this.tags[tagIndex++] = source.withFace(101, source.face + this.faceCount);
                     ++tag;
                  }
               }

               int face = 0;
               for (boolean checkedFace = reentry == 0; !checkedFace || face < model.faceCount; checkedFace = true) {
                  // Faces of inputs without flags keep the 0 the new array was filled with.
                  if (hasFlags != 0 && model.faceFlag != null) {
                     this.faceFlag[this.faceCount] = model.faceFlag[face];
                  }

                  if (needsPriorities != 0) {
                     // An input without per-face priorities gives each of its faces its shared
                     // default.
                     if (model.facePriority == null) {
                        this.facePriority[this.faceCount] = model.defaultPriority;
                        if (reentry != 0) {
                           this.facePriority[this.faceCount] = model.facePriority[face];
                        }
                     } else {
                        this.facePriority[this.faceCount] = model.facePriority[face];
                     }
                  }

                  if (hasFaceTags != 0 && model.faceTag != null) {
                     this.faceTag[this.faceCount] = model.faceTag[face];
                  }

                  if (hasTransparency != 0) {
                     if (model.faceTransparency != null) {
                        this.faceTransparency[this.faceCount] = model.faceTransparency[face];
                        if (reentry != 0) {
                           this.faceTransparency[this.faceCount] = -1;
                        }
                     } else {
                        // Faces from inputs with no texture values get -1, the no-texture value.
                        this.faceTransparency[this.faceCount] = -1;
                     }
                  }

                  if (hasLabels != 0) {
                     if (model.faceLabel != null) {
                        this.faceLabel[this.faceCount] = model.faceLabel[face];
                        if (reentry != 0) {
                           this.faceLabel[this.faceCount] = -1;
                        }
                     } else {
                        this.faceLabel[this.faceCount] = -1;
                     }
                  }

                  // Each of the face's three vertex indices goes through copyVertex, so vertices
                  // that sit at the same coordinates in several inputs become one shared vertex.
                  this.faceDx[this.faceCount] = (short) this.copyVertex((byte) 124, model, mask, model.faceDx[face]);
                  this.faceDy[this.faceCount] = (short) this.copyVertex((byte) 111, model, mask, model.faceDy[face]);
                  this.vertexZ2[this.faceCount] = (short) this.copyVertex((byte) 123, model, mask, model.vertexZ2[face]);
                  this.faceSourceMask[this.faceCount] = mask;
                  this.faceColor[this.faceCount] = model.faceColor[face];
                  ++this.faceCount;
                  ++face;
               }

               // The three indices held by each skin are remapped the same way before copy builds
               // the merged entry, so skins stay tied to the merged vertices.
               if (model.skinGroups != null) {
                  int skin = 0;
                  for (boolean checkedSkin = reentry == 0; !checkedSkin || skin < model.skinGroups.length; checkedSkin = true) {
                     int mappedA = this.copyVertex((byte) 104, model, mask, model.skinGroups[skin].frameIndex);
                     int mappedB = this.copyVertex((byte) 108, model, mask, model.skinGroups[skin].offsetX);
                     int mappedC = this.copyVertex((byte) 110, model, mask, model.skinGroups[skin].flags);
                     this.skinGroups[skinIndex] = model.skinGroups[skin].copy(mappedC, mappedA, mappedB, 0);
                     ++skinIndex;
                     ++skin;
                  }
               }

               if (model.attachments != null) {
                  int attachment = 0;
                  for (boolean checkedAttachment = reentry == 0; !checkedAttachment || attachment < model.attachments.length; checkedAttachment = true) {
                     // Attachments keep their data with only the vertex index replaced by its
                     // merged index.
                     int mapped = this.copyVertex((byte) 112, model, mask, model.attachments[attachment].vertex);
                     this.attachments[attachmentIndex] = model.attachments[attachment].withVertex(mapped, -94);
                     ++attachmentIndex;
                     ++attachment;
                  }
               }
            }
            ++mergeIndex;
         }

         // third pass: texture references and textured faces
         int alphaIndex = 0;
         // After deduplication every stored vertex is in use, so the bound groupVertices uses is
         // simply the vertex count.
         this.maxIndex = this.vertexCount;
         int textureIndex = 0;
         for (boolean checkedModel = reentry == 0; !checkedModel || textureIndex < count; checkedModel = true) {
            short mask = (short) (1 << textureIndex);
            ModelMesh model = models[textureIndex];
            if (model != null) {
               int face = 0;
               for (boolean checkedFace = reentry == 0; !checkedFace || face < model.faceCount; checkedFace = true) {
                  if (hasAlpha != 0) {
                     // References are shifted by the textured faces of earlier inputs, since this
                     // input's own textured loop has not run yet: if input 0 had 4, texture 2 of
                     // input 1 becomes 6. The sum is cast to a byte, so totals above 127 come out
                     // negative.
                     this.faceAlpha[alphaIndex++] = (byte) (model.faceAlpha != null && model.faceAlpha[face] != -1 ? this.texturedFaceCount + model.faceAlpha[face] : -1);
                  }
                  ++face;
               }

               int textured = 0;
               for (boolean checkedTextured = reentry == 0; !checkedTextured || textured < model.texturedFaceCount; checkedTextured = true) {
                  // Type 0 entries hold vertex indices and are remapped through copyVertex; types
                  // 1 to 3 hold map data that is copied unchanged.
                  byte type = this.faceType[this.texturedFaceCount] = model.faceType[textured];
                  if (type == 0) {
                     this.faceColorA[this.texturedFaceCount] = (short) this.copyVertex((byte) 108, model, mask, model.faceColorA[textured]);
                     this.faceColorB[this.texturedFaceCount] = (short) this.copyVertex((byte) 112, model, mask, model.faceColorB[textured]);
                     this.faceColorC[this.texturedFaceCount] = (short) this.copyVertex((byte) 124, model, mask, model.faceColorC[textured]);
                  }

                  if (type >= 1 && type <= 3) {
                     this.faceColorA[this.texturedFaceCount] = model.faceColorA[textured];
                     this.faceColorB[this.texturedFaceCount] = model.faceColorB[textured];
                     this.faceColorC[this.texturedFaceCount] = model.faceColorC[textured];
                     this.faceMapA[this.texturedFaceCount] = model.faceMapA[textured];
                     this.faceMapB[this.texturedFaceCount] = model.faceMapB[textured];
                     this.faceMapD[this.texturedFaceCount] = model.faceMapD[textured];
                     this.faceMapMode[this.texturedFaceCount] = model.faceMapMode[textured];
                     this.faceShade[this.texturedFaceCount] = model.faceShade[textured];
                     this.faceMapC[this.texturedFaceCount] = model.faceMapC[textured];
                  }

                  // Only type 2 carries the two extra values; other types leave 0 in faceExtraA
                  // and faceExtraB.
                  if (type == 2) {
                     this.faceExtraA[this.texturedFaceCount] = model.faceExtraA[textured];
                     this.faceExtraB[this.texturedFaceCount] = model.faceExtraB[textured];
                  }

                  ++this.texturedFaceCount;
                  ++textured;
               }
            }
            ++textureIndex;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.<init>(").append(models != null ? "{...}" : "null").append(',').append(count).append(')').toString());
      }
   }

   /**
    * Appends a type 3 textured face with the given values and returns its index as a byte. The
    * limit of 255 keeps indices at 0 to 254, so the result is never -1, the value faces use for no
    * texture. The textured arrays must exist, so the mesh needs the presizing constructor with
    * texturedFaces above 0.
    */
   final byte addFace(short mapB, int check, short colorA, byte shade, short colorB, byte mapMode, short colorC, byte mapC, short mapD, short mapA) {
      try {
         ++addFaceCount;
         if (this.texturedFaceCount >= 255) {
            throw new IllegalStateException();
         }

         // Any check above -4 drops the shared caches through clearCaches before the face is
         // written.
         if (check > -4) {
            clearCaches(-5);
         }

         this.faceType[this.texturedFaceCount] = 3;
         this.faceColorA[this.texturedFaceCount] = colorA;
         this.faceColorB[this.texturedFaceCount] = colorB;
         this.faceColorC[this.texturedFaceCount] = colorC;
         this.faceMapA[this.texturedFaceCount] = mapA;
         this.faceMapB[this.texturedFaceCount] = mapB;
         this.faceMapD[this.texturedFaceCount] = mapD;
         this.faceMapMode[this.texturedFaceCount] = mapMode;
         this.faceShade[this.texturedFaceCount] = shade;
         this.faceMapC[this.texturedFaceCount] = mapC;
         return (byte) this.texturedFaceCount++;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.Q(").append(mapB).append(',').append(check).append(',').append(colorA).append(',').append(shade).append(',').append(colorB).append(',').append(mapMode).append(',').append(colorC).append(',').append(mapC).append(',').append(mapD).append(',').append(mapA).append(')').toString());
      }
   }

   /**
    * Buckets vertex indices by vertexGroup with a counting sort. It counts each group, sizes one
    * array per group, then fills them. With groups {0, 2, -1, 2} it returns {{0}, {}, {1, 3}}:
    * group 1 gets an empty array rather than null, and the -1 is skipped. It scans vertexCount
    * vertices when allVertices is set, maxIndex otherwise. Ids must be below 256, and vertexGroup
    * must not be null.
    */
   final int[][] groupVertices(boolean allVertices, boolean abort) {
      int reentry = client.reentryFlag;
      try {
         ++groupVertexCount;
         int[] counts = new int[256];
         int maxGroup = 0;
         int limit = allVertices ? this.vertexCount : this.maxIndex;

         int vertex = 0;
         for (boolean checked = reentry == 0; !checked || vertex < limit; checked = true) {
            int group = this.vertexGroup[vertex];
            if (group >= 0) {
               ++counts[group];
               if (maxGroup < group) {
                  maxGroup = group;
               }
            }
            ++vertex;
         }

         // Sizing by the largest id gives an empty mesh a single empty group.
         int[][] groups = new int[1 + maxGroup][];
         int slot = 0;
         // With abort set, the counts are computed but null is returned.
         if (abort) {
            return null;
         }

         // Each count is cleared after sizing its array so it can serve as the write cursor for
         // that group below.
         for (; slot <= maxGroup; ++slot) {
            groups[slot] = new int[counts[slot]];
            counts[slot] = 0;
         }

         int member = 0;
         for (boolean checked = reentry == 0; !checked || member < limit; checked = true) {
            int group = this.vertexGroup[member];
            if (group >= 0) {
               groups[group][counts[group]++] = member;
            }
            ++member;
         }

         return groups;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.P(").append(allVertices).append(',').append(abort).append(')').toString());
      }
   }

   /**
    * Returns false for every input that returns at all; a check of 256 only counts the call, and
    * any other value first draws through drawTriangle with fixed arguments.
    */
   static final boolean isClipped(int x, int y, int check) {
      try {
         if (check != 256) {
            drawTriangle(127, (byte) -35, 37, 127, 41, 59, 77);
         }

         ++checkCount;
         return false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.J(").append(x).append(',').append(y).append(',').append(check).append(')').toString());
      }
   }

   /**
    * Returns the index of a vertex at (x, y, z), appending one if none matches. Unlike copyVertex
    * it sets no group or source mask, and it moves maxIndex to vertexCount + 1. For example, on a
    * mesh with 3 vertices a new point gets index 3 and maxIndex becomes 4. The coordinate arrays
    * must have room, as the presizing constructor provides.
    */
   final int findVertex(int z, boolean keepFlags, int y, int x) {
      int reentry = client.reentryFlag;
      try {
         ++findVertexCount;

         int vertex = 0;
         for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
            if (this.vertexX[vertex] == x && this.vertexY[vertex] == y && z == this.vertexZ[vertex]) {
               return vertex;
            }
            ++vertex;
         }

         // On append without keepFlags, faceFlag is dropped, after which addVertex can no longer
         // write flags.
         if (!keepFlags) {
            this.faceFlag = null;
         }

         this.vertexX[this.vertexCount] = x;
         this.vertexY[this.vertexCount] = y;
         this.vertexZ[this.vertexCount] = z;
         this.maxIndex = this.vertexCount + 1;
         return this.vertexCount++;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.M(").append(z).append(',').append(keepFlags).append(',').append(y).append(',').append(x).append(')').toString());
      }
   }

   /**
    * Replaces every face texture value equal to from with to; a mesh without texture values is
    * left unchanged.
    */
   final void replaceTexture(int check, short from, short to) {
      int reentry = client.reentryFlag;
      try {
         ++replaceTransparencyCount;
         if (this.faceTransparency == null) {
            return;
         }

         int face = 0;
         for (boolean checked = reentry == 0; !checked || face < this.faceCount; checked = true) {
            if (from == this.faceTransparency[face]) {
               this.faceTransparency[face] = to;
            }
            ++face;
         }

         int guard = -126 / ((45 - check) / 47);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.K(").append(check).append(',').append(from).append(',').append(to).append(')').toString());
      }
   }

   /**
    * Writes a face at slot faceCount from three vertex indices and its flag, alpha, color, tag and
    * texture values, each index cut to a short. Every optional array it writes must exist, as
    * after the presizing constructor. Only a check of 9 returns the slot and advances faceCount;
    * any other value returns 73 and leaves the count unchanged, so the next call overwrites the
    * same slot.
    */
   final int addVertex(byte alpha, byte flag, byte tag, short transparency, int check, short color, int dx, int z2, int dy) {
      try {
         ++addVertexCount;
         this.faceDx[this.faceCount] = (short) dx;
         this.faceDy[this.faceCount] = (short) dy;
         this.vertexZ2[this.faceCount] = (short) z2;
         this.faceFlag[this.faceCount] = flag;
         this.faceAlpha[this.faceCount] = alpha;
         this.faceColor[this.faceCount] = color;
         this.faceTag[this.faceCount] = tag;
         this.faceTransparency[this.faceCount] = transparency;
         if (check != 9) {
            return 73;
         }

         return this.faceCount++;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.A(").append(alpha).append(',').append(flag).append(',').append(tag).append(',').append(transparency).append(',').append(check).append(',').append(color).append(',').append(dx).append(',').append(z2).append(',').append(dy).append(')').toString());
      }
   }

   /**
    * Replaces every face color equal to from with to, over all faceCount faces.
    */
   final void replaceColor(short to, int check, short from) {
      int reentry = client.reentryFlag;
      try {
         ++replaceColorCount;
         int face = 0;
         int guard = 84 % ((89 - check) / 36);

         for (boolean checked = reentry == 0; !checked || face < this.faceCount; checked = true) {
            if (from == this.faceColor[face]) {
               this.faceColor[face] = to;
            }
            ++face;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.L(").append(to).append(',').append(check).append(',').append(from).append(')').toString());
      }
   }

   /**
    * Rotates every vertex in place, a plane at a time: XY, then YZ, then XZ when mode is 1. Each
    * angle indexes TrigTables directly and 0 skips that plane. Java uses only the low five bits of
    * a shift count, so every odd shift here is a right shift by 14. In the XY plane x becomes
    * (x*cos + y*sin) >> 14 and y becomes (y*cos - x*sin) >> 14.
    */
   final void rotate(int angleXY, int angleXZ, int angleYZ, int mode) {
      int reentry = client.reentryFlag;
      try {
         ++rotateCount;
         if (angleXY != 0) {
            int sin = TrigTables.sinTable[angleXY];
            int cos = TrigTables.cosTable[angleXY];
            int vertex = 0;

            for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
               // The new x is held in a temporary because the y formula on the next line still
               // needs the old x.
               int x = this.vertexX[vertex] * cos + sin * this.vertexY[vertex] >> -561018930;
               this.vertexY[vertex] = -(this.vertexX[vertex] * sin) + cos * this.vertexY[vertex] >> 604409390;
               this.vertexX[vertex] = x;
               ++vertex;
            }
         }

         if (angleYZ != 0) {
            int sin = TrigTables.sinTable[angleYZ];
            int cos = TrigTables.cosTable[angleYZ];
            int vertex = 0;

            for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
               int y = -(sin * this.vertexZ[vertex]) + cos * this.vertexY[vertex] >> 25643278;
               this.vertexZ[vertex] = sin * this.vertexY[vertex] + this.vertexZ[vertex] * cos >> 566013390;
               this.vertexY[vertex] = y;
               ++vertex;
            }
         }

         // Any mode other than 1 stops here, so the XZ rotation is skipped even for a nonzero
         // angle.
         if (mode != 1) {
            return;
         }

         if (angleXZ != 0) {
            int sin = TrigTables.sinTable[angleXZ];
            int cos = TrigTables.cosTable[angleXZ];
            int vertex = 0;

            for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
               int x = cos * this.vertexX[vertex] + this.vertexZ[vertex] * sin >> 121024558;
               this.vertexZ[vertex] = -(this.vertexX[vertex] * sin) + cos * this.vertexZ[vertex] >> -1500537522;
               this.vertexX[vertex] = x;
               ++vertex;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.G(").append(angleXY).append(',').append(angleXZ).append(',').append(angleYZ).append(',').append(mode).append(')').toString());
      }
   }

   /**
    * Adds (dx, dy, dz) to vertices from start to vertexCount - 1; earlier vertices stay put, so
    * passing an old vertex count moves only the vertices appended after it.
    */
   final void translate(int start, int dz, int dy, int dx) {
      int reentry = client.reentryFlag;
      try {
         int vertex = start;
         for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
            this.vertexX[vertex] += dx;
            this.vertexY[vertex] += dy;
            this.vertexZ[vertex] += dz;
            ++vertex;
         }

         ++translateCount;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.N(").append(start).append(',').append(dz).append(',').append(dy).append(',').append(dx).append(')').toString());
      }
   }

   /**
    * Multiplies every coordinate by 2 to the power shift with a left shift; Java keeps only the
    * low five bits of the count, and large values can overflow int. A check of -107 or below only
    * scales; higher values first call rotate with fixed arguments.
    */
   final void scale(int shift, int check) {
      int reentry = client.reentryFlag;
      try {
         int vertex = 0;
         boolean checked;
         if (check >= -107) {
            this.rotate(-96, 33, 57, 14);
            checked = reentry == 0;
         } else {
            checked = true;
         }

         for (; !checked || vertex < this.vertexCount; checked = true) {
            this.vertexX[vertex] <<= shift;
            this.vertexY[vertex] <<= shift;
            this.vertexZ[vertex] <<= shift;
            ++vertex;
         }

         ++scaleCount;
         // Texture map values scale with the geometry, faceMapD excepted for type 1. The loop runs
         // over the whole faceMapA array, which can be longer than texturedFaceCount after the
         // presizing constructor.
         if (this.texturedFaceCount > 0 && this.faceMapA != null) {
            int textured = 0;
            for (boolean checkedTextured = reentry == 0; !checkedTextured || textured < this.faceMapA.length; checkedTextured = true) {
               this.faceMapA[textured] <<= shift;
               this.faceMapB[textured] <<= shift;
               if (this.faceType[textured] != 1) {
                  this.faceMapD[textured] <<= shift;
               }
               ++textured;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.B(").append(shift).append(',').append(check).append(')').toString());
      }
   }

   /**
    * Buckets positions in the tags array, not face numbers, by each tag's group, with the same
    * count, size and fill steps as groupVertices. Groups must be below 256, and tags must not be
    * null. Any check other than 10956 calls scale between sizing the buckets and filling them.
    */
   final int[][] groupFacesByTag(int check) {
      int reentry = client.reentryFlag;
      try {
         ++groupTagCount;
         int[] counts = new int[256];
         int maxGroup = 0;

         int tag = 0;
         for (boolean checked = reentry == 0; !checked || tag < this.tags.length; checked = true) {
            int group = this.tags[tag].group;
            if (group >= 0) {
               ++counts[group];
               if (maxGroup < group) {
                  maxGroup = group;
               }
            }
            ++tag;
         }

         int[][] groups = new int[1 + maxGroup][];

         int slot = 0;
         for (boolean checked = reentry == 0; !checked || slot <= maxGroup; checked = true) {
            groups[slot] = new int[counts[slot]];
            counts[slot] = 0;
            ++slot;
         }

         if (check != 10956) {
            this.scale(-73, -55);
         }

         int member = 0;
         for (boolean checked = reentry == 0; !checked || member < this.tags.length; checked = true) {
            int group = this.tags[member].group;
            if (group >= 0) {
               groups[group][counts[group]++] = member;
            }
            ++member;
         }

         return groups;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.H(").append(check).append(')').toString());
      }
   }

   /**
    * Buckets face indices by faceLabel: with labels {1, -1, 1} the result is {{}, {0, 2}}. It
    * needs faceLabel to exist and every label to be below 256. A check other than 108 first drops
    * faceColorB.
    */
   final int[][] groupFacesByLabel(byte check) {
      int reentry = client.reentryFlag;
      try {
         if (check != 108) {
            this.faceColorB = null;
         }

         ++faceMapBuildCount;
         int[] counts = new int[256];
         int maxLabel = 0;

         int face = 0;
         for (boolean checked = reentry == 0; !checked || face < this.faceCount; checked = true) {
            int label = this.faceLabel[face];
            if (label >= 0) {
               if (label > maxLabel) {
                  maxLabel = label;
               }

               ++counts[label];
            }
            ++face;
         }

         int[][] groups = new int[maxLabel + 1][];

         int slot = 0;
         for (boolean checked = reentry == 0; !checked || slot <= maxLabel; checked = true) {
            groups[slot] = new int[counts[slot]];
            counts[slot] = 0;
            ++slot;
         }

         int member = 0;
         for (boolean checked = reentry == 0; !checked || member < this.faceCount; checked = true) {
            int label = this.faceLabel[member];
            if (label >= 0) {
               groups[label][counts[label]++] = member;
            }
            ++member;
         }

         return groups;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.F(").append(check).append(')').toString());
      }
   }

   /**
    * Reads the modern layout: a 21-byte header near the end gives the counts, flags and block
    * lengths. The data blocks are laid out in a fixed order from the start of the buffer, so the
    * code first sums their sizes into offsets. It then reads the per-vertex, per-face, index and
    * texture blocks with several readers in step, and ends with the skin, attachment and tag
    * records that follow the last block.
    */
   private void decodeModern(byte check, byte[] data) {
      int reentry = client.reentryFlag;
      try {
         ++decodeModernCount;
         // Each reader is pointed at a different block so that parallel streams, such as vertex
         // flags and the x, y and z deltas, can be read in lockstep.
         ByteReader stream1 = new ByteReader(data);
         ByteReader stream2 = new ByteReader(data);
         ByteReader stream3 = new ByteReader(data);
         ByteReader stream4 = new ByteReader(data);
         ByteReader stream5 = new ByteReader(data);
         ByteReader stream6 = new ByteReader(data);
         ByteReader stream7 = new ByteReader(data);
         // the header sits at the end of the buffer
         stream1.position = data.length - 23;
         // After the two shorts and two bytes read here the reader sits 17 bytes from the end,
         // where the priority and flag bytes and five length shorts complete the header.
         this.vertexCount = stream1.readShort((byte) 21);
         this.faceCount = stream1.readShort((byte) 19);
         this.texturedFaceCount = stream1.readUnsignedByte((byte) 64);
         // Bit 1 adds a render-type block, bit 2 adds skin and attachment records after the
         // blocks, bit 4 adds tag records, and bit 8 adds a version byte before the header.
         int flags = stream1.readUnsignedByte((byte) 64);
         boolean hasRenderTypes = (1 & flags) == 1;
         boolean hasSkins = (flags & 2) == 2;
         boolean hasTags = (4 & flags) == 4;
         boolean hasVersion = (flags & 8) == 8;
         // Six header bytes have been read, so the position is length - 17; stepping back 7 reads
         // the byte just before the 23-byte tail, and adding 6 returns to length - 17.
         if (hasVersion) {
            stream1.position -= 7;
            this.version = stream1.readUnsignedByte((byte) 64);
            stream1.position += 6;
         }

         // A priority of 255 means each face has its own priority byte; any other value is shared
         // by every face.
         int priority = stream1.readUnsignedByte((byte) 64);
         int tagFlag = stream1.readUnsignedByte((byte) 64);
         int labelFlag = stream1.readUnsignedByte((byte) 64);
         int textureFlag = stream1.readUnsignedByte((byte) 64);
         int vertexGroupFlag = stream1.readUnsignedByte((byte) 64);
         int xDataLength = stream1.readShort((byte) 59);
         int yDataLength = stream1.readShort((byte) 31);
         int zDataLength = stream1.readShort((byte) 89);
         int indexDataLength = stream1.readShort((byte) 48);
         int coordDataLength = stream1.readShort((byte) 40);
         int simpleTextureCount = 0;
         int complexTextureCount = 0;
         int extendedTextureCount = 0;
         // The texture type bytes, one per textured face, open the buffer; counting them sizes the
         // later texture blocks, with type 2 counted both as complex and as extended.
         if (this.texturedFaceCount > 0) {
            this.faceType = new byte[this.texturedFaceCount];
            stream1.position = 0;

            int textured = 0;
            for (boolean checked = reentry == 0; !checked || textured < this.texturedFaceCount; checked = true) {
               byte type = this.faceType[textured] = stream1.readByte(true);
               if (type >= 1 && type <= 3) {
                  ++complexTextureCount;
               }

               if (type == 2) {
                  ++extendedTextureCount;
               }

               if (type == 0) {
                  ++simpleTextureCount;
               }
               ++textured;
            }
         }

         // offsets of the data blocks
         int offset = this.texturedFaceCount;
         int vertexFlagsOffset = offset;
         offset += this.vertexCount;
         int renderTypesOffset = offset;
         if (hasRenderTypes) {
            offset += this.faceCount;
         }

         int indexTypesOffset = offset;
         offset += this.faceCount;
         int prioritiesOffset = offset;
         if (priority == 255) {
            offset += this.faceCount;
         }

         int labelsOffset = offset;
         if (labelFlag == 1) {
            offset += this.faceCount;
         }

         // The constructor passes 37, so faceMapA is kept on that path.
         if (check < 23) {
            this.faceMapA = null;
         }

         int vertexGroupsOffset = offset;
         if (vertexGroupFlag == 1) {
            offset += this.vertexCount;
         }

         int tagsOffset = offset;
         if (tagFlag == 1) {
            offset += this.faceCount;
         }

         int indicesOffset = offset;
         offset += indexDataLength;
         int texturesOffset = offset;
         if (textureFlag == 1) {
            // Texture ids take two bytes per face.
            offset += 2 * this.faceCount;
         }

         int coordsOffset = offset;
         offset += coordDataLength;
         int colorsOffset = offset;
         offset += 2 * this.faceCount;
         int xOffset = offset;
         offset += xDataLength;
         int yOffset = offset;
         offset += yDataLength;
         int zOffset = offset;
         offset += zDataLength;
         int simpleTexturesOffset = offset;
         // Simple and complex texture entries each take 6 bytes: three shorts.
         offset += 6 * simpleTextureCount;
         int complexTexturesOffset = offset;
         offset += 6 * complexTextureCount;
         // Bytes of map values per complex face: 6 below version 14 (three shorts), 7 for version
         // 14 (short, three-byte value, short) and 9 from version 15 on (three three-byte values),
         // which matches the reads further down.
         int mapValueSize = 6;
         sizeCheck: {
            if (this.version == 14) {
               mapValueSize = 7;
               if (reentry == 0) {
                  break sizeCheck;
               }
            }

            if (this.version >= 15) {
               mapValueSize = 9;
            }
         }

         int mapValuesOffset = offset;
         offset += mapValueSize * complexTextureCount;
         int mapModesOffset = offset;
         offset += complexTextureCount;
         int shadesOffset = offset;
         offset += complexTextureCount;
         int mapExtrasOffset = offset;
         // The extras block holds one faceMapC byte per complex face plus two more per extended
         // face.
         offset += extendedTextureCount * 2 + complexTextureCount;
         if (priority == 255) {
            this.facePriority = new byte[this.faceCount];
            if (reentry != 0) {
               this.defaultPriority = (byte) priority;
            }
         } else {
            this.defaultPriority = (byte) priority;
         }

         this.vertexY = new int[this.vertexCount];
         this.vertexZ2 = new short[this.faceCount];
         if (textureFlag == 1) {
            this.faceTransparency = new short[this.faceCount];
         }

         if (hasRenderTypes) {
            this.faceFlag = new byte[this.faceCount];
         }

         // Skin, attachment and tag records start right after the last block.
         int footerOffset = offset;
         this.faceDx = new short[this.faceCount];
         if (tagFlag == 1) {
            this.faceTag = new byte[this.faceCount];
         }

         if (this.texturedFaceCount > 0) {
            this.faceColorB = new short[this.texturedFaceCount];
            // The loop below indexes these by textured face, not by complex or extended face, so
            // they are sized for every textured face.
            if (complexTextureCount > 0) {
               this.faceMapC = new int[this.texturedFaceCount];
               this.faceMapD = new int[this.texturedFaceCount];
               this.faceMapB = new int[this.texturedFaceCount];
               this.faceShade = new byte[this.texturedFaceCount];
               this.faceMapA = new int[this.texturedFaceCount];
               this.faceMapMode = new byte[this.texturedFaceCount];
            }

            if (extendedTextureCount > 0) {
               this.faceExtraA = new int[this.texturedFaceCount];
               this.faceExtraB = new int[this.texturedFaceCount];
            }

            this.faceColorC = new short[this.texturedFaceCount];
            this.faceColorA = new short[this.texturedFaceCount];
         }

         this.vertexZ = new int[this.vertexCount];
         this.faceColor = new short[this.faceCount];
         // Face-to-texture links exist only when there are both texture ids and textured faces to
         // point at.
         if (textureFlag == 1 && this.texturedFaceCount > 0) {
            this.faceAlpha = new byte[this.faceCount];
         }

         if (labelFlag == 1) {
            this.faceLabel = new int[this.faceCount];
         }

         this.faceDy = new short[this.faceCount];
         this.vertexX = new int[this.vertexCount];
         if (vertexGroupFlag == 1) {
            this.vertexGroup = new int[this.vertexCount];
         }

         stream1.position = vertexFlagsOffset;
         stream2.position = xOffset;
         stream3.position = yOffset;
         stream4.position = zOffset;
         stream5.position = vertexGroupsOffset;
         int baseX = 0;
         int baseY = 0;
         int baseZ = 0;

         int vertex = 0;
         // Coordinates are delta coded: each axis reads a delta from its own block only when its
         // flag bit is set, and an unset bit repeats the previous vertex's value. From (100, 50,
         // 20), flags 5 with deltas 10 and -3 give (110, 50, 17).
         for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
            int vertexFlags = stream1.readUnsignedByte((byte) 64);
            int dx = 0;
            if ((1 & vertexFlags) != 0) {
               dx = stream2.readSmart(-16443);
            }

            int dy = 0;
            if ((2 & vertexFlags) != 0) {
               dy = stream3.readSmart(-16443);
            }

            int dz = 0;
            if ((4 & vertexFlags) != 0) {
               dz = stream4.readSmart(-16443);
            }

            this.vertexX[vertex] = baseX + dx;
            this.vertexY[vertex] = baseY + dy;
            this.vertexZ[vertex] = baseZ + dz;
            baseX = this.vertexX[vertex];
            baseY = this.vertexY[vertex];
            baseZ = this.vertexZ[vertex];
            if (vertexGroupFlag == 1) {
               this.vertexGroup[vertex] = stream5.readUnsignedByte((byte) 64);
            }

            ++vertex;
         }

         // Every per-face block is read in one pass, one entry per face from each block that is
         // present.
         stream1.position = colorsOffset;
         stream2.position = renderTypesOffset;
         stream3.position = prioritiesOffset;
         stream4.position = tagsOffset;
         stream5.position = labelsOffset;
         stream6.position = texturesOffset;
         stream7.position = coordsOffset;

         int face = 0;
         for (boolean checked = reentry == 0; !checked || face < this.faceCount; checked = true) {
            this.faceColor[face] = (short) stream1.readShort((byte) 47);
            if (hasRenderTypes) {
               this.faceFlag[face] = stream2.readByte(true);
            }

            if (priority == 255) {
               this.facePriority[face] = stream3.readByte(true);
            }

            if (tagFlag == 1) {
               this.faceTag[face] = stream4.readByte(true);
            }

            if (labelFlag == 1) {
               this.faceLabel[face] = stream5.readUnsignedByte((byte) 64);
            }

            if (textureFlag == 1) {
               // Ids are stored plus one, so a stored 0 decodes to -1, no texture.
               this.faceTransparency[face] = (short) (-1 + stream6.readShort((byte) 126));
            }

            // A link byte is read only for faces with a texture, so the links block holds entries
            // for those faces alone; it is stored plus one, so 0 gives -1.
            if (this.faceAlpha != null) {
               if (this.faceTransparency[face] != -1) {
                  this.faceAlpha[face] = (byte) (stream7.readUnsignedByte((byte) 64) - 1);
                  if (reentry != 0) {
                     this.faceAlpha[face] = -1;
                  }
               } else {
                  this.faceAlpha[face] = -1;
               }
            }

            ++face;
         }

         // Indices are strip coded with deltas from the last new index. Type 1 reads three
         // indices, type 2 keeps A and turns the old C into B, type 3 turns the old C into A and
         // keeps B, and type 4 swaps A and B; types 2 to 4 each read one new C. Deltas 0, 1, 1
         // give (0, 1, 2); type 2 with 1 gives (0, 2, 3); type 3 with 1 gives (3, 2, 4).
         stream1.position = indicesOffset;
         // Starting at -1 and adding one after the loop makes maxIndex one past the highest index
         // used: 5 when the highest is 4, and 0 when there are no faces.
         this.maxIndex = -1;
         stream2.position = indexTypesOffset;
         short pointA = 0;
         short pointB = 0;
         short pointC = 0;
         short lastPoint = 0;

         int indexed = 0;
         for (boolean checked = reentry == 0; !checked || indexed < this.faceCount; checked = true) {
            int type = stream2.readUnsignedByte((byte) 64);
            if (type == 1) {
               pointA = (short) (lastPoint + stream1.readSmart(-16443));
               pointB = (short) (stream1.readSmart(-16443) + pointA);
               pointC = (short) (pointB + stream1.readSmart(-16443));
               lastPoint = pointC;
               this.faceDx[indexed] = pointA;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (this.maxIndex < pointA) {
                  this.maxIndex = pointA;
               }

               if (pointB > this.maxIndex) {
                  this.maxIndex = pointB;
               }

               if (this.maxIndex < pointC) {
                  this.maxIndex = pointC;
               }
            }

            if (type == 2) {
               pointB = pointC;
               pointC = (short) (lastPoint + stream1.readSmart(-16443));
               this.faceDx[indexed] = pointA;
               lastPoint = pointC;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (this.maxIndex < pointC) {
                  this.maxIndex = pointC;
               }
            }

            if (type == 3) {
               pointA = pointC;
               pointC = (short) (lastPoint + stream1.readSmart(-16443));
               this.faceDx[indexed] = pointA;
               lastPoint = pointC;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (this.maxIndex < pointC) {
                  this.maxIndex = pointC;
               }
            }

            if (type == 4) {
               short swap = pointA;
               pointA = pointB;
               pointC = (short) (lastPoint + stream1.readSmart(-16443));
               pointB = swap;
               this.faceDx[indexed] = pointA;
               lastPoint = pointC;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (pointC > this.maxIndex) {
                  this.maxIndex = pointC;
               }
            }

            ++indexed;
         }

         ++this.maxIndex;
         stream1.position = simpleTexturesOffset;
         stream2.position = complexTexturesOffset;
         stream3.position = mapValuesOffset;
         stream4.position = mapModesOffset;
         stream5.position = shadesOffset;
         stream6.position = mapExtrasOffset;

         // Each textured face takes its values from the blocks of its type: type 0 reads three
         // shorts from the simple block; types 1 to 3 read three shorts from the complex block,
         // map values, a mode, a shade and an extras byte.
         int textured = 0;
         for (boolean checked = reentry == 0; !checked || textured < this.texturedFaceCount; checked = true) {
            int type = 0xff & this.faceType[textured];
            if (type == 0) {
               this.faceColorA[textured] = (short) stream1.readShort((byte) 9);
               this.faceColorB[textured] = (short) stream1.readShort((byte) 89);
               this.faceColorC[textured] = (short) stream1.readShort((byte) 77);
            }

            if (type == 1) {
               this.faceColorA[textured] = (short) stream2.readShort((byte) 33);
               this.faceColorB[textured] = (short) stream2.readShort((byte) 84);
               this.faceColorC[textured] = (short) stream2.readShort((byte) 37);
               readValues: {
                  // From version 15 all three map values are three-byte reads; older versions read
                  // a short, then a three-byte value from version 14 or a short before it, then a
                  // short.
                  if (this.version >= 15) {
                     this.faceMapA[textured] = stream3.readMedium(false);
                     this.faceMapB[textured] = stream3.readMedium(false);
                     this.faceMapD[textured] = stream3.readMedium(false);
                     if (reentry == 0) {
                        break readValues;
                     }
                  }

                  this.faceMapA[textured] = stream3.readShort((byte) 10);
                  if (this.version >= 14) {
                     this.faceMapB[textured] = stream3.readMedium(false);
                     if (reentry != 0) {
                        this.faceMapB[textured] = stream3.readShort((byte) 28);
                     }
                  } else {
                     this.faceMapB[textured] = stream3.readShort((byte) 28);
                  }

                  this.faceMapD[textured] = stream3.readShort((byte) 72);
               }

               this.faceMapMode[textured] = stream4.readByte(true);
               this.faceShade[textured] = stream5.readByte(true);
               this.faceMapC[textured] = stream6.readByte(true);
            }

            if (type == 2) {
               this.faceColorA[textured] = (short) stream2.readShort((byte) 79);
               this.faceColorB[textured] = (short) stream2.readShort((byte) 13);
               this.faceColorC[textured] = (short) stream2.readShort((byte) 11);
               readValues: {
                  if (this.version >= 15) {
                     this.faceMapA[textured] = stream3.readMedium(false);
                     this.faceMapB[textured] = stream3.readMedium(false);
                     this.faceMapD[textured] = stream3.readMedium(false);
                     if (reentry == 0) {
                        break readValues;
                     }
                  }

                  this.faceMapA[textured] = stream3.readShort((byte) 55);
                  if (this.version < 14) {
                     this.faceMapB[textured] = stream3.readShort((byte) 99);
                     if (reentry != 0) {
                        this.faceMapB[textured] = stream3.readMedium(false);
                     }
                  } else {
                     this.faceMapB[textured] = stream3.readMedium(false);
                  }

                  this.faceMapD[textured] = stream3.readShort((byte) 88);
               }

               this.faceMapMode[textured] = stream4.readByte(true);
               this.faceShade[textured] = stream5.readByte(true);
               this.faceMapC[textured] = stream6.readByte(true);
               // Type 2 takes two more bytes from the extras stream right after its faceMapC byte,
               // matching the two extra bytes per extended face counted in the offsets.
               this.faceExtraA[textured] = stream6.readByte(true);
               this.faceExtraB[textured] = stream6.readByte(true);
            }

            if (type == 3) {
               this.faceColorA[textured] = (short) stream2.readShort((byte) 119);
               this.faceColorB[textured] = (short) stream2.readShort((byte) 50);
               this.faceColorC[textured] = (short) stream2.readShort((byte) 105);
               readValues: {
                  if (this.version >= 15) {
                     this.faceMapA[textured] = stream3.readMedium(false);
                     this.faceMapB[textured] = stream3.readMedium(false);
                     this.faceMapD[textured] = stream3.readMedium(false);
                     if (reentry == 0) {
                        break readValues;
                     }
                  }

                  this.faceMapA[textured] = stream3.readShort((byte) 102);
                  if (this.version < 14) {
                     this.faceMapB[textured] = stream3.readShort((byte) 12);
                     if (reentry != 0) {
                        this.faceMapB[textured] = stream3.readMedium(false);
                     }
                  } else {
                     this.faceMapB[textured] = stream3.readMedium(false);
                  }

                  this.faceMapD[textured] = stream3.readShort((byte) 118);
               }

               this.faceMapMode[textured] = stream4.readByte(true);
               this.faceShade[textured] = stream5.readByte(true);
               this.faceMapC[textured] = stream6.readByte(true);
            }

            ++textured;
         }

         // The footer follows the last data block. Skins are a count byte and then an id short and
         // a face short each, and each skin takes that face's three vertex indices and its
         // priority. Attachments follow with a count byte and an id short and a vertex short each;
         // both are present only when flag bit 2 is set.
         stream1.position = footerOffset;
         if (hasSkins) {
            int skinCount = stream1.readUnsignedByte((byte) 64);
            if (skinCount > 0) {
               this.skinGroups = new ParticleSprite[skinCount];

               int skin = 0;
               for (boolean checked = reentry == 0; !checked || skin < skinCount; checked = true) {
                  int id = stream1.readShort((byte) 82);
                  int skinFace = stream1.readShort((byte) 120);
                  byte skinPriority;
                  if (priority != 255) {
                     skinPriority = (byte) priority;
                     if (reentry != 0) {
                        skinPriority = this.facePriority[skinFace];
                     }
                  } else {
                     skinPriority = this.facePriority[skinFace];
                  }

                  this.skinGroups[skin] = new ParticleSprite(id, this.faceDx[skinFace], this.faceDy[skinFace], this.vertexZ2[skinFace], skinPriority);
                  ++skin;
               }
            }

            int attachmentCount = stream1.readUnsignedByte((byte) 64);
            if (attachmentCount > 0) {
               this.attachments = new Attachment[attachmentCount];

               int attachment = 0;
               for (boolean checked = reentry == 0; !checked || attachment < attachmentCount; checked = true) {
                  int id = stream1.readShort((byte) 113);
                  int attachedVertex = stream1.readShort((byte) 112);
                  this.attachments[attachment] = new Attachment(id, attachedVertex);
                  ++attachment;
               }
            }
         }

         // Each tag record takes 6 bytes: two shorts, an unsigned byte and a signed byte.
         if (hasTags) {
            int tagCount = stream1.readUnsignedByte((byte) 64);
            if (tagCount > 0) {
               this.tags = new ModelTag[tagCount];

               int tag = 0;
               for (boolean checked = reentry == 0; !checked || tag < tagCount; checked = true) {
                  int first = stream1.readShort((byte) 3);
                  int second = stream1.readShort((byte) 55);
                  int third = stream1.readUnsignedByte((byte) 64);
                  byte fourth = stream1.readByte(true);
                  this.tags[tag] = new ModelTag(first, second, third, fourth);
                  ++tag;
               }
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.I(").append(check).append(',').append(data != null ? "{...}" : "null").append(')').toString());
      }
   }

   /**
    * Drops the shared buffer and cache and the local player. Any later use of them sees null.
    */
   public static void clearCaches(int check) {
      try {
         sharedCache = null;
         PlayerState.localPlayer = null;
         sharedBuffer = null;
         // A check below -21 returns once the references are cleared; other values go on to call
         // isClipped.
         if (check < -21) {
            return;
         }

         isClipped(28, 8, -23);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.D(").append(check).append(')').toString());
      }
   }

   /**
    * Reads the legacy layout: an 18-byte header at the end and blocks in a fixed order from offset
    * 0, with no texture type block because every textured face is type 0. Render types are packed
    * bytes that this method splits into a flag, a texture value and a texture index. At the end it
    * drops any flag, link or texture array that turns out to carry no information.
    */
   private final void decodeLegacy(byte[] data, int check) {
      int reentry = client.reentryFlag;
      try {
         ++decodeLegacyCount;
         int anyFlagged = 0;
         int anyTextured = 0;
         ByteReader stream1 = new ByteReader(data);
         ByteReader stream2 = new ByteReader(data);
         ByteReader stream3 = new ByteReader(data);
         ByteReader stream4 = new ByteReader(data);
         ByteReader stream5 = new ByteReader(data);
         // the header sits at the end of the buffer
         stream1.position = -18 + data.length;
         // The header is two count shorts, six single bytes and four length shorts, 18 bytes that
         // finish at the last byte of the buffer.
         this.vertexCount = stream1.readShort((byte) 124);
         this.faceCount = stream1.readShort((byte) 95);
         this.texturedFaceCount = stream1.readUnsignedByte((byte) 64);
         int renderTypeFlag = stream1.readUnsignedByte((byte) 64);
         int priority = stream1.readUnsignedByte((byte) 64);
         int tagFlag = stream1.readUnsignedByte((byte) 64);
         int labelFlag = stream1.readUnsignedByte((byte) 64);
         int vertexGroupFlag = stream1.readUnsignedByte((byte) 64);
         int xDataLength = stream1.readShort((byte) 29);
         int yDataLength = stream1.readShort((byte) 120);
         int zDataLength = stream1.readShort((byte) 23);
         int indexDataLength = stream1.readShort((byte) 19);

         // offsets of the data blocks
         int offset = 0;
         int vertexFlagsOffset = offset;
         offset += this.vertexCount;
         int indexTypesOffset = offset;
         offset += this.faceCount;
         int prioritiesOffset = offset;
         if (priority == 255) {
            offset += this.faceCount;
         }

         int labelsOffset = offset;
         if (labelFlag == 1) {
            offset += this.faceCount;
         }

         int renderTypesOffset = offset;
         if (renderTypeFlag == 1) {
            offset += this.faceCount;
         }

         int vertexGroupsOffset = offset;
         if (vertexGroupFlag == 1) {
            offset += this.vertexCount;
         }

         int tagsOffset = offset;
         if (tagFlag == 1) {
            offset += this.faceCount;
         }

         int indicesOffset = offset;
         offset += indexDataLength;
         int colorsOffset = offset;
         offset += 2 * this.faceCount;
         int texturedOffset = offset;
         // Each textured face is three shorts, 6 bytes.
         offset += this.texturedFaceCount * 6;
         int xOffset = offset;
         offset += xDataLength;
         int yOffset = offset;
         offset += yDataLength;
         int zOffset = offset;
         this.faceDx = new short[this.faceCount];
         this.vertexZ2 = new short[this.faceCount];
         this.faceDy = new short[this.faceCount];
         // One render type flag creates the flag, texture value and link arrays together, since
         // all three come from the same byte.
         if (renderTypeFlag == 1) {
            this.faceFlag = new byte[this.faceCount];
            this.faceTransparency = new short[this.faceCount];
            this.faceAlpha = new byte[this.faceCount];
         }

         if (labelFlag == 1) {
            this.faceLabel = new int[this.faceCount];
         }

         stream1.position = vertexFlagsOffset;
         if (vertexGroupFlag == 1) {
            this.vertexGroup = new int[this.vertexCount];
         }

         if (tagFlag == 1) {
            this.faceTag = new byte[this.faceCount];
         }

         if (this.texturedFaceCount > 0) {
            this.faceColorB = new short[this.texturedFaceCount];
            this.faceColorA = new short[this.texturedFaceCount];
            this.faceColorC = new short[this.texturedFaceCount];
            this.faceType = new byte[this.texturedFaceCount];
         }

         this.vertexY = new int[this.vertexCount];
         int endOffset = zOffset + zDataLength;
         if (priority == 255) {
            this.facePriority = new byte[this.faceCount];
            if (reentry != 0) {
               this.defaultPriority = (byte) priority;
            }
         } else {
            this.defaultPriority = (byte) priority;
         }

         this.vertexX = new int[this.vertexCount];
         this.vertexZ = new int[this.vertexCount];
         this.faceColor = new short[this.faceCount];
         stream2.position = xOffset;
         stream3.position = yOffset;
         stream4.position = zOffset;
         stream5.position = vertexGroupsOffset;
         int baseX = 0;
         int baseY = 0;
         int baseZ = 0;

         int vertex = 0;
         for (boolean checked = reentry == 0; !checked || vertex < this.vertexCount; checked = true) {
            int vertexFlags = stream1.readUnsignedByte((byte) 64);
            int dx = 0;
            if ((vertexFlags & 1) != 0) {
               dx = stream2.readSmart(-16443);
            }

            int dy = 0;
            if ((vertexFlags & 2) != 0) {
               // The constructor passes -2637, and -2637 - 13806 = -16443, the same argument as
               // the other readSmart calls.
               dy = stream3.readSmart(check - 13806);
            }

            int dz = 0;
            if ((4 & vertexFlags) != 0) {
               dz = stream4.readSmart(-16443);
            }

            this.vertexX[vertex] = dx + baseX;
            this.vertexY[vertex] = baseY + dy;
            this.vertexZ[vertex] = dz + baseZ;
            baseY = this.vertexY[vertex];
            baseX = this.vertexX[vertex];
            baseZ = this.vertexZ[vertex];
            if (vertexGroupFlag == 1) {
               this.vertexGroup[vertex] = stream5.readUnsignedByte((byte) 64);
            }

            ++vertex;
         }

         stream1.position = colorsOffset;
         stream2.position = renderTypesOffset;
         // The constructor passes -2637, so faceShade is kept.
         if (check != -2637) {
            this.faceShade = null;
         }

         stream3.position = prioritiesOffset;
         stream4.position = tagsOffset;
         stream5.position = labelsOffset;

         int face = 0;
         for (boolean checked = reentry == 0; !checked || face < this.faceCount; checked = true) {
            this.faceColor[face] = (short) stream1.readShort((byte) 75);
            // Bit 1 of the render type sets the face flag, bit 2 marks the face textured, and the
            // remaining bits are its texture index. Render type 11 gives flag 1, a textured face
            // and index 11 >> 2 = 2.
            if (renderTypeFlag == 1) {
               int renderType = stream2.readUnsignedByte((byte) 64);
               if ((1 & renderType) != 1) {
                  this.faceFlag[face] = 0;
                  if (reentry != 0) {
                     anyFlagged = 1;
                     this.faceFlag[face] = 1;
                  }
               } else {
                  anyFlagged = 1;
                  this.faceFlag[face] = 1;
               }

               if ((renderType & 2) == 2) {
                  // The shift count keeps only its low five bits, so this is a right shift by 2.
                  this.faceAlpha[face] = (byte) (renderType >> -250986238);
                  // A textured face's color is moved into faceTransparency and the color itself
                  // becomes 127.
                  this.faceTransparency[face] = this.faceColor[face];
                  this.faceColor[face] = 127;
                  // A moved color of -1 equals the no-texture value, so such a face does not count
                  // toward keeping the array.
                  if (this.faceTransparency[face] != -1) {
                     anyTextured = 1;
                     if (reentry != 0) {
                        this.faceAlpha[face] = -1;
                        this.faceTransparency[face] = -1;
                     }
                  }
               } else {
                  this.faceAlpha[face] = -1;
                  this.faceTransparency[face] = -1;
               }
            }

            if (priority == 255) {
               this.facePriority[face] = stream3.readByte(true);
            }

            if (tagFlag == 1) {
               this.faceTag[face] = stream4.readByte(true);
            }

            if (labelFlag == 1) {
               this.faceLabel[face] = stream5.readUnsignedByte((byte) 64);
            }

            ++face;
         }

         // Indices use the same strip coding and maxIndex rule as decodeModern.
         this.maxIndex = -1;
         stream1.position = indicesOffset;
         stream2.position = indexTypesOffset;
         short pointA = 0;
         short pointB = 0;
         short pointC = 0;
         short lastPoint = 0;

         int indexed = 0;
         for (boolean checked = reentry == 0; !checked || indexed < this.faceCount; checked = true) {
            int type = stream2.readUnsignedByte((byte) 64);
            if (type == 1) {
               pointA = (short) (stream1.readSmart(-16443) + lastPoint);
               pointB = (short) (pointA + stream1.readSmart(-16443));
               pointC = (short) (stream1.readSmart(-16443) + pointB);
               lastPoint = pointC;
               this.faceDx[indexed] = pointA;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (pointA > this.maxIndex) {
                  this.maxIndex = pointA;
               }

               if (pointB > this.maxIndex) {
                  this.maxIndex = pointB;
               }

               if (this.maxIndex < pointC) {
                  this.maxIndex = pointC;
               }
            }

            if (type == 2) {
               pointB = pointC;
               pointC = (short) (lastPoint + stream1.readSmart(-16443));
               this.faceDx[indexed] = pointA;
               lastPoint = pointC;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (pointC > this.maxIndex) {
                  this.maxIndex = pointC;
               }
            }

            if (type == 3) {
               pointA = pointC;
               pointC = (short) (lastPoint + stream1.readSmart(-16443));
               lastPoint = pointC;
               this.faceDx[indexed] = pointA;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (this.maxIndex < pointC) {
                  this.maxIndex = pointC;
               }
            }

            if (type == 4) {
               short swap = pointA;
               pointA = pointB;
               pointB = swap;
               // As above, check - 13806 is -16443 for the constructor's -2637.
               pointC = (short) (stream1.readSmart(check - 13806) + lastPoint);
               lastPoint = pointC;
               this.faceDx[indexed] = pointA;
               this.faceDy[indexed] = pointB;
               this.vertexZ2[indexed] = pointC;
               if (pointC > this.maxIndex) {
                  this.maxIndex = pointC;
               }
            }

            ++indexed;
         }

         ++this.maxIndex;
         stream1.position = texturedOffset;

         int textured = 0;
         // All legacy textured faces are type 0, three vertex indices each.
         for (boolean checked = reentry == 0; !checked || textured < this.texturedFaceCount; checked = true) {
            this.faceType[textured] = 0;
            this.faceColorA[textured] = (short) stream1.readShort((byte) 59);
            this.faceColorB[textured] = (short) stream1.readShort((byte) 57);
            this.faceColorC[textured] = (short) stream1.readShort((byte) 42);
            ++textured;
         }

         // drop texture references that only repeat the face's own vertices
         if (this.faceAlpha != null) {
            int keepAlpha = 0;

            int alphaFace = 0;
            for (boolean checked = reentry == 0; !checked || alphaFace < this.faceCount; checked = true) {
               // Masking turns the -1 byte into 255, which means no texture; the indices are
               // compared masked to 16 bits, so shorts above 32767 still match.
               int texture = this.faceAlpha[alphaFace] & 0xff;
               if (texture != 255) {
                  if (this.faceDx[alphaFace] == (this.faceColorA[texture] & 0xffff) && this.faceDy[alphaFace] == (0xffff & this.faceColorB[texture]) && this.vertexZ2[alphaFace] == (this.faceColorC[texture] & 0xffff)) {
                     this.faceAlpha[alphaFace] = -1;
                     if (reentry != 0) {
                        keepAlpha = 1;
                     }
                  } else {
                     keepAlpha = 1;
                  }
               }

               ++alphaFace;
            }

            // When every link was cleared or absent, the array is dropped and faces fall back to
            // having no texture link.
            if (keepAlpha == 0) {
               this.faceAlpha = null;
            }
         }

         // Arrays no face made use of are dropped, so later code sees null instead of all-default
         // values.
         if (anyFlagged == 0) {
            this.faceFlag = null;
         }

         if (anyTextured == 0) {
            this.faceTransparency = null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("gl.C(").append(data != null ? "{...}" : "null").append(',').append(check).append(')').toString());
      }
   }
}
