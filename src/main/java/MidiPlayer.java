/**
 * Plays a loaded MIDI song over 16 channels. Song time advances between mixer chunks, and each
 * note becomes a voice (ExperienceTable) in mixer.queue. Public entry points that change song or channel state
 * are synchronized on the player.
 */
final class MidiPlayer extends MixSource {

    /**
     * Per-method call counters. They are static, so every player shares them. Each one is
     * incremented by a single method of this class, so find a counter's method by its increment
     * site rather than by its name: noteOnCalls, for example, is bumped in setProgram.
     */
    static int controlCalls;
    static int pauseCalls;
    static int pitchCalls;
    static int noteOffCalls;
    static int resetCalls;
    static int pumpCalls;
    static int getMixerCalls;
    static int volumeCalls;
    static int loadCalls;
    static int silentCalls;
    static int resetBankCalls;
    static int pumpCallsB;
    static int advanceCallsB;
    static int busyCalls;
    static int noteOnCalls;
    static int lookupCalls;
    static int updateCalls;
    static int releaseCalls;
    static int clearFlagCalls;
    static int setEnvelopeCalls;
    static int seekCalls;
    static int finishCalls;
    static int getCalls;
    static int volumeCallsA;
    static int getStatusCalls;
    static int midiEventCalls;
    static int registerCalls;
    static int setProgramCalls;
    static int levelCalls;
    static int channelCalls;
    static int playTrackCalls;
    static int stopCalls;
    static int writeCalls;
    static int advanceCalls;
    static int startCalls;
    static int releaseVoiceCalls;
    static int resetChannelCalls;
    static int reverbCalls;
    static int resetVoiceCalls;
    static int startVoiceCalls;
    static int seekCallsB;
    static int stopAllCalls;
    static int pitchBendCalls;
    /**
     * Patches keyed by program number. noteOn looks up channelPrograms[channel] here and
     * loadPatches fills it. The copy constructor hands this same ring to the new player.
     */
    private NodeRing2 loadedBanks;
    /**
     * Reads the current song's tracks. Its isLoaded() decides whether fillSamples and drainQueue
     * interleave event processing with mixing.
     */
    private MidiTrackReader sequencer;
    /**
     * A song to switch to once the event tick reaches pendingIndex. processEvents starts it
     * through startSong with looping and pendingFlag, and stopPlayback drops it.
     */
    private MidiSong pendingTrack;
    private boolean looping;
    private boolean pendingFlag;
    private int pendingIndex;
    /**
     * Track whose event is due next, or -1 when the next stop is the switch to pendingTrack.
     */
    private int eventCursor;
    /**
     * Song time already mixed, in the same units as nextEventTime. Each sample advances it by
     * tickRate * sequencer.division / AppletBase.lastState.
     */
    private long playbackPosition;
    /**
     * Tick of the next due event.
     */
    private int eventIndex;
    /**
     * sequencer.tickToTime(eventIndex). It is compared with playbackPosition to find how many
     * samples can be mixed before processEvents must run.
     */
    private long nextEventTime;
    /**
     * Holds playing voices in mixer.queue, and sources that are still fading after their voice was
     * dropped in mixer.mixer.
     */
    private SampleMixer mixer;
    /**
     * Bank bits per channel. Controller 0 fills bits 14 to 20 (its shift count masks to 14) and
     * controller 32 fills bits 7 to 13. A program change adds its 7-bit number to this to form the
     * patch key.
     */
    private int[] channelBanks;
    /**
     * Program last set through setProgram. resetAllChannels with guard 6132 copies it back into
     * channelPrograms.
     */
    private int[] channelProgramCopy;
    /**
     * Patch key per channel, looked up in loadedBanks by noteOn.
     */
    private int[] channelPrograms;
    /**
     * 14-bit value from controllers 17 and 49. setEnvelope turns it into voiceDecayRates.
     */
    private int[] voiceEnvelopes;
    /**
     * Selected parameter number. Controllers 98 and 99 store it as is, while 100 and 101 store it
     * plus 16384. Data entry (controllers 6 and 38) changes voiceGain only while this equals
     * 16384, and the reset value 32767 matches nothing.
     */
    private int[] voiceSustain;
    /**
     * 14-bit value from controllers 1 and 33. computeRate adds it, shifted right by 7, to the
     * vibrato depth.
     */
    private int[] voiceModDepth;
    /**
     * Pitch bend range per channel, default 256. computeRate multiplies the centred bend by it and
     * shifts right by 12.
     */
    private int[] voiceGain;
    /**
     * Multiplied by sequencer.division, this is how far song time moves every AppletBase.lastState
     * samples.
     */
    private int tickRate;
    /**
     * Master volume. In computeVolume's (128 + reverbLevel * scaled) >> 8, the value 256 leaves
     * the level unchanged.
     */
    private int reverbLevel;
    /**
     * Bit 0x1 is set by controller 64 at values of 64 or more and holds release envelopes. Bit 0x2
     * comes from controller 65 and drives glide and held notes in noteOn, noteOff and
     * releaseSustained. Bit 0x4 comes from controller 81 and gates resetHold.
     */
    int[] voiceFlags;
    /**
     * 14-bit pitch bend per channel; 8192 is centred.
     */
    private int[] voiceOffsets;
    /**
     * 14-bit value from controllers 5 and 37. advanceVoice turns it into the per-call glide
     * decrement.
     */
    private int[] voicePitchBend = new int[16];
    /**
     * Per-channel volume. Zero makes computeVolume return 0, so both constructors set all 16
     * entries to 256 before any note plays.
     */
    private int[] voiceVolumes = new int[16];
    /**
     * Filled only by setEnvelope from voiceEnvelopes.
     */
    int[] voiceDecayRates;
    /**
     * 14-bit value from controllers 16 and 48. When it is nonzero, noteOn starts the sample part
     * way in through setStartPosition.
     */
    int[] voicePanning;
    /**
     * Set by controllers 7 and 39; computeVolume multiplies it with voiceRatios.
     */
    private int[] voiceTimbre;
    /**
     * Set by controllers 11 and 43.
     */
    private int[] voiceRatios;
    /**
     * Set by controllers 10 and 42. computePan uses it as the channel pan, with 8192 centred.
     */
    private int[] voiceTuning = new int[16];
    /**
     * voiceSlots[channel][group] holds the newest voice of each note group (byteDeltas). A new
     * note in the group releases the old voice, and changeProgram clears the channel's row.
     */
    private ExperienceTable[][] voiceSlots;
    /**
     * voiceOwners[channel][note] is the held voice of each note, and noteOff finds voices through
     * it. A voice whose entry is null is no longer held by any key.
     */
    private ExperienceTable[][] voiceOwners;
    static WidgetDefaults currentInstrument = new WidgetDefaults(20, 0);
    static CombineSource sharedTable = new CombineSource();

