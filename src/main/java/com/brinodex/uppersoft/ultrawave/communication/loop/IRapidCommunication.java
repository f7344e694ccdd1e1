package com.brinodex.uppersoft.ultrawave.communication.loop;

/**
 * A raw byte channel to the generator. Both return the count of bytes moved, or a count of 0 or
 * less where nothing could be moved.
 */
public interface IRapidCommunication {
	int write(byte[] b, int off, int len);

	int read(byte[] b, int off, int len);
}
