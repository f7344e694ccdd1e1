/*
 * Lets a component write its own command bytes into a ByteBuffer.
 */
package com.brinodex.uppersoft.dso.adjust.aspect;

import java.nio.ByteBuffer;

public interface Packable {
    void packJob(ByteBuffer bbuf);
}
