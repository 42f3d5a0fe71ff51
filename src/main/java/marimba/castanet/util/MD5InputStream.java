package marimba.castanet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads a file and updates an MD5 digest with every byte read.
 * After close, getChecksum gives the digest as two big-endian longs.
 */
public
class MD5InputStream extends FilterInputStream
{

    MD5 md5;
    Checksum checksum;

    public MD5InputStream(File file, MD5 md5) throws IOException
    {
        super(new FileInputStream(file));
        this.md5 = md5;
        md5.digest.reset();
    }

    public int read() throws IOException
    {
        int c = in.read();
        if (c >= 0) {
            md5.digest.update((byte)c);
        }
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        int n = in.read(b, off, len);
        if (n > 0) {
            md5.digest.update(b, off, n);
        }
        return n;
    }

    public void close() throws IOException
    {
        in.close();
        if (checksum == null) {
            ByteBuffer sums = ByteBuffer.wrap(md5.digest.digest());
            checksum = new Checksum(sums.getLong(0), sums.getLong(8));
        }
    }

    /**
     * The checksum of all bytes read, valid after close.
     */
    public Checksum getChecksum()
    {
        return checksum;
    }

}
