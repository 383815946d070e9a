package app.collection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * A wrapper around {@link java.io.InputStream} that catches IOExceptions thrown by reads and
 * skips, keeps the caught exception and returns -1 (or 0 for skips) instead.
 *
 * Instances are pooled, so {@link #release()} must be called when
 * you're done with this {@link InputStream} so that it can be reused.
 */
public class PooledInputStream extends InputStream {
    /**
     * Shared by all threads; every poll and offer synchronizes on the queue itself.
     */
    private static final Queue<PooledInputStream> POOL = com.bumptech.glide.util.Util.createQueue(0);

    private IOException exception;
    private InputStream inputStream;

    /**
     * Returns an object from the pool (if it's not empty) or a new instance.
     */
    public static PooledInputStream obtain(InputStream other) {
        PooledInputStream result;
        synchronized (POOL) {
            // A null result means the pool is empty. The lock is held only for the poll, not while
            // a new instance is built.
            result = POOL.poll();
        }
        if (result == null) {
            result = new PooledInputStream();
        }
        // A reused instance has a null exception because release cleared it, so only the stream
        // needs rebinding.
        result.setInputStream(other);
        return result;
    }

    PooledInputStream() {
        // Do nothing.
    }

    void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Returns the caught IOException if there was one or {@code null}.
     */
    public IOException getException() {
        return exception;
    }

    @Override
    public int available() throws IOException {
        return inputStream.available();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapped stream does not return this object to the pool; release must still
        // be called.
        inputStream.close();
    }

    /**
     * Clears the wrapped stream and the caught exception and places the object in the
     * pool. After calling this method, this object should not be used.
     */
    public void release() {
        // Pooled instances keep no reference to the old stream or error. Any delegated call after
        // release throws NullPointerException, which the read methods do not catch.
        inputStream = null;
        exception = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public void mark(int readlimit) {
        inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return inputStream.markSupported();
    }

    @Override
    public int read() {
        int result;
        try {
            result = inputStream.read();
        } catch (IOException e) {
            // Only the latest failure is kept, and a later successful read does not clear it.
            exception = e;
            // This -1 is indistinguishable from end of stream; callers must check getException to
            // tell them apart.
            result = -1;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer) {
        int result;
        try {
            result = inputStream.read(buffer);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
    }

    @Override
    public long skip(long byteCount) {
        long result;
        try {
            result = inputStream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            // A failed skip reports 0, the same as skipping nothing, so getException is the only
            // way to detect the error.
            result = 0;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result;
        try {
            result = inputStream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            result = -1;
        }
        return result;
    }
}
