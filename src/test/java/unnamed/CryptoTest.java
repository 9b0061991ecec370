/*
 * JUnit tests of the crypto parts: CountPadding's rejection of bad pads, MD5Digest checked against
 * the JDK's MD5 over split updates, and a CipherTransform round trip whose ciphertext lengths
 * follow whole-block padding.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void countPaddingRejectsACorruptedPad() throws Exception {
        CountPadding padding = new CountPadding();
        byte[] block = new byte[16];
        // Padding from offset 5 fills bytes 5 through 15, which is 16 − 5 = 11 bytes.
        assertEquals(11, padding.addPadding(block, 5));
        assertEquals(11, padding.removePadding(block));

        // Byte 8 lies inside the pad, so zeroing it must make removePadding throw.
        block[8] = 0;
        try {
            padding.removePadding(block);
            fail("corrupted pad accepted");
        } catch (AppException expected) {
        }
        // A last byte of 17 claims a pad longer than the 16-byte block, which must also be
        // rejected.
        block[15] = 17;
        try {
            padding.removePadding(block);
            fail("pad longer than the block accepted");
        } catch (AppException expected) {
        }
    }

    @Test
    public void md5DigestOnMultiBlockInput() throws Exception {
        byte[] input = new byte[200];
        for (int i = 0; i < input.length; i++) {
            input[i] = (byte) (i * 7);
        }
        MD5Digest digest = new MD5Digest();
        // The split of 3 + 130 + 67 = 200 bytes makes updates cross the 64-byte MD5 block
        // boundaries in the middle.
        digest.update(input, 0, 3);
        digest.update(input, 3, 130);
        digest.update(input, 133, 67);
        byte[] out = new byte[16];
        digest.doFinal(out, 0);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(input), out);
    }

    @Test
    public void transformRoundTripsDataLongerThanABlockAndOfOddLength() throws Exception {
        PbeKeyGenerator generator = new PbeKeyGenerator(new MD5Digest());
        generator.init("secret".getBytes(), "salt".getBytes(), 10);
        Transform transform = new CipherTransform(generator.generateKeyParameters(128, 128));
        int[] lengths = {48, 37};
        for (int n = 0; n < lengths.length; n++) {
            byte[] data = new byte[lengths[n]];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
            byte[] encrypted = transform.encrypt(data);
            // An aligned 48 bytes gets a whole pad block, giving 48 + 16 = 64. For 37 bytes it is
            // 37 / 16 * 16 + 16 = 48.
            assertEquals(lengths[n] / 16 * 16 + 16, encrypted.length);
            // The leading ciphertext bytes must differ from the plaintext.
            assertFalse(Arrays.equals(Arrays.copyOf(encrypted, data.length), data));
            assertArrayEquals(data, transform.decrypt(encrypted));
        }
    }
}
