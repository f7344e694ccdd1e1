package com.brinodex.uppersoft.ultrawave.data.transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * A whole file in memory, read from the front: little-endian ints, bytes, blocks. A file that
 * cannot be read is empty.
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

	public byte nextByte() {
		return buf.get();
	}

	public void skip(int n) {
		buf.position(Math.min(buf.limit(), buf.position() + n));
	}

	public void get(byte[] b, int off, int len) {
		buf.get(b, off, len);
	}

	public int available() {
		return buf.remaining();
	}

	public void dispose() {
		buf = null;
	}
}
