package unnamed;

/**
 * implements Cipher-Block-Chaining (CBC) mode on top of a simple cipher.
 */
public class CbcBlockCipher
	implements BlockCipher
{
	/**
	 * IV is kept apart from CBC_V so that reset() can restart the chain. CBC_nextV is scratch
	 * space for decryption.
	 */
	private byte[]			IV;
	private byte[]			CBC_V;
	private byte[]			CBC_nextV;

	private int				blockSize;

	private BlockCipher		cipher = null;

	private boolean			encrypting;

	/**
	 * Basic constructor.
	 * @param cipher the block cipher to be wrapped
	 */
	public CbcBlockCipher(BlockCipher cipher) {
		this.cipher = cipher;
		this.blockSize = cipher.getBlockSize();

		IV = new byte[blockSize];
		CBC_V = new byte[blockSize];
		CBC_nextV = new byte[blockSize];
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockCipher#init(boolean, unnamed.CipherParameters)
	 */
	public void init(boolean encrypting, CipherParameters params)
	throws IllegalArgumentException {
		this.encrypting = encrypting;
		// Only IvParameters change the IV. Any other parameters keep the previous IV, which is all
		// zeros on a new instance.
		if (params instanceof IvParameters) {
			IvParameters ivParam = (IvParameters) params;
			byte[] iv = ivParam.getIv();
			if (iv.length != blockSize) {
				throw new IllegalArgumentException(
						"initialisation vector must be the same length as block size");
			}
			System.arraycopy(iv, 0, IV, 0, iv.length);
			// reset() must come after the copy so the new IV becomes the chaining value.
			reset();
			cipher.init(encrypting, ivParam.getParameters());
		}
		else {
			reset();
			cipher.init(encrypting, params);
		}
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockCipher#getBlockSize()
	 */
	public int getBlockSize() {
		return cipher.getBlockSize();	
	}

	/* (non-Javadoc)
	 * @see unnamed.BlockCipher#processBlock(byte[], int, byte[], int)
	 */
	public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
			throws DataLengthException, IllegalStateException {
		return encrypting ? encryptBlock(in, inOff, out, outOff)
				: decryptBlock(in, inOff, out, outOff);
	}

	/**
	 * reset the chaining vector back to the IV and reset the underlying cipher.
	 */
	public void reset() {
		// IV is copied rather than shared because both modes write into CBC_V.
		System.arraycopy(IV, 0, CBC_V, 0, IV.length);
		cipher.reset();
	}

	/**
	 * Do the appropriate operation for the current CBC mode.
	 * @param in the buffer containing the data to be transformed
	 * @param inOff offset of the data to be transformed in the in buffer
	 * @param out the buffer the transformed data is to be copied to 
	 * @param outOff next offset in the out buffer
	 * @return the number of bytes processed and produced.
	 */
	private int encryptBlock(byte[] in, int inOff, byte[] out, int outOff)
	throws DataLengthException, IllegalStateException {
		// Only the input length is checked; out must have blockSize bytes free from outOff.
		if (inOff + blockSize > in.length) {
			throw new DataLengthException("input buffer too short");
		}

		/* XOR the working vector with the input */
		for (int i = 0; i < blockSize; i++) {
			// The XOR goes into CBC_V, so the input buffer is left unmodified.
			CBC_V[i] ^= in[inOff + i];
		}

		/* perform the encryption */
		int length = cipher.processBlock(CBC_V, 0, out, outOff);

		/* copy the processed array into the working vector */
		System.arraycopy(out, outOff, CBC_V, 0, CBC_V.length);

		// The ciphertext just written has become the chaining value for the next block.
		return length;
	}

	/**
	 * Do the appropriate operation for the current CBC mode.
	 * @param in the buffer containing the data to be transformed
	 * @param inOff offset of the data to be transformed in the in buffer
	 * @param out the buffer the transformed data is to be copied to 
	 * @param outOff next offset in the out buffer
	 * @return the number of bytes processed and produced.
	 */
	private int decryptBlock(byte[] in, int inOff, byte[] out, int outOff)
	throws DataLengthException, IllegalStateException {
		if (inOff + blockSize > in.length) {
			throw new DataLengthException("input buffer too short");
		}

		/* Store the next CBC value */
		System.arraycopy(in, inOff, CBC_nextV, 0, blockSize);

		/* decrypt the block */
		int length = cipher.processBlock(in, inOff, out, outOff);

		/* XOR the output with the working vector */
		for (int i = 0; i < blockSize; i++) {
			// The ciphertext was saved to CBC_nextV before decrypting, so this still works when in
			// and out are the same buffer.
			out[outOff + i] ^= CBC_V[i];
		}

		/* Swap the work buffers */
		byte[] tmp = CBC_V;
		// Swapping makes the saved ciphertext the next chaining value without a copy or an
		// allocation.
		CBC_V = CBC_nextV;
		CBC_nextV = tmp;

		return length;
	}
}
