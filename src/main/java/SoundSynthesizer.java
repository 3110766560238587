/*
 * Renders a synthesized voice as 16-bit sample values. readPatch decodes envelope curves, up to
 * ten note entries, echo settings and a filter from a ByteReader, and synthesize turns them into
 * length samples spanning millis milliseconds. The stages run in order: oscillator notes shaped by
 * vibrato and tremolo, then the on/off gate, the echo, the filter and a clamp. The waveform
 * tables, per-note scratch and output buffer are static and shared by every instance.
 */
import java.util.Random;

final class SoundSynthesizer {
   private SampleCurve volumeCurve;

   /**
    * Echo gain as a percent of the sample one delay earlier; 100 unless a patch sets it.
    */
   private int feedback;

   private SampleCurve sweepCurve;

   private SampleCurve sweepEnvelope;

   /**
    * Holds only -1 or +1, drawn from a Random seeded with 0, so the noise is identical on every
    * run.
    */
   private static int[] noiseTable = new int[32768];

   private int[] tuning;

   /**
    * Echo delay in milliseconds, converted to samples in synthesize; the echo runs only when it
    * and feedback are both positive.
    */
   private int delayLength = 0;

   private SampleCurve amplitudeCurve;

   /**
    * Every synthesize call returns this same 220500-entry array, so length may not exceed 220500
    * and callers must use the samples before the next call overwrites them.
    */
   private static int[] outputBuffer;

   private SampleCurve vibratoRateCurve;

   private SampleCurve tremoloCurve;

   private SampleCurve vibratoCurve;

   private SynthFilter filter;

   /**
    * Level per note slot in percent; zero ends the list in readPatch and mutes the slot in
    * synthesize.
    */
   private int[] noteLevels;

   private SampleCurve filterEnvelope;

   private static int[] sineTable;

   /**
    * Per-slot oscillator state for the five notes synthesize renders, rebuilt at the start of each
    * call.
    */
   private static int[] delaySamples;

   private static int[] phases;

   private static int[] amplitudes;

   private SampleCurve tremoloRate;

   private static int[] phaseStep;

   private static int[] phaseOffset;

   /**
    * Fields are read in a fixed order (required curves, optional curve pairs, notes, echo,
    * duration, delay, filter), so each step starts where the previous one stopped.
    */
   final void readPatch(ByteReader bytereader) {
      this.volumeCurve = new SampleCurve();
      this.volumeCurve.read(bytereader);
      this.amplitudeCurve = new SampleCurve();
      this.amplitudeCurve.read(bytereader);
      // each optional section is flagged by a non-zero byte that belongs to the section itself
      if(bytereader.readUnsignedByte((byte)64) != 0) {
         // A zero flag stays consumed and no curves are created for that pair; synthesize skips a
         // pair whose first curve is null.
         --bytereader.position;
         this.vibratoCurve = new SampleCurve();
         this.vibratoCurve.read(bytereader);
         this.vibratoRateCurve = new SampleCurve();
         this.vibratoRateCurve.read(bytereader);
      }

      if(bytereader.readUnsignedByte((byte)64) != 0) {
         --bytereader.position;
         this.tremoloCurve = new SampleCurve();
         this.tremoloCurve.read(bytereader);
         this.tremoloRate = new SampleCurve();
         this.tremoloRate.read(bytereader);
      }

      if(bytereader.readUnsignedByte((byte)64) != 0) {
         --bytereader.position;
         this.sweepCurve = new SampleCurve();
         this.sweepCurve.read(bytereader);
         this.sweepEnvelope = new SampleCurve();
         this.sweepEnvelope.read(bytereader);
      }

      // A zero level ends the list without reading tuning or delay; a full list of ten has no
      // terminating zero.
      for(int note = 0; note < 10; ++note) {
         int level = bytereader.readUnsignedSmart(-32768);
         if(level == 0) {
            break;
         }

         this.noteLevels[note] = level;
         this.tuning[note] = bytereader.readSignedSmart(-16443);
         this.noteDelays[note] = bytereader.readUnsignedSmart(-32768);
      }

      this.delayLength = bytereader.readUnsignedSmart(-32768);
      this.feedback = bytereader.readUnsignedSmart(-32768);
      this.duration = bytereader.readUnsignedShort((byte)36);
      this.delay = bytereader.readUnsignedShort((byte)88);
      this.filter = new SynthFilter();
      this.filterEnvelope = new SampleCurve();
      this.filter.decode(bytereader, this.filterEnvelope);
   }