    /**
     * Builds the voice's mixer volume. It takes the channel volume, scales it by a curve made from
     * voiceRatios * voiceTimbre and the note's stepT, and by reverbLevel, then applies decay and
     * the two envelopes. Java uses only the low five bits of an int shift count, so the large
     * constants here shift by 13, 15, 15, 8 and 8, and the envelope shifts are 8 and 6.
     */
    private final int computeVolume(byte b, ExperienceTable voice) {
        try {
            volumeCallsA++;
            if (~voiceVolumes[voice.height] == -1) {
                return 0;
            }
            NoteEnvelope texture = voice.texture;
            // Callers in this class pass -99. Any other value also clears looping.
            if (b != -99) {
                looping = false;
            }
            // With the reset values 16383 and 12800, level = (16383 * 12800 + 4096) >> 13 = 25598.
            int level = voiceRatios[voice.height] * voiceTimbre[voice.height] - -4096 >> 1434652397;
            // level is squared, rounded and shifted right by 15, multiplied by stepT, offset by
            // 16384 and shifted by 15 again. For level 25598 the squared term comes to 19997.
            int scaled = 16384 + voice.stepT * (level * level - -16384 >> 1593797711) >> 71002639;
            int master = 128 + reverbLevel * scaled >> 1605781864;
            int volume = voiceVolumes[voice.height] * master + 128 >> 1150315496;
            // Only for decaySpeed > 0. The halving exponent is decaySpeed * stepY / 51200, so by
            // the time advanceVoice's stop test stepY * decaySpeed >= 819200 is met, the volume
            // has been halved 16 times.
            if (~texture.decaySpeed < -1) {
                volume = (int) (Math.pow(0.5, texture.decaySpeed * (1.953125e-05 * voice.stepY)) * volume + 0.5);
            }
            // Envelope entries come in pairs, a position read unsigned and then a gain, and stepD
            // indexes the current pair. The product is shifted right by 6 with 32 added for
            // rounding, so a gain of 64 leaves volume unchanged.
            if (texture.volumeEnvelope != null) {
                int position = voice.offsetX;
                int gain = texture.volumeEnvelope[voice.stepD + 1];
                // True when stepD < length - 2, meaning a following point exists. Gain is then
                // interpolated linearly by offsetX between the two positions, each shifted left by
                // 8. Example: positions 0 and 1 (256 after the shift), gains 64 and 0, offsetX 128
                // gives 64 - 64 * 128 / 256 = 32, which halves the volume.
                if (~(-2 + texture.volumeEnvelope.length) < ~voice.stepD) {
                    int start = (texture.volumeEnvelope[voice.stepD] & 0xff) << -380376344;
                    int end = (texture.volumeEnvelope[2 + voice.stepD] & 0xff) << 247300392;
                    gain += (-gain + texture.volumeEnvelope[3 + voice.stepD]) * (-start + position) / (-start + end);
                }
                volume = volume * gain - -32 >> -613501242;
            }
            // stepB > 0 means the voice was released and its release position has moved. The same
            // interpolation runs over stepS and stepB.
            if (~voice.stepB < -1 && texture.releaseEnvelope != null) {
                int position = voice.stepB;
                int gain = texture.releaseEnvelope[voice.stepS + 1];
                if (~voice.stepS > ~(texture.releaseEnvelope.length - 2)) {
                    int start = (0xff & texture.releaseEnvelope[voice.stepS]) << -261932728;
                    int end = (texture.releaseEnvelope[2 + voice.stepS] & 0xff) << 1203583656;
                    gain += (texture.releaseEnvelope[voice.stepS - -3] - gain) * (-start + position) / (-start + end);
                }
                volume = 32 + volume * gain >> -1007958906;
            }
            return volume;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.UA(" + b + ','
                    + (voice != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Only records the call. The division throws ArithmeticException, wrapped below, whenever (b -
     * 6) / 59 is zero, which is for b from -52 to 64. handleEvent passes -58.
     */
    private final void channelPressure(byte b, int channel, int value) {
        try {
            int check = 53 % ((b - 6) / 59);
            silentCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.NA(" + b + ',' + channel + ',' + value + ')');
        }
    }

    /**
     * While bit 0x4 is set for the channel, sets width to 0 on each voice of that channel in
     * mixer.queue. The guard division throws unless b <= 34 or b >= 126.
     */
    private final void resetHold(int channel, byte b) {
        int debug = client.reentryFlag;
        try {
            noteOffCalls++;
            int check = 96 / ((b - 80) / 46);
            if (~(voiceFlags[channel] & 0x4) != -1) {
                ExperienceTable voice = (ExperienceTable) mixer.queue.popLast((byte) -86);
                // With client.reentryFlag zero, the toggle turns this into a plain walk: test for
                // null, visit the voice, step with advanceCursor. The other queue and ring loops
                // in this class use the same pattern.
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (voice == null) {
                            break;
                        }
                        bool = false;
                    } else {
                        if (voice.height == channel) voice.width = 0;
                        voice = (ExperienceTable) mixer.queue.advanceCursor(-27);
                        bool = true;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.W(" + channel + ',' + b + ')');
        }
    }

    /**
     * Mixes length samples into is from offset, stopping at each due event. It mixes up to the
     * event, runs processEvents, and repeats until the chunk is used or the song unloads. The
     * remainder, or the whole chunk when no song is loaded, is mixed after the loop.
     */
    final synchronized void fillSamples(int[] is, int offset, int length) {
        int debug = client.reentryFlag;
        try {
            if (sequencer.isLoaded()) {
                // Song-time gain per sample.
                int step = tickRate * sequencer.division / AppletBase.lastState;
                do {
                    long l = playbackPosition - -((long) step * length);
                    // The chunk ends at or before the next event, so only time moves forward.
                    if (-l + nextEventTime >= 0L) {
                        playbackPosition = l;
                        if (debug == 0) break;
                    }
                    // Samples needed to reach the event, rounded up. Example: step 1000, position
                    // 0, nextEventTime 2500, length 256. 256000 passes 2500, so count = (2500 +
                    // 999) / 1000 = 3. Three samples are mixed, position becomes 3000, events run,
                    // and 253 samples remain.
                    int count = (int) ((-playbackPosition + (nextEventTime + step - 1L)) / step);
                    playbackPosition += (long) step * count;
                    mixer.fillSamples(is, offset, count);
                    length -= count;
                    offset += count;
                    processEvents((byte) -20);
                } while (sequencer.isLoaded());
            }
            writeCalls++;
            mixer.fillSamples(is, offset, length);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.F(" + (is != null ? "{...}" : "null") + ','
                    + offset + ',' + length + ')');
        }
    }

    // Steps a voice's glide and envelopes; returns true once the voice has finished.
    final boolean advanceVoice(int length, int offset, int guard, ExperienceTable voice, int[] is) {
        int debug = client.reentryFlag;
        try {
            // stepE is the fade length given to rampOut and applyParams: a hundredth of
            // AppletBase.lastState.
            voice.stepE = AppletBase.lastState / 100;
            controlCalls++;
            // stepB >= 0 means released. A released voice with no source, or one whose source has
            // ended, leaves the queue. It also leaves its group slot, but only when stepR > 0 and
            // it still owns that slot.
            if (~voice.stepB <= -1
                    && (voice.animator == null
                        || voice.animator.hasEnded())) {
                voice.reset(26043);
                voice.unlink((byte) 70);
                if (~voice.stepR < -1
                        && (voice
                            == voiceSlots[voice.height][voice.stepR]))
                    voiceSlots[voice.height][voice.stepR] = null;
                return true;
            }
            // Glide: stepU counts down from 4096, the value noteOn sets, by round(16 *
            // 2^(voicePitchBend / 2032)). At the reset value 8192 that is 262 per call, so a glide
            // lasts 16 calls.
            int glide = voice.stepU;
            if (glide > 0) {
                int remaining = glide - (int) (Math.pow(2.0, 0.0004921259842519685 * voicePitchBend[voice.height]) * 16.0 + 0.5);
                if (remaining < 0) remaining = 0;
                voice.stepU = remaining;
            }
            voice.animator.setRate(computeRate(5153, voice));
            NoteEnvelope texture = voice.texture;
            // stepP is the vibrato phase. stepH counts calls for computeRate's vibrato fade-in.
            voice.stepP += texture.vibratoRate;
            voice.stepH++;
            boolean finished = false;
            // d is the sounding pitch relative to note 60 divided by 196608. Pitch is measured in
            // units of 256 per note number: the note offset is shifted left by 8, and the glide
            // offset is stepX * stepU >> 12. Note 72 gives d = 3072 / 196608 = 1/64, so a scale of
            // 64 doubles the step.
            double d = ((voice.stepF - 60 << -1894924344)
                        + (voice.stepX * voice.stepU >> -1497327220))
                       * 5.086263020833333e-06;
            // Throws ArithmeticException unless guard <= 0 or guard >= 78.
            int check = -116 % ((39 - guard) / 39);
            // The decay counter grows by 128 per call when decayScale is not positive, and
            // otherwise by round(128 * 2^(d * decayScale)). With a positive scale, notes above 60
            // therefore decay faster.
            if (texture.decaySpeed > 0) {
                if (texture.decayScale <= 0) {
                    voice.stepY += 128;
                    if (debug != 0)
                        voice.stepY
                                += (int) (128.0 * Math.pow(2.0, d * texture.decayScale) + 0.5);
                } else {
                    voice.stepY
                            += (int) (128.0 * Math.pow(2.0, d * texture.decayScale) + 0.5);
                }
                // Same threshold at which computeVolume has halved the level 16 times.
                if (voice.stepY * texture.decaySpeed >= 819200) finished = true;
            }
            // offsetX advances like stepY but uses envelopeScale. The loop then moves stepD
            // forward one pair at a time past each point whose position, shifted into the 0xff00
            // range, lies below offsetX.
            if (texture.volumeEnvelope != null) {
                boolean scanning = debug == 0;
                if (~texture.envelopeScale >= -1) {
                    voice.offsetX += 128;
                    if (debug != 0)
                        voice.offsetX
                                += (int) (128.0 * Math.pow(2.0, d * texture.envelopeScale) + 0.5);
                } else {
                    voice.offsetX
                            += (int) (128.0 * Math.pow(2.0, d * texture.envelopeScale) + 0.5);
                }
                while (true) {
                    if (scanning) {
                        if (~voice.stepD > ~(-2 + texture.volumeEnvelope.length)
                                && (texture.volumeEnvelope[2 + voice.stepD] << -135454648 & 0xff00) < voice.offsetX) {
                            scanning = false;
                            continue;
                        }
                        // Reaching the last pair ends the voice when that pair's gain is zero. A
                        // nonzero final gain keeps the voice sounding.
                        if (~voice.stepD == ~(texture.volumeEnvelope.length - 2)
                                && ~texture.volumeEnvelope[1 + voice.stepD] == -1) finished = true;
                        break;
                    }
                    voice.stepD += 2;
                    scanning = true;
                }
            }
            // The release envelope advances only when four things hold: the voice was released,
            // sustain bit 0x1 is clear, and the voice either has no group (stepR < 0) or is no
            // longer its group's current voice.
            if (~voice.stepB <= -1 && texture.releaseEnvelope != null
                    && (~(voiceFlags[voice.height] & 0x1) == -1)
                    && ((~voice.stepR > -1)
                        || voice != voiceSlots[voice.height][voice.stepR])) {
                boolean scanning = debug == 0;
                if (~texture.releaseScale >= -1) {
                    voice.stepB += 128;
                    if (debug != 0)
                        voice.stepB
                                += (int) (128.0 * Math.pow(2.0, texture.releaseScale * d) + 0.5);
                } else {
                    voice.stepB
                            += (int) (128.0 * Math.pow(2.0, texture.releaseScale * d) + 0.5);
                }
                while (true) {
                    if (scanning) {
                        if (~voice.stepS > ~(-2 + texture.releaseEnvelope.length)
                                && (texture.releaseEnvelope[2 + voice.stepS] << -1616543512 & 0xff00) < voice.stepB) {
                            scanning = false;
                            continue;
                        }
                        // For the release envelope, reaching the last pair always ends the voice.
                        if (~(-2 + texture.releaseEnvelope.length) == ~voice.stepS) finished = true;
                        break;
                    }
                    voice.stepS += 2;
                    scanning = true;
                }
            }
            // On finishing, the voice fades over stepE. It then renders, or drains without output,
            // this chunk so the fade is heard. A source that is still active goes to mixer.mixer
            // to finish on its own, and the voice is reset. Only a released voice is unlinked.
            if (finished) {
                voice.animator.rampOut(voice.stepE);
                if (is == null) {
                    voice.animator.drainQueue(length);
                    if (debug != 0)
                        voice.animator.fillSamples(is, offset, length);
                } else {
                    voice.animator.fillSamples(is, offset, length);
                }
                if (voice.animator.isActive())
                    mixer.mixer.addNode(voice.animator);
                voice.reset(26043);
                if (~voice.stepB <= -1) {
                    voice.unlink((byte) 114);
                    if (voice.stepR > 0
                            && (voiceSlots[voice.height][voice.stepR]
                                == voice))
                        voiceSlots[voice.height][voice.stepR] = null;
                }
                return true;
            }
            // Still playing: the rate was already set above, so this applies the volume and pan
            // over a stepE ramp.
            voice.animator.applyParams(voice.stepE, computeVolume((byte) -99, voice),
                                    computePan((byte) 121, voice));
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.AA(" + length + ',' + offset + ',' + guard + ','
                    + (voice != null ? "{...}" : "null") +
                    ',' + (is != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Returns true when bool is false. With bool true, it returns true only for a voice without a
     * source, unlinking it and clearing its slot if it was released. false means the voice has a
     * source to render.
     */
    final boolean renderVoice(ExperienceTable voice, boolean bool) {
        try {
            finishCalls++;
            if (!bool) return true;
            if (voice.animator == null) {
                if (~voice.stepB <= -1) {
                    voice.unlink((byte) 60);
                    if (voice.stepR > 0
                            && (voiceSlots[voice.height][voice.stepR]
                                == voice))
                        voiceSlots[voice.height][voice.stepR] = null;
                }
                return true;
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.MA(" + (voice != null ? "{...}" : "null") + ',' + bool + ')');
        }
    }

    /**
     * Clears the sequencer and the pending song. Only b == 58 goes on to reset channels, and 58 ^
     * 0x17ce = 6132, the guard that also restores programs. bool true cuts voices at once; false
     * lets them release.
     */
    private final synchronized void stopPlayback(byte b, boolean bool) {
        try {
            resetCalls++;
            sequencer.clear();
            pendingTrack = null;
            if (b != 58) return;
            resetAllChannels(bool, b ^ 0x17ce);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.QA(" + b + ',' + bool + ')');
        }
    }

    /**
     * Records the program and stores its bank part through Buffer3.and with -128 (~0x7f), so later
     * program changes keep that bank. Only guard 26314 switches the channel through changeProgram.
     */
    private final void applyProgram(int program, int channel, int guard) {
        try {
            setProgramCalls++;
            channelProgramCopy[channel] = program;
            channelBanks[channel] = Buffer3.and(program, -128);
            if (guard != 26314)
                return;
            changeProgram(program, -11730, channel);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.H(" + program + ',' + channel + ',' + guard + ')');
        }
    }

    /**
     * Starts a voice for note on channel. The voice takes its sample, group, pan, loop flag and
     * tuning from the channel's patch, is entered in voiceOwners and its group slot, and is queued
     * in mixer.queue for advanceVoice to step.
     */
    private final void noteOn(byte b, int channel, int velocity, int note) {
        int debug = client.reentryFlag;
        try {
            pumpCalls++;
            // Releases any voice already held on this note first. With handleEvent's -70, b - 21
            // is -91, which passes noteOff's guard.
            noteOff(b - 21, channel, note, 64);
            // When the glide bit is set, no new voice is made. Instead, the first held voice of
            // this channel in the queue is retuned to the new note.
            if ((0x2 & voiceFlags[channel]) != 0) {
                ExperienceTable voice = (ExperienceTable) mixer.queue.popFirst(false);
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (voice == null) break;
                        bool = false;
                    } else {
                        if (((~channel == ~voice.height)
                             && ~voice.stepB > -1)) {
                            voiceOwners[channel][voice.stepF] = null;
                            voiceOwners[channel][note] = voice;
                            // pitch is the voice's sounding pitch, including its glide offset.
                            // After stepZ moves to the new note, stepX is set so that stepX * 4096
                            // >> 12 equals pitch - stepZ: the sound starts where it was and slides
                            // as stepU falls. Example: held note 60 with no tuning at stepZ 15360,
                            // new note 64. stepZ becomes 16384 and stepX -1024, so the sounding
                            // pitch stays 15360.
                            int pitch = (voice.stepZ
                                         + ((voice.stepX * voice.stepU) >> 1304189964));
                            voice.stepZ += -voice.stepF + note << -92771448;
                            voice.stepU = 4096;
                            voice.stepX = pitch + -voice.stepZ;
                            voice.stepF = note;
                            return;
                        }
                        voice = ((ExperienceTable) mixer.queue.takeCursor(-95));
                        bool = true;
                    }
                }
            }
            // For handleEvent's -70, b + 191 is 121. A missing patch, or no sample for this note,
            // means nothing sounds.
            AnimSequence patch = (AnimSequence) loadedBanks.get(b + 191, channelPrograms[channel]);
            if (patch == null) return;
            Sound sound = patch.frames[note];
            if (sound == null) return;
            ExperienceTable voice = new ExperienceTable();
            voice.model = sound;
            voice.height = channel;
            voice.listener = patch;
            voice.texture = patch.frameGroups[note];
            // stepR is the note's group, stepF the note, and stepQ the patch pan read unsigned,
            // which computePan uses.
            voice.stepR = patch.byteDeltas[note];
            voice.stepF = note;
            // stepT = (1024 + noteVolume * velocity * velocity * patch.frameCount) >> 11; the 1024
            // rounds to nearest.
            voice.stepT = 1024 + patch.byteValues[note] * velocity * (velocity * patch.frameCount) >> 370871659;
            voice.stepQ = patch.values[note] & 0xff;
            // Base pitch is note << 8 minus the low 15 bits of shortDeltas. A negative shortDeltas
            // entry marks a looping note: it sets setLoopCount(-1) and picks the looped branch of
            // setStartPosition.
            voice.stepZ = (note << -623388408) - (0x7fff & patch.shortDeltas[note]);
            // stepB -1 marks a held voice. Release sets it to 0, and advanceVoice counts up from
            // there. The envelope counters restart at 0.
            voice.stepB = -1;
            voice.offsetX = 0;
            voice.stepD = 0;
            voice.stepY = 0;
            voice.stepS = 0;
            // If voicePanning is 0, the sample starts at its beginning at the computed volume.
            // Otherwise it starts at volume 0 from setStartPosition's offset, and advanceVoice's
            // applyParams brings in the level. Here b + 5223 gives 5153, the value computeRate
            // needs in order to skip resetHold.
            if (~voicePanning[channel] == -1) {
                voice.animator = (SoundSource.create(sound, computeRate(5153, voice),
                                                computeVolume((byte) -99, voice),
                                                computePan((byte) 125, voice)));
                if (debug != 0) {
                    voice.animator = (SoundSource.create(sound,
                                                    computeRate(b + 5223, voice), 0,
                                                    computePan((byte) 103, voice)));
                    setStartPosition((~patch.shortDeltas[note] > -1),
                            voice, (byte) -128);
                }
            } else {
                voice.animator = (SoundSource.create(sound, computeRate(b + 5223, voice),
                                                0, computePan((byte) 103, voice)));
                setStartPosition((~patch.shortDeltas[note] > -1),
                        voice, (byte) -128);
            }
            if (~patch.shortDeltas[note] > -1)
                voice.animator.setLoopCount(-1);
            // A voice still held in the same group is released and loses its owner entry before
            // this voice takes the slot.
            if (voice.stepR >= 0) {
                ExperienceTable previous = voiceSlots[channel][voice.stepR];
                if (previous != null && previous.stepB < 0) {
                    voiceOwners[channel][previous.stepF] = null;
                    previous.stepB = 0;
                }
                voiceSlots[channel][voice.stepR] = voice;
            }
            mixer.queue.insertAfter(voice, -84);
            voiceOwners[channel][note] = voice;
            // handleEvent passes -70, so calls from there return here.
            if (b == -70) return;
            computeRate(-63, null);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.Q(" + b + ',' + channel + ',' + velocity + ',' + note
                    + ')');
        }
    }

    /**
     * A negative channel sets all 16 channels; otherwise only the given one. Any guard other than
     * 16 also overwrites reverbLevel.
     */
    final synchronized void setChannelVolume(int channel, int guard, int volume) {
        int debug = client.reentryFlag;
        try {
            if (guard != 16) reverbLevel = -116;
            updateCalls++;
            if (~channel > -1) {
                int index = 0;
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (~index <= -17) break;
                        bool = false;
                    } else {
                        voiceVolumes[index] = volume;
                        index++;
                        bool = true;
                    }
                }
            } else
                voiceVolumes[channel] = volume;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.EA(" + channel + ',' + guard + ',' + volume + ')');
        }
    }

    /**
     * Stores the master volume that computeVolume scales by, with 256 as unity. Throws unless b <=
     * -93 or b >= 3.
     */
    final synchronized void setMasterVolume(byte b, int db) {
        try {
            int check = 3 / ((-45 - b) / 48);
            reverbLevel = db;
            levelCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.FA(" + b + ',' + db + ')');
        }
    }

    /**
     * Lets go of every loaded patch: each leaves loadedBanks, so the next song's loadPatches reads
     * its patches from the archive again.
     */
    final synchronized void releasePatches(int guard) {
        int debug = client.reentryFlag;
        try {
            // Each patch is unlinked from the ring before the walk fetches the next one.
            AnimSequence patch = (AnimSequence) loadedBanks.firstNode((byte) -103);
            boolean bool = debug == 0;
            while (true) {
                if (bool) {
                    if (patch == null) break;
                    bool = false;
                } else {
                    patch.unlink(117);
                    patch = ((AnimSequence) loadedBanks.pollNext(true));
                    bool = true;
                }
            }
            if (guard != -757903192) pendingIndex = -21;
            registerCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.S(" + guard + ')');
        }
    }

    /**
     * Together with firstSource returning mixer, a walk over this player's child sources yields
     * only the mixer.
     */
    final synchronized MixSource nextSource() {
        try {
            getCalls++;
            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.C(" + ')');
        }
    }

    /**
     * bool true cuts every voice through stopVoices. false marks them released through
     * releaseChannelVoices so their envelopes fade them, and with a nonzero reentryFlag it also
     * cuts them. All 16 channels then get controller defaults.
     */
    private final void resetAllChannels(boolean bool, int guard) {
        int debug = client.reentryFlag;
        try {
            if (!bool) {
                releaseChannelVoices(-1, true);
                if (debug != 0) stopVoices(83, -1);
            } else
                stopVoices(83, -1);
            clearFlagCalls++;
            resetChannel(-1, 8192);
            if (guard != 6132) return;
            // With guard 6132, restores programs and bank bits from channelProgramCopy.
            // channelPrograms is written directly here, so voiceSlots rows are not cleared the way
            // changeProgram clears them.
            int index = 0;
            boolean copying = debug == 0;
            while (true) {
                if (copying) {
                    if (index >= 16) break;
                    copying = false;
                } else {
                    channelPrograms[index] = channelProgramCopy[index];
                    index++;
                    copying = true;
                }
            }
            int bankIndex = 0;
            boolean masking = debug == 0;
            while (true) {
                if (masking) {
                    if (bankIndex >= 16) break;
                    masking = false;
                } else {
                    channelBanks[bankIndex] = Buffer3.and(-128, channelProgramCopy[bankIndex]);
                    bankIndex++;
                    masking = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.BA(" + bool + ',' + guard + ')');
        }
    }

    /**
     * Applies the program with the guard that makes applyProgram switch the channel. Throws unless
     * b <= -89 or b >= 11.
     */
    final synchronized void setProgram(byte b, int program, int channel) {
        try {
            applyProgram(program, channel, 26314);
            int check = 0 % ((b - -39) / 50);
            noteOnCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.N(" + b + ',' + program + ',' + channel + ')');
        }
    }

    /**
     * Plays the song from position 0, using bool as the loop flag and cutting current voices.
     * Throws unless b <= -117 or b >= -11; processEvents passes 44.
     */
    final synchronized void playSong(byte b, MidiSong song, boolean bool) {
        try {
            startSong(0, bool, true, song);
            playTrackCalls++;
            int check = -14 / ((b - -64) / 53);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.GA(" + b + ','
                    + (song != null ? "{...}" : "null") + ',' + bool
                    + ')');
        }
    }

    /**
     * handleEvent passes 116, which returns at the first test, so key pressure changes no sound.
     */
    private final void keyPressure(int guard, int note, int value, int channel) {
        try {
            advanceCalls++;
            if (guard >= 67) return;
            setEnvelope(-119, -43, (byte) -101);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.K(" + guard + ',' + note + ',' + value + ','
                    + channel + ')');
        }
    }

    /**
     * Returns 0 to 16384 from the channel pan voiceTuning and the patch pan stepQ, shifted by 6.
     * The half of the channel range the pan lies in pulls the patch pan toward that edge. At
     * channel pan 8192 the result is stepQ * 128, so stepQ 64 gives 8192 and 128 gives 16384;
     * channel pan 0 gives 0. The fixed 38 is returned only when b <= 95.
     */
    private final int computePan(byte b, ExperienceTable voice) {
        try {
            volumeCalls++;
            if (b <= 95) return 38;
            int pan = voiceTuning[voice.height];
            if (pan >= 8192)
                return -(32 + (128 - voice.stepQ) * (-pan + 16384) >> -1162049530) + 16384;
            return 32 + voice.stepQ * pan >> 247042630;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.R(" + b + ','
                    + (voice != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * voiceDecayRates = round(2097152 * 2^(value * 9 / 16384)). The reset value 8192 gives 2^4.5
     * and 47453133; value 0 gives 2097152. b <= 92 also clears currentInstrument.
     */
    private final void setEnvelope(int value, int channel, byte b) {
        try {
            setEnvelopeCalls++;
            if (b <= 92) currentInstrument = null;
            voiceEnvelopes[channel] = value;
            voiceDecayRates[channel]
                    = (int) (Math.pow(2.0, 0.00054931640625 * value) * 2.097152E06 + 0.5);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.O(" + value + ',' + channel + ',' + b + ')');
        }
    }

    /**
     * Clears the song and resets the channels. bool chooses between cutting voices and releasing
     * them.
     */
    final synchronized void stop(boolean bool) {
        try {
            pauseCalls++;
            stopPlayback((byte) 58, bool);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.PA(" + bool + ')');
        }
    }

    /**
     * A new program clears all 128 group slots of the channel, so no voice of the old patch keeps
     * a slot; voices already playing continue. applyProgram and handleEvent pass -11730, which
     * returns before seekTo.
     */
    private final void changeProgram(int program, int guard, int channel) {
        int debug = client.reentryFlag;
        try {
            if (channelPrograms[channel] != program) {
                channelPrograms[channel] = program;
                int index = 0;
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (~index <= -129) break;
                        bool = false;
                    } else {
                        voiceSlots[channel][index] = null;
                        index++;
                        bool = true;
                    }
                }
            }
            resetBankCalls++;
            if (guard == -11730)
                return;
            seekTo((byte) 55, 115L);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.V(" + program + ',' + guard + ',' + channel + ')');
        }
    }

    /**
     * For each patch entry in the song, takes the patch from loadedBanks, or reads it from archive
     * and inserts it. It then asks the patch to load frames for entry.sequenceArg, with an
     * optional rate. Returns false while any patch or frame load is not ready, and calls
     * song.endLoad only on a full pass. It can be called again until it returns true without
     * re-reading patches already in the ring.
     */
    final synchronized boolean loadPatches(int guard, SoundLoader cache, int rate, MidiSong song, ArchiveCache2 archive) {
        int debug = client.reentryFlag;
        try {
            song.beginLoad();
            resetVoiceCalls++;
            boolean bool = true;
            if (guard < 44) {
                // clearPatches acts only on -96, so this call with 9 returns at once.
                clearPatches((byte) 9);
            }
            int[] is = null;
            // A rate of 0 or less passes null to loadFrames.
            if (rate > 0) is = new int[]{rate};
            PatchEntry entry = (PatchEntry) song.tracks.firstNode((byte) -115);
            boolean scanning = debug == 0;
            while (true) {
                if (scanning) {
                    if (entry == null) {
                        if (bool) song.endLoad();
                        return bool;
                    }
                    scanning = false;
                    continue;
                }
                int id = (int) entry.key;
                AnimSequence patch = (AnimSequence) loadedBanks.get(124, id);
                loading: {
                    if (patch == null) {
                        patch = StateReset.loadArchive(archive, 0, id);
                        if (patch == null) {
                            bool = false;
                            // A patch that cannot be read is neither inserted nor asked for
                            // frames; the walk moves to the next entry.
                            if (debug == 0) break loading;
                        }
                        loadedBanks.insertAfter(4070, id, patch);
                    }
                    if (!patch.loadFrames(true, cache, is, entry.sequenceArg)) bool = false;
                }
                entry = (PatchEntry) song.tracks.pollNext(true);
                scanning = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.IA(" + guard + ','
                    + (cache != null ? "{...}" : "null") + ',' + rate + ','
                    + (song != null ? "{...}" : "null") + ','
                    + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Positions are in 1/256 of a sample (length << 8 is the end). Without looping, voicePanning *
     * length >> 6 maps 0 to 16384 onto the whole sample: 8192 with 1000 samples gives 128000,
     * which is sample 500.
     */
    final void setStartPosition(boolean bool, ExperienceTable voice, byte b) {
        try {
            startVoiceCalls++;
            // noteOn passes -128, so nextEventTime is left alone.
            if (b >= -53) nextEventTime = 22L;
            int length = voice.model.samples.length;
            int position;
            if (!bool || !voice.model.looped) {
                position = (int) ((long) voicePanning[voice.height] * length >> -1795172218);
                if (client.reentryFlag == 0) {
                    voice.animator.setPosition(position);
                    return;
                }
            }
            // A looped sample spans one forward pass plus a return to loopStart. A position past
            // the end is reflected and played backwards. Example: length 1000, loopStart 200,
            // voicePanning 12288 gives 12288 * 1800 >> 6 = 345600, which is at least 256000, so
            // playback runs backwards from 2 * 256000 - 345600 - 1 = 166399.
            int span = length + length - voice.model.loopStart;
            int limit = length << 8;
            position = (int) ((long) voicePanning[voice.height] * span >> 1788320774);
            if (limit <= position) {
                voice.animator.setBackwards(true);
                position = -1 + limit + (limit + -position);
            }
            voice.animator.setPosition(position);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.OA(" + bool + ','
                    + (voice != null ? "{...}" : "null") + ','
                    + b + ')');
        }
    }

    /**
     * Runs every event due at the current tick across all tracks, then stores the next due track,
     * tick and time.
     */
    private final void processEvents(byte b) {
        int debug = client.reentryFlag;
        try {
            if (b > -2) voiceVolumes = null;
            pumpCallsB++;
            int track = eventCursor;
            int tick = eventIndex;
            long time = nextEventTime;
            // Switching to the pending song: startSong receives pendingTrack as its argument
            // before its stopPlayback clears the field. The recursive call then handles the new
            // song's first tick.
            if (pendingTrack != null && ~pendingIndex == ~tick) {
                startSong(0, looping, pendingFlag, pendingTrack);
                processEvents((byte) -114);
                return;
            }
            while (eventIndex == tick) {
                // Reads this track's events while it stays on the tick. Event value 1 marks the
                // end of a track. Values with bit 0x80 set go to handleEvent, and each event is
                // followed by reading the next delta.
                while (~sequencer.trackTicks[track] == ~tick) {
                    sequencer.selectTrack(track);
                    int event = sequencer.readEvent(track);
                    if (event != 1) {
                        if (~(event & 0x80) != -1)
                            handleEvent((byte) 115, event);
                        sequencer.readDelta(track);
                        sequencer.saveTrack(track);
                        continue;
                    }
                    sequencer.endTrack();
                    sequencer.saveTrack(track);
                    // Once all tracks have ended, one of three things happens: the pending song
                    // starts, a looping song rewinds, or the song ends with channels reset and
                    // programs restored. A song whose end falls at tick 0 is not rewound.
                    if (sequencer.allTracksEnded()) {
                        if (pendingTrack != null) {
                            playSong((byte) 44, pendingTrack, looping);
                            processEvents((byte) -18);
                            return;
                        }
                        if (looping && tick != 0) {
                            sequencer.rewind(time);
                            if (debug == 0) break;
                        }
                        resetAllChannels(true, 6132);
                        sequencer.clear();
                        return;
                    }
                    break;
                }
                // The outer loop continues while nextTrack still points at the same tick.
                track = sequencer.nextTrack();
                tick = sequencer.trackTicks[track];
                time = sequencer.tickToTime(tick);
            }
            eventCursor = track;
            nextEventTime = time;
            eventIndex = tick;
            // When pendingIndex comes before the next real event, the switch becomes the next
            // stop, with eventCursor set to -1.
            if (pendingTrack != null
                    && ~pendingIndex > ~tick) {
                eventIndex = pendingIndex;
                eventCursor = -1;
                nextEventTime = sequencer.tickToTime(eventIndex);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.P(" + b + ')');
        }
    }

    /**
     * Reads id, value and flag from each file of the named group. Files with flag 1 are skipped
     * unless bool is true. A missing group yields an empty list, and a group argument other than 1
     * yields null.
     */
    static final IndexList loadSampleBank(boolean bool, ArchiveCache2 archive,
                                  int group, String string) {
        int debug = client.reentryFlag;
        try {
            loadCalls++;
            int groupId = archive.getGroupId(false, string);
            if (groupId == -1) return new IndexList(0);
            int[] is
                    = archive.getFileIds(groupId, (byte) 31);
            if (group != 1) return null;
            IndexList list
                    = new IndexList(is.length);
            int index = 0;
            int file = 0;
            boolean scanning = debug == 0;
            while (true) {
                if (scanning) {
                    if (~index <= ~list.count) return list;
                    scanning = false;
                    continue;
                }
                ByteReader reader
                        = new ByteReader(archive.getFile(groupId, -18047, is[file++]));
                int id = reader.readId(-16516);
                int value = reader.readValue((byte) 36);
                int flag = reader.readFlag((byte) 64);
                // Each skipped file lowers count, so every file is read exactly once. Example: 3
                // files, the middle one flagged, bool false. count drops from 3 to 2, files 0 and
                // 2 are stored at indexes 0 and 1, and the loop stops at index 2, leaving the
                // third slot unset.
                if (!bool && flag == 1) {
                    list.count--;
                    if (debug == 0) {
                        scanning = true;
                        continue;
                    }
                }
                list.keys[index] = id;
                list.values[index] = value;
                index++;
                scanning = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.RA(" + bool + ',' + (archive != null ? "{...}" : "null") +
                    ',' + group + ','
                    + (string != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reports no samples of its own; output comes through the mixer.
     */
    final synchronized int sampleCount() {
        try {
            getStatusCalls++;
            return 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.D(" + ')');
        }
    }

    /**
     * Starts the song and then seeks to l * division. That is playbackPosition's unit, which grows
     * by tickRate * division every AppletBase.lastState samples. seekTo gets -39, so its
     * end-of-song reset gets guard 6132.
     */
    final synchronized void playSongAt(boolean bool, boolean bool1, boolean bool2,
                                           MidiSong song,
                                           long l) {
        try {
            if (bool1) voicePanning = null;
            startCalls++;
            startSong(0, bool, bool2, song);
            seekTo((byte) -39, sequencer.division * l);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.T(" + bool + ',' + bool1 + ',' + bool2
                    + ',' + (song != null ? "{...}" : "null")
                    + ',' + l + ')');
        }
    }

    /**
     * Stores the 14-bit bend; handleEvent passes guard -1.
     */
    private final void setPitchBend(int value, int guard, int channel) {
        try {
            pitchBendCalls++;
            if (guard != -1)
                voiceOffsets = null;
            voiceOffsets[channel] = value;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.VA(" + value + ',' + guard + ',' + channel + ')');
        }
    }

    /**
     * Pitch is measured in units where 256 is one note number (stepZ = note << 8), and 3072 units
     * double the rate. It sums three parts: the base pitch, the glide offset stepX * stepU >> 12,
     * and the bend voiceGain * (bend - 8192) >> 12. Example: gain 256 with bend 16383 adds 511,
     * almost two notes up.
     */
    private final int computeRate(int guard, ExperienceTable voice) {
        try {
            pitchCalls++;
            int pitch = (voice.stepZ
                         + ((voice.stepX * voice.stepU) >> 1421019980) +
                         ((voiceGain[voice.height]
                           * (-8192 + voiceOffsets[voice.height]))
                          >> -104161524));
            NoteEnvelope texture = voice.texture;
            // Vibrato runs when its rate is positive and either the patch depth or the mod wheel
            // is positive. The depth is vibratoDepth << 2, faded in linearly over vibratoDelay <<
            // 1 calls of stepH, plus voiceModDepth >> 7. It is multiplied by the sine of the
            // phase, with 512 phase steps per cycle (2 pi / 512).
            if (texture.vibratoRate > 0
                    && (~texture.vibratoDepth < -1
                        || voiceModDepth[voice.height] > 0)) {
                int depth = texture.vibratoDepth << 956532098;
                int delay = texture.vibratoDelay << 1779276609;
                if (delay > voice.stepH)
                    depth = depth * voice.stepH / delay;
                pitch
                        += ((int) ((depth
                                    + (voiceModDepth[voice.height] >> 2024843815))
                                   * Math.sin(0.01227184630308513
                                              * (voice.stepP & 0x1ff))));
            }
            // Only guard 5153 skips resetHold; noteOn and advanceVoice pass it.
            if (guard != 5153)
                resetHold(19, (byte) 55);
            // Rate is 256 times sampleRate over AppletBase.lastState, scaled by 2^(pitch / 3072)
            // and kept at 1 or more. A sample whose rate equals lastState, at pitch 0, gives 256.
            int rate = (int) (256 * voice.model.sampleRate
                              * Math.pow(2.0, 0.0003255208333333333 * pitch)
                              / AppletBase.lastState + 0.5);
            if (rate >= 1)
                return rate;
            return 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.J(" + guard + ','
                    + (voice != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Replays the song up to time l without sounding notes. Messages with status 144 are skipped
     * and all others go to handleEvent, so programs and controllers match the seek point. It
     * returns as soon as the next event lies after l.
     */
    private final void seekTo(byte b, long l) {
        int debug = client.reentryFlag;
        try {
            if (b != -39) voicePitchBend = null;
            seekCallsB++;
            boolean bool = debug == 0;
            outer:
            while (true) {
                if (!bool) {
                    int track = eventCursor;
                    int tick = eventIndex;
                    long time = nextEventTime;
                    boolean checking = debug == 0;
                    while (true) {
                        step: {
                            if (checking) {
                                if (eventIndex != tick) {
                                    nextEventTime = time;
                                    eventIndex = tick;
                                    eventCursor = track;
                                    bool = true;
                                    continue outer;
                                }
                            } else {
                                sequencer.selectTrack(track);
                                int event = sequencer.readEvent(track);
                                if (event == 1) {
                                    sequencer.endTrack();
                                    sequencer.saveTrack(track);
                                    if (sequencer.allTracksEnded()) {
                                        if (looping && ~tick != -1) {
                                            sequencer.rewind(time);
                                            if (debug == 0) break step;
                                        }
                                        // With b = -39, b ^ 0xffffe82d is 6132, so programs are
                                        // restored at the end of the song.
                                        resetAllChannels(true, b ^ 0xffffe82d);
                                        sequencer.clear();
                                        return;
                                    }
                                    break step;
                                }
                                if ((event & 0x80) != 0
                                        && (event & 0xf0) != 144)
                                    handleEvent((byte) 112, event);
                                sequencer.readDelta(track);
                                sequencer.saveTrack(track);
                            }
                            if (~sequencer.trackTicks[track] == ~tick) {
                                checking = false;
                                continue;
                            }
                        }
                        // playbackPosition follows the last processed tick, not l itself.
                        playbackPosition = time;
                        track = sequencer.nextTrack();
                        tick = sequencer.trackTicks[track];
                        time = sequencer.tickToTime(tick);
                        checking = true;
                    }
                }
                // Returns when nextEventTime > l. Because the toggle starts true, this test runs
                // before any event is read.
                if (~l > ~nextEventTime) return;
                bool = false;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.TA(" + b + ',' + l + ')');
        }
    }

    /**
     * Reports whether a song is loaded. The sequencer is cleared when a song without looping ends,
     * or by stop.
     */
    final synchronized boolean isPlaying(int guard) {
        try {
            if (guard != -2580) noteOff(37, 29, -66, 53);
            busyCalls++;
            return sequencer.isLoaded();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.SA(" + guard + ')');
        }
    }

    /**
     * A negative channel resets all 16 channels, each with pan 8192 whatever pan was given.
     * Otherwise it restores one channel's controller defaults.
     */
    private final void resetChannel(int channel, int pan) {
        int debug = client.reentryFlag;
        try {
            resetChannelCalls++;
            if (~channel > -1) {
                channel = 0;
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (~channel <= -17) break;
                        bool = false;
                    } else {
                        resetChannel(channel, 8192);
                        channel++;
                        bool = true;
                    }
                }
            } else {
                voiceTimbre[channel] = 12800;
                voiceTuning[channel] = pan;
                voiceRatios[channel] = 16383;
                voiceOffsets[channel] = 8192;
                voiceModDepth[channel] = 0;
                voicePitchBend[channel] = 8192;
                // releaseSustained and resetHold act only while bits 0x2 and 0x4 are set, so they
                // must run before voiceFlags is cleared.
                releaseSustained((byte) 85, channel);
                resetHold(channel, (byte) 126);
                voiceFlags[channel] = 0;
                // 32767 differs from 16384, so data entry changes nothing until controllers 100
                // and 101 select that parameter.
                voiceSustain[channel] = 32767;
                voiceGain[channel] = 256;
                voicePanning[channel] = 0;
                setEnvelope(8192, channel, (byte) 97);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.I(" + channel + ',' + pan + ')');
        }
    }

    /**
     * With the glide bit set, releases held voices of the channel whose note no longer has an
     * owner, which are the voices noteOff left sounding.
     */
    private final void releaseSustained(byte b, int channel) {
        int debug = client.reentryFlag;
        try {
            if ((voiceFlags[channel] & 0x2) != 0) {
                ExperienceTable voice = (ExperienceTable) mixer.queue.popLast((byte) -86);
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (voice == null) break;
                        bool = false;
                    } else {
                        if ((~voice.height == ~channel
                             && voiceOwners[channel][voice.stepF] == null
                             && voice.stepB < 0))
                            voice.stepB = 0;
                        voice = (ExperienceTable) mixer.queue.advanceCursor(-74);
                        bool = true;
                    }
                }
            }
            if (b <= 79) currentInstrument = null;
            releaseCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.LA(" + b + ',' + channel + ')');
        }
    }

    /**
     * Both static references become null for any b.
     */
    public static void clearStatics(byte b) {
        try {
            sharedTable = null;
            if (b != 63) sharedTable = null;
            currentInstrument = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.HA(" + b + ')');
        }
    }

    /**
     * Cuts voices immediately: all of them for a negative channel. Each source fades over a
     * hundredth of AppletBase.lastState, passing through mixer.mixer if still active. A held
     * voice's owner entry is cleared and the voice is unlinked. A guard of 31 or less also clears
     * the statics.
     */
    private final void stopVoices(int guard, int channel) {
        int debug = client.reentryFlag;
        try {
            stopCalls++;
            ExperienceTable voice = (ExperienceTable) mixer.queue.popLast((byte) -86);
            boolean bool = debug == 0;
            while (true) {
                if (bool) {
                    if (voice == null) break;
                    bool = false;
                } else {
                    if (~channel > -1 || ~voice.height == ~channel) {
                        if (voice.animator != null) {
                            voice.animator.rampOut(AppletBase.lastState / 100);
                            if (voice.animator.isActive())
                                mixer.mixer.addNode(voice.animator);
                            voice.reset(26043);
                        }
                        if (~voice.stepB > -1)
                            voiceOwners[voice.height][voice.stepF] = null;
                        voice.unlink((byte) 85);
                    }
                    voice = (ExperienceTable) mixer.queue.advanceCursor(-53);
                    bool = true;
                }
            }
            if (guard <= 31) clearStatics((byte) -34);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.KA(" + guard + ',' + channel + ')');
        }
    }

    /**
     * Returns the master volume. Any guard other than 2097152 first sets it to 43.
     */
    final int getMasterVolume(int guard) {
        try {
            reverbCalls++;
            if (guard != 2097152)
                reverbLevel = 43;
            return reverbLevel;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.JA(" + guard + ')');
        }
    }

    // Dispatches one packed MIDI message: status in the low byte, data bytes above it.
    private final void handleEvent(byte b, int message) {
        int debug = client.reentryFlag;
        try {
            midiEventCalls++;
            // Statuses handled: 128 note off, 144 note on, 160 key pressure, 176 controller, 192
            // program, 208 channel pressure, 224 pitch bend, and a low byte of 0xff for reset. The
            // first data byte sits in bits 8 to 14 and the second in bits 16 to 22; the shift
            // counts reduce to 8 and 16.
            int status = message & 0xf0;
            if (~status == -129)
                noteOff(-106, message & 0xf, (0x7f66 & message) >> 1448554568,
                    0x7f & message >> -795442480);
            else if (status == 144) {
                int channel = message & 0xf;
                int note = message >> -1560315832 & 0x7f;
                int velocity = message >> 110047280 & 0x7f;
                // A note-on with velocity 0 acts as a note-off.
                if (velocity > 0)
                    noteOn((byte) -70, channel, velocity, note);
                else
                    noteOff(-69, channel, note, 64);
            } else {
                if (b < 98) releasePatches(108);
                if (~status == -161)
                    keyPressure(116, (0x7f96 & message) >> 1120910568,
                            (message & 0x7f31b9) >> -127706064, 0xf & message);
                else if (~status == -177) {
                    int channel = message & 0xf;
                    int controller = (message & 0x7f76) >> -757903192;
                    int value = message >> 2131438576 & 0x7f;
                    // For each 14-bit pair, the lower controller number sets bits 7 to 13 through
                    // mask -16257 (~0x3f80), and the number 32 higher sets bits 0 to 6 through
                    // -128 (~0x7f). Bank select uses bits 14 and up instead.
                    if (~controller == -1) {
                        channelBanks[channel]
                                = ((Buffer3.and(channelBanks[channel], -2080769)
                                    - -(value << 2003253742)));
                    }
                    if (controller == 32) {
                        channelBanks[channel]
                                = ((value << -804578361)
                                   + Buffer3.and(-16257, channelBanks[channel]));
                    }
                    if (controller == 1) {
                        voiceModDepth[channel]
                                = ((Buffer3.and(-16257, voiceModDepth[channel])
                                    - -(value << -122637369)));
                    }
                    if (~controller == -34)
                        voiceModDepth[channel]
                                = Buffer3.and(-128, voiceModDepth[channel]) + value;
                    if (controller == 5) {
                        voicePitchBend[channel] = ((Buffer3.and(voicePitchBend[channel], -16257)
                                                  - -(value << 938859975)));
                    }
                    if (controller == 37) {
                        voicePitchBend[channel]
                                = value + Buffer3.and(voicePitchBend[channel], -128);
                    }
                    if (~controller == -8) {
                        voiceTimbre[channel]
                                = ((Buffer3.and(-16257, voiceTimbre[channel])
                                    - -(value << -878424345)));
                    }
                    if (~controller == -40)
                        voiceTimbre[channel]
                                = Buffer3.and(-128, voiceTimbre[channel]) + value;
                    if (~controller == -11) {
                        voiceTuning[channel]
                                = ((Buffer3.and(-16257, voiceTuning[channel])
                                    - -(value << -676868505)));
                    }
                    if (~controller == -43)
                        voiceTuning[channel]
                                = Buffer3.and(voiceTuning[channel], -128) - -value;
                    if (~controller == -12) {
                        voiceRatios[channel]
                                = ((value << 489242439)
                                   + Buffer3.and(-16257, voiceRatios[channel]));
                    }
                    if (controller == 43) {
                        voiceRatios[channel]
                                = value + Buffer3.and(voiceRatios[channel], -128);
                    }
                    // A value of 64 or more sets the hold bit; lower values clear it, letting
                    // release envelopes run.
                    if (controller == 64) {
                        if (~value <= -65) {
                            voiceFlags[channel] = (BitUtil.or(voiceFlags[channel], 1));
                            if (debug != 0)
                                voiceFlags[channel]
                                        = Buffer3.and(voiceFlags[channel], -2);
                        } else {
                            voiceFlags[channel]
                                    = Buffer3.and(voiceFlags[channel], -2);
                        }
                    }
                    // Releasing controller 65 first releases the voices left held through
                    // releaseSustained, then clears the bit.
                    if (controller == 65) {
                        if (~value <= -65) {
                            voiceFlags[channel] = (BitUtil.or(voiceFlags[channel], 2));
                            if (debug != 0) {
                                releaseSustained((byte) 121, channel);
                                voiceFlags[channel] = Buffer3.and(voiceFlags[channel], -3);
                            }
                        } else {
                            releaseSustained((byte) 121, channel);
                            voiceFlags[channel] = Buffer3.and(voiceFlags[channel], -3);
                        }
                    }
                    // Controllers 99 and 98 select a parameter; 101 and 100 select one offset by
                    // 16384.
                    if (~controller == -100)
                        voiceSustain[channel] = ((value << -1980550233)
                                               + Buffer3.and(127, voiceSustain[channel]));
                    if (~controller == -99)
                        voiceSustain[channel]
                                = value + Buffer3.and(16256, voiceSustain[channel]);
                    if (~controller == -102)
                        voiceSustain[channel]
                                = ((value << -2000428601)
                                   + (Buffer3.and(127, voiceSustain[channel]) +
                                      16384));
                    if (~controller == -101)
                        voiceSustain[channel]
                                = (value
                                   + 16384 - -Buffer3.and(16256, voiceSustain[channel]));
                    // 120 cuts the channel's voices, 121 resets its controllers, and 123 releases
                    // its held notes.
                    if (~controller == -121)
                        stopVoices(37, channel);
                    if (controller == 121)
                        resetChannel(channel, 8192);
                    if (~controller == -124)
                        releaseChannelVoices(channel, true);
                    // Data entry for parameter 16384 (controllers 101 and 100 both at 0) sets the
                    // bend range; value 2 on controller 6 gives the default 256.
                    if (controller == 6
                            && voiceSustain[channel] == 16384) {
                        voiceGain[channel] = (Buffer3.and(voiceGain[channel], -16257)
                                            + (value << 594255943));
                    }
                    if (controller == 38
                            && ~voiceSustain[channel] == -16385) {
                        voiceGain[channel]
                                = Buffer3.and(-128, voiceGain[channel]) + value;
                    }
                    if (controller == 16)
                        voicePanning[channel]
                                = ((value << -2087838585)
                                   + Buffer3.and(-16257, voicePanning[channel]));
                    if (~controller == -49)
                        voicePanning[channel]
                                = Buffer3.and(voicePanning[channel], -128) + value;
                    // Controller 81 below 64 runs resetHold before clearing bit 0x4, because
                    // resetHold acts only while that bit is set.
                    if (~controller == -82) {
                        if (~value > -65) {
                            resetHold(channel, (byte) -96);
                            voiceFlags[channel] = Buffer3.and(voiceFlags[channel], -5);
                            if (debug != 0)
                                voiceFlags[channel]
                                        = BitUtil.or(voiceFlags[channel], 4);
                        } else {
                            voiceFlags[channel] = BitUtil.or(voiceFlags[channel], 4);
                        }
                    }
                    // Controllers 17 and 49 update voiceEnvelopes, and setEnvelope recomputes the
                    // decay rate.
                    if (~controller == -18)
                        setEnvelope((~0x3f80 & voiceEnvelopes[channel])
                          - -(value << 1480834471), channel, (byte) 121);
                    if (controller == 49)
                        setEnvelope((voiceEnvelopes[channel] & ~0x7f) - -value,
                                channel, (byte) 111);
                } else if (status == 192) {
                    int channel = message & 0xf;
                    changeProgram(((0x7f & message >> 917300584)
                       + channelBanks[channel]), -11730, channel);
                } else if (status == 208)
                    channelPressure((byte) -58, 0xf & message, 0x7f & message >> 506846376);
                else if (status == 224)
                    setPitchBend(((message & 0x7ff5) >> 932015400)
                      + ((0x7f00f0 & message) >> -1634034839), -1, 0xf & message);
                else if (~(0xff & message) == -256)
                    resetAllChannels(true, 6132);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.E(" + b + ',' + message + ')');
        }
    }

    /**
     * The mixer is this player's only child source.
     */
    final synchronized MixSource firstSource() {
        try {
            getMixerCalls++;
            return mixer;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.A(" + ')');
        }
    }

    /**
     * Acts only on -96, resetting each patch but leaving it in loadedBanks; releasePatches is the
     * one that unlinks.
     */
    final synchronized void clearPatches(byte b) {
        int debug = client.reentryFlag;
        try {
            if (b != -96) return;
            AnimSequence patch = (AnimSequence) loadedBanks.firstNode((byte) -125);
            boolean bool = debug == 0;
            while (true) {
                if (bool) {
                    if (patch == null) break;
                    bool = false;
                } else {
                    patch.reset(28313);
                    patch = ((AnimSequence) loadedBanks.pollNext(true));
                    bool = true;
                }
            }
            stopAllCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.B(" + b + ')');
        }
    }

    /**
     * Marks held voices released on one channel, or on all channels when the channel is negative,
     * and clears their owner entries. Their release envelopes then fade them.
     */
    private final void releaseChannelVoices(int channel, boolean bool) {
        int debug = client.reentryFlag;
        try {
            channelCalls++;
            ExperienceTable voice = (ExperienceTable) mixer.queue.popLast((byte) -86);
            boolean scanning = debug == 0;
            while (true) {
                if (scanning) {
                    if (voice == null) break;
                    scanning = false;
                } else {
                    if (((channel < 0 || channel == voice.height)
                         && ~voice.stepB > -1)) {
                        voiceOwners[voice.height][voice.stepF] = null;
                        voice.stepB = 0;
                    }
                    voice = (ExperienceTable) mixer.queue.advanceCursor(-17);
                    scanning = true;
                }
            }
            if (!bool)
                currentInstrument = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.M(" + channel + ',' + bool + ')');
        }
    }

    /**
     * A guard of -68 or below does the release; anything higher returns once an owner exists.
     */
    private final void noteOff(int guard, int channel, int note, int velocity) {
        int debug = client.reentryFlag;
        try {
            releaseVoiceCalls++;
            ExperienceTable voice = voiceOwners[channel][note];
            if (voice == null) return;
            if (guard > -68) return;
            voiceOwners[channel][note] = null;
            // With the glide bit set, the voice is released only if another held voice remains on
            // the channel. Otherwise it keeps sounding without an owner until releaseSustained.
            if (~(voiceFlags[channel] & 0x2) != -1) {
                ExperienceTable other = (ExperienceTable) mixer.queue.popLast((byte) -86);
                boolean bool = debug == 0;
                while (true) {
                    if (bool) {
                        if (other == null) return;
                        bool = false;
                    } else {
                        if ((~other.height == ~voice.height
                             && other.stepB < 0
                             && voice != other)) {
                            voice.stepB = 0;
                            return;
                        }
                        other = (ExperienceTable) mixer.queue.advanceCursor(-93);
                        bool = true;
                    }
                }
            }
            voice.stepB = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.L(" + guard + ',' + channel + ',' + note + ',' + velocity + ')');
        }
    }

    /**
     * Same stepping as fillSamples, but the mixer drains instead of writing, keeping song time and
     * voices in step with no output buffer.
     */
    final synchronized void drainQueue(int length) {
        int debug = client.reentryFlag;
        try {
            advanceCallsB++;
            if (sequencer.isLoaded()) {
                int step = tickRate * sequencer.division / AppletBase.lastState;
                do {
                    long l = playbackPosition - -((long) length * step);
                    if (-l + nextEventTime >= 0L) {
                        playbackPosition = l;
                        if (debug == 0) break;
                    }
                    int count = (int) ((-1L + step + nextEventTime + -playbackPosition) / step);
                    playbackPosition += (long) count * step;
                    length -= count;
                    mixer.drainQueue(count);
                    processEvents((byte) -72);
                } while (sequencer.isLoaded());
            }
            mixer.drainQueue(length);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.G(" + length + ')');
        }
    }

    /**
     * Returns the current cue's text while the owner's time lies inside the cue's start and end
     * inclusive, and null otherwise.
     */
    static final String getSubtitleText(int id, int guard) {
        try {
            if (guard >= -35)
                loadSampleBank(true, null, 127, null);
            lookupCalls++;
            RenderEntry label = (RenderEntry) RenderState2.labelCache.get(114, id);
            if (label != null) {
                OggSubtitleStream cue = label.owner.takeCurrentStream(-1);
                if (cue != null) {
                    double d = label.owner.getTime(false);
                    if (d >= cue.getStartTime(106)
                            && cue.getEndTime((byte) 97) >= d)
                        return cue.getText(0);
                }
            }
            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.CA(" + id + ',' + guard + ')');
        }
    }

    private final synchronized void startSong(int position, boolean bool, boolean bool1,
                                               MidiSong song) {
        int debug = client.reentryFlag;
        try {
            seekCalls++;
            stopPlayback((byte) 58, bool1);
            // stopPlayback has already cleared the sequencer and the pending song, so the new data
            // loads into an empty reader.
            sequencer.load(song.data);
            playbackPosition = (long) position;
            looping = bool;
            int count = sequencer.trackCount();
            int index = 0;
            boolean scanning = debug == 0;
            while (true) {
                if (scanning) {
                    if (~index <= ~count) break;
                    scanning = false;
                } else {
                    // Reading each track's first delta fills trackTicks with its first event tick,
                    // so nextTrack can pick the earliest one.
                    sequencer.selectTrack(index);
                    sequencer.readDelta(index);
                    sequencer.saveTrack(index);
                    index++;
                    scanning = true;
                }
            }
            // Sets the first stop for fillSamples and processEvents.
            eventCursor = sequencer.nextTrack();
            eventIndex = sequencer.trackTicks[eventCursor];
            nextEventTime = sequencer.tickToTime(eventIndex);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.DA(" + position + ',' + bool + ',' + bool1
                    + ',' + (song != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Channel arrays start at zero. setChannelVolume raises every volume to 256, and
     * resetAllChannels installs controller defaults with program 0 from the zeroed copy.
     */
    public MidiPlayer() {
        channelPrograms = new int[16];
        voiceSlots = new ExperienceTable[16][128];
        voiceRatios = new int[16];
        voicePanning = new int[16];
        voiceDecayRates = new int[16];
        voiceTimbre = new int[16];
        voiceOwners = new ExperienceTable[16][128];
        tickRate = 1000000;
        voiceModDepth = new int[16];
        reverbLevel = 256;
        voiceOffsets = new int[16];
        voiceGain = new int[16];
        channelProgramCopy = new int[16];
        voiceEnvelopes = new int[16];
        voiceSustain = new int[16];
        voiceFlags = new int[16];
        channelBanks = new int[16];
        sequencer = new MidiTrackReader();
        mixer = new SampleMixer(this);
        try {
            loadedBanks = new NodeRing2(128);
            setChannelVolume(-1, 16, 256);
            resetAllChannels(true, 6132);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "tga.<init>(" + ')');
        }
    }

    /**
     * Shares other's loadedBanks ring, so patches loaded or released through either player are
     * seen by both.
     */
    MidiPlayer(MidiPlayer other) {
        channelPrograms = new int[16];
        voiceSlots = new ExperienceTable[16][128];
        voiceRatios = new int[16];
        voicePanning = new int[16];
        voiceDecayRates = new int[16];
        voiceTimbre = new int[16];
        voiceOwners = new ExperienceTable[16][128];
        tickRate = 1000000;
        voiceModDepth = new int[16];
        reverbLevel = 256;
        voiceOffsets = new int[16];
        voiceGain = new int[16];
        channelProgramCopy = new int[16];
        voiceEnvelopes = new int[16];
        voiceSustain = new int[16];
        voiceFlags = new int[16];
        channelBanks = new int[16];
        sequencer = new MidiTrackReader();
        mixer = new SampleMixer(this);
        try {
            loadedBanks = other.loadedBanks;
            setChannelVolume(-1, 16, 256);
            resetAllChannels(true, 6132);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "tga.<init>(" + (other != null ? "{...}" : "null") + ')');
        }
    }
}
