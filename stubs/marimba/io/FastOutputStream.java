/*
 * Stand-in for the maker's marimba.io.FastOutputStream, which can't be had:
 * a buffered output stream, to memory or to another stream, whose writes throw
 * nothing (a failure is kept for getError). Numbers and strings are laid out
 * as java.io.DataOutputStream lays them out.
 */
package marimba.io;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FastOutputStream extends OutputStream {
    OutputStream out;
    byte[] buf;
    int count;
    IOException error;

    /**
     * Write to memory.
     */
    public FastOutputStream() {
        buf = new byte[256];
    }

    public FastOutputStream(OutputStream out) {
        this(out, 4096);
    }

    public FastOutputStream(OutputStream out, int size) {
        this.out = out;
        buf = new byte[size];
    }

    public FastOutputStream(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /**
     * Make room for n more bytes: grow in memory, else pass the buffer on.
     */
    void room(int n) {
        if (count + n <= buf.length) {
            return;
        }
        if (out == null) {
            byte[] grown = new byte[Math.max(buf.length * 2, count + n)];
            System.arraycopy(buf, 0, grown, 0, count);
            buf = grown;
            return;
        }
        try {
            if (count > 0) {
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            error = e;
        }
        count = 0;
    }

    public void write(int b) {
        room(1);
        buf[count++] = (byte)b;
    }

    public void write(byte[] b, int off, int len) {
        room(len);
        if (len > buf.length) {
            try {
                out.write(b, off, len);
            } catch (IOException e) {
                error = e;
            }
            return;
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public void writeShort(int v) {
        write(v >>> 8);
        write(v);
    }

    public void writeInt(int v) {
        writeShort(v >>> 16);
        writeShort(v);
    }

    public void writeLong(long v) {
        writeInt((int)(v >>> 32));
        writeInt((int)v);
    }

    public void writeUTF(String s) {
        try {
            new DataOutputStream(this).writeUTF(s);
        } catch (IOException e) {
            error = e;
        }
    }

    public void print(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        write(b, 0, b.length);
    }

    public void print(int i) {
        print(String.valueOf(i));
    }

    /**
     * Did a write fail?
     */
    public boolean getError() {
        return error != null;
    }

    public void flush() throws IOException {
        if (out != null) {
            room(buf.length + 1);
            if (error != null) {
                throw error;
            }
            out.flush();
        }
    }

    public void close() throws IOException {
        flush();
        if (out != null) {
            out.close();
        }
    }

    public int size() {
        return count;
    }

    /**
     * The buffer itself, valid up to size().
     */
    public byte[] getByteArray() {
        return buf;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[count];
        System.arraycopy(buf, 0, b, 0, count);
        return b;
    }

    public String toString() {
        return new String(buf, 0, count, StandardCharsets.ISO_8859_1);
    }
}