   /**
    * samplesPerMs = length / millis, e.g. 22050 samples over 1000 ms gives 22.05. Below 10 ms the
    * zeroed buffer is returned as is.
    */
   final int[] synthesize(int length, int millis) {
      ArrayUtil.fillZero(outputBuffer, 0, length);
      if(millis < 10) {
         return outputBuffer;
      } else {
         double samplesPerMs = (double)length / ((double)millis + 0.0D);
         this.volumeCurve.reset();
         this.amplitudeCurve.reset();
         int vibratoStep = 0;
         int vibratoBase = 0;
         int vibratoPhase = 0;
         if(this.vibratoCurve != null) {
            this.vibratoCurve.reset();
            this.vibratoRateCurve.reset();
            // With samplesPerMs 22.05 and releasePoint 440, vibratoBase = (int)(32.768 * 440 /
            // 22.05) = 653 phase units per sample. Each sample adds (curve sample * vibratoStep)
            // >> 16 on top of that.
            vibratoStep = (int)(32.768D * (double)(this.vibratoCurve.sustainPoint - this.vibratoCurve.releasePoint) / samplesPerMs);
            vibratoBase = (int)(32.768D * (double)this.vibratoCurve.releasePoint / samplesPerMs);
         }

         int tremoloStep = 0;
         int tremoloBase = 0;
         int tremoloPhase = 0;
         if(this.tremoloCurve != null) {
            this.tremoloCurve.reset();
            this.tremoloRate.reset();
            tremoloStep = (int)(32.768D * (double)(this.tremoloCurve.sustainPoint - this.tremoloCurve.releasePoint) / samplesPerMs);
            tremoloBase = (int)(32.768D * (double)this.tremoloCurve.releasePoint / samplesPerMs);
         }

         int index;
         // Only slots 0 to 4 get state; a level of 100 gives amplitudes (100 << 14) / 100 = 16384.
         for(index = 0; index < 5; ++index) {
            if(this.noteLevels[index] != 0) {
               phases[index] = 0;
               delaySamples[index] = (int)((double)this.noteDelays[index] * samplesPerMs);
               amplitudes[index] = (this.noteLevels[index] << 14) / 100;
               phaseStep[index] = (int)(32.768D * (double)(this.volumeCurve.sustainPoint - this.volumeCurve.releasePoint) * Math.pow(1.0057929410678534D, (double)this.tuning[index]) / samplesPerMs);
               phaseOffset[index] = (int)(32.768D * (double)this.volumeCurve.releasePoint / samplesPerMs);
            }
         }

         for(index = 0; index < length; ++index) {
            int frequency = this.volumeCurve.sample(length);
            int amplitude = this.amplitudeCurve.sample(length);
            int inner;
            if(this.vibratoCurve != null) {
               inner = this.vibratoCurve.sample(length);
               int rate = this.vibratoRateCurve.sample(length);
               // The vibrato wave, sized by vibratoRateCurve, is halved and added to the frequency
               // that every note uses for this sample.
               frequency += waveform(vibratoPhase, rate, this.vibratoCurve.type) >> 1;
               vibratoPhase += (inner * vibratoStep >> 16) + vibratoBase;
            }

            if(this.tremoloCurve != null) {
               inner = this.tremoloCurve.sample(length);
               int rate = this.tremoloRate.sample(length);
               // The halved wave is centred on 32768, so after >> 15 a zero wave leaves amplitude
               // unchanged.
               amplitude = amplitude * ((waveform(tremoloPhase, rate, this.tremoloCurve.type) >> 1) + 32768) >> 15;
               tremoloPhase += (inner * tremoloStep >> 16) + tremoloBase;
            }

            for(inner = 0; inner < 5; ++inner) {
               if(this.noteLevels[inner] != 0) {
                  // A delayed note lands delaySamples later but uses this index's envelope values,
                  // and its phase advances only while the target is inside the buffer.
                  int target = index + delaySamples[inner];
                  if(target < length) {
                     outputBuffer[target] += waveform(phases[inner], amplitude * amplitudes[inner] >> 15, this.volumeCurve.type);
                     phases[inner] += (frequency * phaseStep[inner] >> 16) + phaseOffset[inner];
                  }
               }
            }
         }

         int counter;
         if(this.sweepCurve != null) {
            this.sweepCurve.reset();
            this.sweepEnvelope.reset();
            counter = 0;
            index = 0;
            boolean gateOpen = true;

            // toggles the output on and off, silencing the "on" stretches
            for(int sampleIndex = 0; sampleIndex < length; ++sampleIndex) {
               int sweepSample = this.sweepCurve.sample(length);
               int envelopeSample = this.sweepEnvelope.sample(length);
               int threshold;
               // The silenced stretch follows sweepCurve and the kept one follows sweepEnvelope.
               // With a fixed threshold of 1024 the counter reaches it every fourth sample, so
               // samples 0-2 are zeroed, 3-6 kept, 7-10 zeroed.
               if(gateOpen) {
                  threshold = this.sweepCurve.releasePoint + ((this.sweepCurve.sustainPoint - this.sweepCurve.releasePoint) * sweepSample >> 8);
               } else {
                  threshold = this.sweepCurve.releasePoint + ((this.sweepCurve.sustainPoint - this.sweepCurve.releasePoint) * envelopeSample >> 8);
               }

               counter += 256;
               if(counter >= threshold) {
                  counter = 0;
                  gateOpen = !gateOpen;
               }

               if(gateOpen) {
                  outputBuffer[sampleIndex] = 0;
               }
            }
         }

         if(this.delayLength > 0 && this.feedback > 0) {
            // Runs forward in place, so outputBuffer[index - counter] already holds its own echo
            // and repeats decay geometrically, e.g. each one is half the previous with feedback
            // 50.
            counter = (int)((double)this.delayLength * samplesPerMs);

            for(index = counter; index < length; ++index) {
               outputBuffer[index] += outputBuffer[index - counter] * this.feedback / 100;
            }
         }

         int forwardOrder;
         int backwardOrder;
         // Filtering needs at least one decoded pair in either direction and length >=
         // forwardOrder + backwardOrder; otherwise the samples pass unfiltered.
         if(this.filter.pairCounts[0] > 0 || this.filter.pairCounts[1] > 0) {
            this.filterEnvelope.reset();
            int envelopeValue = this.filterEnvelope.sample(length + 1);
            forwardOrder = this.filter.computeOrder(0, (float)envelopeValue / 65536.0F);
            backwardOrder = this.filter.computeOrder(1, (float)envelopeValue / 65536.0F);
            if(length >= forwardOrder + backwardOrder) {
               index = 0;
               int limit = backwardOrder;
               if(backwardOrder > length - forwardOrder) {
                  limit = length - forwardOrder;
               }

               int pos;
               int acc;
               int tap;
               for(pos = 0; pos < limit; ++pos) {
                  // Works in place. Output pos takes inputs pos to pos + forwardOrder, which are
                  // not yet overwritten, and feedback from earlier outputs that are already
                  // filtered. This warm-up uses only pos feedback taps because no output precedes
                  // 0.
                  acc = (int)((long)outputBuffer[pos + forwardOrder] * SynthFilter.gain >> 16);

                  for(tap = 0; tap < forwardOrder; ++tap) {
                     acc += (int)((long)outputBuffer[pos + forwardOrder - 1 - tap] * SynthFilter.coefficients[0][tap] >> 16);
                  }

                  for(tap = 0; tap < pos; ++tap) {
                     acc -= (int)((long)outputBuffer[pos - 1 - tap] * SynthFilter.coefficients[1][tap] >> 16);
                  }

                  outputBuffer[pos] = acc;
                  envelopeValue = this.filterEnvelope.sample(length + 1);
               }

               limit = 128;

               // coefficients are recomputed every 128 samples
               while(true) {
                  if(limit > length - forwardOrder) {
                     limit = length - forwardOrder;
                  }

                  while(pos < limit) {
                     acc = (int)((long)outputBuffer[pos + forwardOrder] * SynthFilter.gain >> 16);

                     for(tap = 0; tap < forwardOrder; ++tap) {
                        acc += (int)((long)outputBuffer[pos + forwardOrder - 1 - tap] * SynthFilter.coefficients[0][tap] >> 16);
                     }

                     for(tap = 0; tap < backwardOrder; ++tap) {
                        acc -= (int)((long)outputBuffer[pos - 1 - tap] * SynthFilter.coefficients[1][tap] >> 16);
                     }

                     outputBuffer[pos] = acc;
                     // The envelope advances every sample, but only its value at a block end
                     // reaches computeOrder.
                     envelopeValue = this.filterEnvelope.sample(length + 1);
                     ++pos;
                  }

                  if(pos >= length - forwardOrder) {
                     // The last samples lack future inputs, so the gain term is dropped and tap
                     // starts at pos + forwardOrder - length, which keeps every read before the
                     // end.
                     while(pos < length) {
                        acc = 0;

                        for(tap = pos + forwardOrder - length; tap < forwardOrder; ++tap) {
                           acc += (int)((long)outputBuffer[pos + forwardOrder - 1 - tap] * SynthFilter.coefficients[0][tap] >> 16);
                        }

                        for(tap = 0; tap < backwardOrder; ++tap) {
                           acc -= (int)((long)outputBuffer[pos - 1 - tap] * SynthFilter.coefficients[1][tap] >> 16);
                        }

                        outputBuffer[pos] = acc;
                        this.filterEnvelope.sample(length + 1);
                        ++pos;
                     }
                     break;
                  }

                  forwardOrder = this.filter.computeOrder(0, (float)envelopeValue / 65536.0F);
                  backwardOrder = this.filter.computeOrder(1, (float)envelopeValue / 65536.0F);
                  limit += 128;
               }
            }
         }

         for(index = 0; index < length; ++index) {
            // Clamps to the signed 16-bit range; 40000 becomes 32767.
            if(outputBuffer[index] < -32768) {
               outputBuffer[index] = -32768;
            }

            if(outputBuffer[index] > 32767) {
               outputBuffer[index] = 32767;
            }
         }

         return outputBuffer;
      }
   }

