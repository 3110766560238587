import jaggl.OpenGL;

import java.util.Date;

final class SkyRenderer extends BaseState {
   static int initCount;

   private final void setupTexGen(int check) {
      try {
         this.displayList = new DisplayListHandle(this.renderer, 2);
         ++initCount;
         this.displayList.newList(0, -28867);
         this.renderer.setActiveTexture(1, check ^ 0x60a4);
         this.renderer.setTexEnvParams(7681, 260, 126);
         this.renderer.setTexEnv2(17104, 34168, 0, 768);
         OpenGL.glTexGeni(8192, 9472, 9216);
         OpenGL.glEnable(3168);
         this.renderer.setActiveTexture(0, -107);
         OpenGL.glTexEnvf(8960, 34163, 2.0F);
         if(this.modelConfig.hasVolumeTexture) {
            OpenGL.glTexGeni(8194, 9472, 9217);
            OpenGL.glTexGeni(8195, 9472, 9217);
            float[] plane = new float[4];
            plane[3] = 1.0F;
            OpenGL.glTexGenfv(8195, 9473, plane, 0);
            OpenGL.glEnable(3170);
            OpenGL.glEnable(3171);
         }

         this.displayList.endList(check - 19895);
         this.displayList.newList(1, check ^ 0xffffef8a);
         this.renderer.setActiveTexture(1, 45);
         this.renderer.setTexEnvParams(8448, 8448, 103);
         this.renderer.setTexEnv2(check ^ 0x2267, 5890, 0, 768);
         OpenGL.glDisable(3168);
         this.renderer.setActiveTexture(0, -124);
         OpenGL.glTexEnvf(8960, 34163, 1.0F);
         if(check != 24759) {
            this.setupTexGen(45);
         }

         if(this.modelConfig.hasVolumeTexture) {
            OpenGL.glDisable(3170);
            OpenGL.glDisable(3171);
         }

         this.displayList.endList(4864);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.C(" + check + ')');
      }
   }

   final void applyPass(int unused, int passFlags, int check) {
      try {
         if(check != 14106) {
            return;
         }

         ++applyCount;
         if((1 & passFlags) == 1) {
            if(this.modelConfig.hasVolumeTexture) {
               this.renderer.setTexture((byte)79, this.modelConfig.volumeTexture);
               GlScratch.tempFloats[3] = (float)(this.renderer.animationTime % 4000) / 4000.0F;
               GlScratch.tempFloats[2] = 0.0F;
               GlScratch.tempFloats[0] = 0.0F;
               GlScratch.tempFloats[1] = 0.0F;
               OpenGL.glTexGenfv(8194, 9473, GlScratch.tempFloats, 0);
            } else {
               // pick one of the 16 animation frames from the 4 second cycle
               int frame = this.renderer.animationTime % 4000 * 16 / 4000;
               this.renderer.setTexture((byte)103, this.modelConfig.frameTextures[frame]);
            }
         } else if(!this.modelConfig.hasVolumeTexture) {
            this.renderer.setTexture((byte)109, this.modelConfig.frameTextures[0]);
         } else {
            this.renderer.setTexture((byte)87, this.modelConfig.volumeTexture);
            GlScratch.tempFloats[2] = 0.0F;
            GlScratch.tempFloats[0] = 0.0F;
            GlScratch.tempFloats[3] = 0.0F;
            GlScratch.tempFloats[1] = 0.0F;
            OpenGL.glTexGenfv(8194, 9473, GlScratch.tempFloats, 0);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.G(" + unused + ',' + passFlags + ',' + check + ')');
      }
   }

   final void beginPass(boolean flag, boolean clearConfig) {
      try {
         if(~this.renderer.clipX < -1) {
            float scale = -0.5F / this.renderer.clipX;
            this.renderer.setActiveTexture(1, 98);
            GlScratch.tempFloats[0] = 0.0F;
            GlScratch.tempFloats[3] = 0.25F + this.renderer.fogStart * scale;
            GlScratch.tempFloats[2] = scale;
            GlScratch.tempFloats[1] = 0.0F;
            OpenGL.glPushMatrix();
            OpenGL.glLoadIdentity();
            OpenGL.glTexGenfv(8192, 9474, GlScratch.tempFloats, 0);
            OpenGL.glPopMatrix();
            this.renderer.setFogRange(this.renderer.clipX, 0.5F, 34161);
            this.renderer.setTexture((byte)79, this.clientState);
            this.renderer.setActiveTexture(0, 97);
         }

         ++beginCount;
         if(clearConfig) {
            this.modelConfig = null;
         }

         this.displayList.callList('\u0000', 0);
         OpenGL.glMatrixMode(5890);
         OpenGL.glPushMatrix();
         OpenGL.glScalef(0.25F, 0.25F, 1.0F);
         OpenGL.glMatrixMode(5888);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.B(" + flag + ',' + clearConfig + ')');
      }
   }

   public static void resetStatics(int check) {
      try {
         mapRegion = null;
         if(check != 10433) {
            return;
         }

         drawable = null;
         config = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.I(" + check + ')');
      }
   }

   final boolean renderFrame(boolean flag) {
      try {
         if(!flag) {
            this.applyPass(-81, 86, 109);
         }

         ++renderCount;
         return true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.A(" + flag + ')');
      }
   }

   final void onLayerChange(ActorPool texture, int check, int unused) {
      try {
         ++layerCount;
         if(check == -1) {
            return;
         }

         this.beginPass(true, true);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.F(" + (texture != null?"{...}":"null") + ',' + check + ',' + unused + ')');
      }
   }

   final void endPass(int check) {
      try {
         this.displayList.callList('\u0001', 0);
         ++endCount;
         if(~this.renderer.clipX < -1) {
            this.renderer.setActiveTexture(1, check + 13);
            this.renderer.setTexture((byte)86, (ActorPool)null);
            this.renderer.setFogRange(0.0F, 1.0F, 34161);
            this.renderer.setActiveTexture(0, check + 39);
         }

         this.renderer.setTexEnvParams(8448, 8448, 94);
         OpenGL.glMatrixMode(5890);
         OpenGL.glPopMatrix();
         if(check != 3) {
            config = null;
         }

         OpenGL.glMatrixMode(5888);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.E(" + check + ')');
      }
   }

   static Config config = new Config(4, 1, 1, 1);

   private StageResources modelConfig;

   static int endCount;

   static int applyCount;

   static int beginCount;

   static int dateCount;

   static MapRegion mapRegion;

   static int updateCount;

   static int layerCount;

   static int renderCount;

   static int pendingCount;

   private ClientState clientState;

   private DisplayListHandle displayList;

   SkyRenderer(GlRenderer glRenderer, StageResources model) {
      super(glRenderer);

      try {
         this.modelConfig = model;
         this.setupTexGen(24759);
         this.clientState = new ClientState(this.renderer, 6406, 2, new byte[]{(byte)0, (byte)-1}, 6406);
         this.clientState.setFiltering(true, false);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.<init>(" + (glRenderer != null?"{...}":"null") + ',' + (model != null?"{...}":"null") + ')');
      }
   }

   final void updateCounter(boolean flag, int check) {
      try {
         this.renderer.setTexEnvParams(260, 8448, 124);
         ++updateCount;
         if(check == 0) {
            return;
         }

         setDate(-87, -113L);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.H(" + flag + ',' + check + ')');
      }
   }

   static Drawable drawable;

   static final void setDate(int check, long millis) {
      try {
         BlockCache.gmtCalendar.setTime(new Date(millis));
         if(check != 1) {
            setDate(-93, -16L);
         }

         ++dateCount;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "rv.D(" + check + ',' + millis + ')');
      }
   }
}
