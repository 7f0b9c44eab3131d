/*
 * Stand-in for Fresco 1.3.0's com.facebook.imagepipeline.memory.NativeMemoryChunk, whose bytes
 * live in memory of Fresco's Android native library (imagepipeline), which this host cannot
 * load. Here the bytes are a Java array; it has the members the rest of Fresco calls
 * (NativeMemoryChunkPool, NativePooledByteBuffer, NativePooledByteBufferOutputStream).
 */
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {

    private final int mSize;
    private byte[] mBytes; // null once closed

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size " + size);
        }
        mSize = size;
        mBytes = new byte[size];
    }

    @Override
    public synchronized void close() {
        mBytes = null;
    }

    public synchronized boolean isClosed() {
        return mBytes == null;
    }

    public int getSize() {
        return mSize;
    }

    /** Copies up to count bytes of the array from arrayOffset to offset; returns how many fit. */
    public synchronized int write(int offset, byte[] array, int arrayOffset, int count) {
        int n = fit(offset, count);
        System.arraycopy(array, arrayOffset, bytes(), offset, n);
        return n;
    }

    /** Copies up to count bytes from offset into the array at arrayOffset; returns how many there were. */
    public synchronized int read(int offset, byte[] array, int arrayOffset, int count) {
        int n = fit(offset, count);
        System.arraycopy(bytes(), offset, array, arrayOffset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        return bytes()[offset];
    }

    /** Copies count bytes from offset to the other chunk at otherOffset (taking one lock at a time). */
    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        byte[] buffer = new byte[count];
        // Fresco's chunk throws IllegalArgumentException for a range past either chunk; this stub
        // throws IndexOutOfBoundsException instead.
        if (read(offset, buffer, 0, count) != count || other.write(otherOffset, buffer, 0, count) != count) {
            throw new IndexOutOfBoundsException("copy of " + count + " bytes");
        }
    }

    /** No native address backs this chunk; nothing in Fresco 1.3.0 asks for one. */
    public long getNativePtr() {
        throw new UnsupportedOperationException("no native memory on this host");
    }

    private byte[] bytes() {
        if (mBytes == null) {
            throw new IllegalStateException("closed");
        }
        return mBytes;
    }

    /** The bytes from offset that count asks for and the chunk holds. */
    private int fit(int offset, int count) {
        return Math.min(Math.max(0, mSize - offset), count);
    }
}
