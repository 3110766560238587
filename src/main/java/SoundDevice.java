/**
 * The channel sound device that DirectSoundOutput (the DirectSound output of the old vendor VM)
 * implements. The first commit calls no member through this type.
 */
interface SoundDevice {
}
