/*
 * Stand-in for the maker's marimba.io.FastInputStream, which can't be had:
 * a buffered input stream, from a file, a stream or memory, whose reads throw
 * nothing (a failed read or one past the end gives -1). Numbers and strings
 * are read as java.io.DataInputStream reads them.
 */
package marimba.io;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FastInputStream extends InputStream {
    InputStream in;
    byte[] buf;
    int pos;
    int count;

    public FastInputStream(File file) throws FileNotFoundException {
        this(new FileInputStream(file));
    }

    public FastInputStream(InputStream in) {
        this.in = in;
        buf = new byte[4096];
    }

    public FastInputStream(byte[] b) {
        buf = b;
        count = b.length;
    }

    boolean fill() {
        if (in == null) {
            return false;
        }
        try {
            int n = in.read(buf, 0, buf.length);
            if (n <= 0) {
                return false;
            }
            pos = 0;
            count = n;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int read() {
        if (pos >= count && !fill()) {
            return -1;
        }
        return buf[pos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        if (pos >= count && !fill()) {
            return -1;
        }
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    public int available() {
        return count - pos;
    }

    public short readShort() {
        return (short)((read() << 8) | (read() & 0xff));
    }

    public int readInt() {
        return (readShort() << 16) | (readShort() & 0xffff);
    }

    public long readLong() {
        return ((long)readInt() << 32) | (readInt() & 0xffffffffL);
    }

    /**
     * A string, or "" when it can't be read.
     */
    public String readUTF() {
        try {
            return new DataInputStream(this).readUTF();
        } catch (IOException e) {
            return "";
        }
    }

    public void close() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
