/*
 * Computes the MD5 digest. processWord packs each four input bytes little-endian into a
 * sixteen-word buffer and runs finishBlock whenever the buffer fills. processLength places the
 * 64-bit message bit length in words 14 and 15, and doFinal calls the inherited padAndProcess
 * before writing the four state words little-endian as the 16-byte result. finishBlock mixes the
 * buffer into stateA to stateD and clears the buffer, so the state carries over from block to
 * block. doFinal ends with reset, so one instance can hash one message after another.
 */
package unnamed;

/**
 * MD5 message digest.
 */
public class MD5Digest
    extends BlockDigest
{
	/**
	 * Chaining state, starting from the values set in reset, added to at the end of every
	 * finishBlock and written out by doFinal in the order A, B, C, D.
	 */
	private int stateA;
	private int stateB;
	private int stateC;
	private int stateD;

	/**
	 * The current block as sixteen 32-bit words; wordCount says how many are filled, and
	 * finishBlock zeroes them all so unfilled words read as zero.
	 */
	private int[] words = new int[16];
	private int wordCount;

	/**
	 * Standard constructor
	 */
	public MD5Digest() {
		reset();
	}

	/**
	 * @return the algorithm name
	 */
	public String getAlgorithmName() {
		return "MD5";
	}

	/**
	 * @return the size, in bytes, of the digest produced by this message digest.
	 */
	public int getDigestSize() {
		return 16;
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockDigest#processWord(byte[], int)
	 */
	public void processWord(byte[] in, int inOff) {
		// Little-endian packing: bytes 0x01, 0x02, 0x03, 0x04 give the word 0x04030201. The masks
		// stop sign extension of negative bytes from setting high bits.
		words[wordCount++] = in[inOff] & 0xff
				| (in[inOff + 1] & 0xff) << 8
				| (in[inOff + 2] & 0xff) << 16
				| (in[inOff + 3] & 0xff) << 24;
		// A full 64-byte block is mixed into the state at once, which also sets wordCount back to
		// 0.
		if (wordCount == 16) {
			finishBlock();
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockDigest#processLength(long)
	 */
	public void processLength(long bitLength) {
		// The length takes words 14 and 15; with 15 or more words already filled they would be
		// overwritten, so that block is finished first and the length goes into a fresh, zeroed
		// buffer. wordCount itself is left unchanged.
		if (wordCount > 14) {
			finishBlock();
		}
		// Low half first: a bitLength of 0x100000008 puts 8 in words[14] and 1 in words[15].
		words[14] = ((int) (bitLength & 0xffffffffL));
		words[15] = ((int) (bitLength >>> 32));
	}

	/**
	 * Least significant byte first, the inverse of the packing in processWord.
	 */
	private void writeWordLE(int word, byte[] out, int outOff) {
		out[outOff] = (byte) word;
		out[outOff + 1] = (byte) (word >>> 8);
		out[outOff + 2] = (byte) (word >>> 16);
		out[outOff + 3] = (byte) (word >>> 24);
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockDigest#doFinal(byte[], int)
	 */
	public int doFinal(byte[] out, int outOff) {
		padAndProcess();

		writeWordLE(stateA, out, outOff);
		writeWordLE(stateB, out, outOff + 4);
		writeWordLE(stateC, out, outOff + 8);
		writeWordLE(stateD, out, outOff + 12);

		// Reset after output so the instance is ready for a new message; the state can't be read
		// again once this returns.
		reset();

		return 16;
	}

	/**
	 * reset the chaining variables to their initial values.
	 */
	public void reset() {
		// The superclass reset runs first, then the chaining state and word buffer are set back;
		// the constructor relies on this to initialise the instance.
		super.reset();

		// MD5's fixed initial chaining values.
		stateA = 0x67452301;
		stateB = 0xefcdab89;
		stateC = 0x98badcfe;
		stateD = 0x10325476;

		wordCount = 0;
		for (int i = 0; i != words.length; i++) {
			words[i] = 0;
		}
	}

	private int rotateLeft(int x, int n) {
		// Callers pass shifts from 4 to 23, so both shift counts stay within 1..31 and the
		// unsigned right shift brings the high bits round to the bottom.
		return (x << n) | (x >>> (32 - n));
	}

	private int fFunc(int x, int y, int z) {
		// Bitwise select: each bit comes from y where x has a 1 and from z where x has a 0.
		return (x & y) | ((~x) & z);
	}

	private int gFunc(int x, int y, int z) {
		// The same select with z as the selector: x where z is 1, y where z is 0.
		return (x & z) | (y & (~z));
	}

	private int hFunc(int x, int y, int z) {
		// Bitwise parity of the three inputs.
		return (x ^ y ^ z);
	}

	private int iFunc(int x, int y, int z) {
		return y ^ (x | (~z));
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockDigest#finishBlock()
	 */
	public void finishBlock() {
		// Work on copies so the state changes only when the results are added at the end.
		int a = stateA;
		int b = stateB;
		int c = stateC;
		int d = stateD;

		/**
		 * This is an unrolled MD5 round pattern, sphagetti implementation
		 */
		a = rotateLeft(a + fFunc(b, c, d) + words[0] - 0x28955B88, 7) + b;
		// Each step adds the round function of the other three variables, one message word and a
		// constant to one variable, rotates the sum and adds the neighbouring variable; the
		// targets cycle a, d, c, b. This first round uses fFunc with words 0 to 15 in order and
		// shifts 7, 12, 17, 22.
		d = rotateLeft(d + fFunc(a, b, c) + words[1] - 0x173848AA, 12) + a;
		c = rotateLeft(c + fFunc(d, a, b) + words[2] + 0x242070DB, 17) + d;
		b = rotateLeft(b + fFunc(c, d, a) + words[3] - 0x3E423112, 22) + c;

		a = rotateLeft(a + fFunc(b, c, d) + words[4] - 0x0A83F051, 7) + b;
		d = rotateLeft(d + fFunc(a, b, c) + words[5] + 0x4787C62A, 12) + a;
		c = rotateLeft(c + fFunc(d, a, b) + words[6] - 0x57CFB9ED, 17) + d;
		b = rotateLeft(b + fFunc(c, d, a) + words[7] - 0x02B96AFF, 22) + c;

		a = rotateLeft(a + fFunc(b, c, d) + words[8] + 0x698098D8, 7) + b;
		d = rotateLeft(d + fFunc(a, b, c) + words[9] - 0x74BB0851, 12) + a;
		c = rotateLeft(c + fFunc(d, a, b) + words[10] - 0x0000A44F, 17) + d;
		b = rotateLeft(b + fFunc(c, d, a) + words[11] - 0x76A32842, 22) + c;

		a = rotateLeft(a + fFunc(b, c, d) + words[12] + 0x6B901122, 7) + b;
		d = rotateLeft(d + fFunc(a, b, c) + words[13] - 0x02678E6D, 12) + a;
		c = rotateLeft(c + fFunc(d, a, b) + words[14] - 0x5986BC72, 17) + d;
		b = rotateLeft(b + fFunc(c, d, a) + words[15] + 0x49B40821, 22) + c;

		// Second round: gFunc, words taken with stride 5 from 1 (1, 6, 11, 0, ...), shifts 5, 9,
		// 14, 20.
		a = rotateLeft(a + gFunc(b, c, d) + words[1] - 0x09E1DA9E, 5) + b;
		d = rotateLeft(d + gFunc(a, b, c) + words[6] - 0x3FBF4CC0, 9) + a;
		c = rotateLeft(c + gFunc(d, a, b) + words[11] + 0x265E5A51, 14) + d;
		b = rotateLeft(b + gFunc(c, d, a) + words[0] - 0x16493856, 20) + c;

		a = rotateLeft(a + gFunc(b, c, d) + words[5] - 0x29D0EFA3, 5) + b;
		d = rotateLeft(d + gFunc(a, b, c) + words[10] + 0x02441453, 9) + a;
		c = rotateLeft(c + gFunc(d, a, b) + words[15] - 0x275E197F, 14) + d;
		b = rotateLeft(b + gFunc(c, d, a) + words[4] - 0x182C0438, 20) + c;

		a = rotateLeft(a + gFunc(b, c, d) + words[9] + 0x21E1CDE6, 5) + b;
		d = rotateLeft(d + gFunc(a, b, c) + words[14] - 0x3CC8F82A, 9) + a;
		c = rotateLeft(c + gFunc(d, a, b) + words[3] - 0x0B2AF279, 14) + d;
		b = rotateLeft(b + gFunc(c, d, a) + words[8] + 0x455A14ED, 20) + c;

		a = rotateLeft(a + gFunc(b, c, d) + words[13] - 0x561C16FB, 5) + b;
		d = rotateLeft(d + gFunc(a, b, c) + words[2] - 0x03105C08, 9) + a;
		c = rotateLeft(c + gFunc(d, a, b) + words[7] + 0x676F02D9, 14) + d;
		b = rotateLeft(b + gFunc(c, d, a) + words[12] - 0x72D5B376, 20) + c;

		// Third round: hFunc, words with stride 3 from 5, shifts 4, 11, 16, 23.
		a = rotateLeft(a + hFunc(b, c, d) + words[5] - 0x0005C6BE, 4) + b;
		d = rotateLeft(d + hFunc(a, b, c) + words[8] - 0x788E097F, 11) + a;
		c = rotateLeft(c + hFunc(d, a, b) + words[11] + 0x6D9D6122, 16) + d;
		b = rotateLeft(b + hFunc(c, d, a) + words[14] - 0x021AC7F4, 23) + c;

		a = rotateLeft(a + hFunc(b, c, d) + words[1] - 0x5B4115BC, 4) + b;
		d = rotateLeft(d + hFunc(a, b, c) + words[4] + 0x4BDECFA9, 11) + a;
		c = rotateLeft(c + hFunc(d, a, b) + words[7] - 0x0944B4A0, 16) + d;
		b = rotateLeft(b + hFunc(c, d, a) + words[10] - 0x41404390, 23) + c;

		a = rotateLeft(a + hFunc(b, c, d) + words[13] + 0x289B7EC6, 4) + b;
		d = rotateLeft(d + hFunc(a, b, c) + words[0] - 0x155ED806, 11) + a;
		c = rotateLeft(c + hFunc(d, a, b) + words[3] - 0x2B10CF7B, 16) + d;
		b = rotateLeft(b + hFunc(c, d, a) + words[6] + 0x04881D05, 23) + c;

		a = rotateLeft(a + hFunc(b, c, d) + words[9] - 0x262B2FC7, 4) + b;
		d = rotateLeft(d + hFunc(a, b, c) + words[12] - 0x1924661B, 11) + a;
		c = rotateLeft(c + hFunc(d, a, b) + words[15] + 0x1FA27CF8, 16) + d;
		b = rotateLeft(b + hFunc(c, d, a) + words[2] - 0x3B53A99B, 23) + c;

		// Fourth round: iFunc, words with stride 7 from 0, shifts 6, 10, 15, 21.
		a = rotateLeft(a + iFunc(b, c, d) + words[0] - 0x0BD6DDBC, 6) + b;
		d = rotateLeft(d + iFunc(a, b, c) + words[7] + 0x432AFF97, 10) + a;
		c = rotateLeft(c + iFunc(d, a, b) + words[14] - 0x546BDC59, 15) + d;
		b = rotateLeft(b + iFunc(c, d, a) + words[5] - 0x036C5FC7, 21) + c;

		a = rotateLeft(a + iFunc(b, c, d) + words[12] + 0x655B59C3, 6) + b;
		d = rotateLeft(d + iFunc(a, b, c) + words[3] - 0x70F3336E, 10) + a;
		c = rotateLeft(c + iFunc(d, a, b) + words[10] - 0x00100B83, 15) + d;
		b = rotateLeft(b + iFunc(c, d, a) + words[1] - 0x7A7BA22F, 21) + c;

		a = rotateLeft(a + iFunc(b, c, d) + words[8] + 0x6FA87E4F, 6) + b;
		d = rotateLeft(d + iFunc(a, b, c) + words[15] - 0x01D31920, 10) + a;
		c = rotateLeft(c + iFunc(d, a, b) + words[6] - 0x5CFEBCEC, 15) + d;
		b = rotateLeft(b + iFunc(c, d, a) + words[13] + 0x4E0811A1, 21) + c;

		a = rotateLeft(a + iFunc(b, c, d) + words[4] - 0x08AC817E, 6) + b;
		d = rotateLeft(d + iFunc(a, b, c) + words[11] - 0x42C50DCB, 10) + a;
		c = rotateLeft(c + iFunc(d, a, b) + words[2] + 0x2AD7D2BB, 15) + d;
		b = rotateLeft(b + iFunc(c, d, a) + words[9] - 0x14792C6F, 21) + c;

		// Adding rather than assigning keeps the previous state in the result, so each block
		// builds on all earlier ones; int addition wraps modulo 2^32.
		stateA += a;
		stateB += b;
		stateC += c;
		stateD += d;

		// Clearing the buffer lets processLength rely on unused words being zero.
		wordCount = 0;
		for (int i = 0; i != words.length; i++) {
			words[i] = 0;
		}
	}
}