   /**
    * Only the static initializer creates these tables, so once they are nulled no instance can
    * synthesize.
    */
   public static void resetStatics() {
      outputBuffer = null;
      noiseTable = null;
      sineTable = null;
      phases = null;
      delaySamples = null;
      amplitudes = null;
      phaseStep = null;
      phaseOffset = null;
   }

   // shape 1 square, 2 sine, 3 saw, 4 noise
   private final int waveform(int phase, int amp, int shape) {
      // Phase counts modulo 32768. Square is +amp for the first half; saw rises from -amp at 0
      // through 0 at 16384. Sine and noise scale a table entry of up to ±16384 or ±1, and other
      // shapes give 0.
      if(shape == 1) {
         if((phase & 32767) < 16384) {
            return amp;
         } else {
            return -amp;
         }
      } else if(shape == 2) {
         return sineTable[phase & 32767] * amp >> 14;
      } else if(shape == 3) {
         return ((phase & 32767) * amp >> 14) - amp;
      } else {
         return shape == 4?noiseTable[phase / 2607 & 32767] * amp:0;
      }
   }

   static {
      Random random = new Random(0L);

      int idx;
      for(idx = 0; idx < 32768; ++idx) {
         noiseTable[idx] = (random.nextInt() & 2) - 1;
      }

      sineTable = new int[32768];

      for(idx = 0; idx < 32768; ++idx) {
         sineTable[idx] = (int)(16384.0D * Math.sin((double)idx / 5215.1903D));
      }

      outputBuffer = new int[220500];
      delaySamples = new int[5];
      amplitudes = new int[5];
      phases = new int[5];
      phaseOffset = new int[5];
      phaseStep = new int[5];
   }

   /**
    * Defaults when no patch is read are duration 500, delay 0 and feedback 100; the note arrays
    * hold the ten slots readPatch can fill.
    */
   public SoundSynthesizer() {
      this.tuning = new int[10];
      this.duration = 500;
      this.noteLevels = new int[10];
      this.delay = 0;
      this.feedback = 100;
      this.noteDelays = new int[10];
   }

   /**
    * Read by readPatch as an unsigned short; synthesize takes its length and millis from the
    * caller instead.
    */
   int duration;

   /** Start of the voice within its sound in ms (SampleBank mixes it in there). */
   int delay;

   /**
    * Per-note start offset in milliseconds, turned into delaySamples by synthesize.
    */
   private int[] noteDelays;
}
