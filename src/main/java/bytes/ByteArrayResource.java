package bytes;

import app.collection.Bytes;

import q2.v_2;

public class ByteArrayResource implements v_2<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Bytes.copyOf(data);
    }

    /**
     * Reports the array length in bytes.
     */
    @Override
    public int b() {
        return data.length;
    }

    @Override
    public Class<byte[]> c() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    /**
     * Nothing to release; the array is left to garbage collection.
     */
    @Override
    public void a() {
    }
}
