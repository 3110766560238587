/**
 * Parses a header from SoundBank's bit reader in a fixed order: count is a flagged 4-bit value
 * plus one (else 1), extra is read only when count exceeds one, and then each entry reads a
 * skipped byte, a bits byte and a size byte.
 */
final class FrameHeader {

   int[] sizes;
   int extra;
   int count;
   int[] bits;

   FrameHeader() {
      SoundBank.readBits(16);
      if (SoundBank.readBit() != 0) {
         this.count = SoundBank.readBits(4) + 1;
      } else {
         this.count = 1;
      }

      if (SoundBank.readBit() != 0) {
         SoundBank.readBits(8);
      }

      SoundBank.readBits(2);
      if (this.count > 1) {
         this.extra = SoundBank.readBits(4);
      }

      this.bits = new int[this.count];
      this.sizes = new int[this.count];

      for (int i = 0; i < this.count; i++) {
         SoundBank.readBits(8);
         this.bits[i] = SoundBank.readBits(8);
         this.sizes[i] = SoundBank.readBits(8);
      }

   }
}
