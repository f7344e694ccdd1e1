package com.brinodex.uppersoft.vds.core.data;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * A whole file in memory, read from the front: little-endian ints and floats, bytes, blocks. A
 * file that cannot be read is empty.
 */
public class CByteArrayInputStream {
	private ByteBuffer buf;

	public CByteArrayInputStream(File f) {
		byte[] b = new byte[0];
		try {
			b = Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** 0 past the end. */
	public int nextInt() {
		return buf.remaining() >= 4 ? buf.getInt() : 0;
	}

	public float nextFloat() {
		return Float.intBitsToFloat(nextInt());
	}

	/** 0 past the end. */
	public byte nextByte() {
		return buf.hasRemaining() ? buf.get() : 0;
	}

	public boolean nextBoolean() {
		return nextByte() != 0;
	}

	public void skip(int n) {
		buf.position(Math.min(buf.limit(), buf.position() + n));
	}

	/** Past the end, the rest of b stays as it was. */
	public void get(byte[] b, int off, int len) {
		buf.get(b, off, Math.min(len, buf.remaining()));
	}

	public int pointer() {
		return buf.position();
	}

	/** Goes to the absolute position p. */
	public void seek(int p) {
		buf.position(Math.max(0, Math.min(buf.limit(), p)));
	}

	public int available() {
		return buf.remaining();
	}

	public void dispose() {
		buf = null;
	}
}
