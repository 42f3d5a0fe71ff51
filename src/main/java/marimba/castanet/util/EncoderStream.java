package marimba.castanet.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Encodes a request body in Base64 (standard alphabet, '=' padding, no line breaks),
 * for requests sent through a proxy.
 */
public
class EncoderStream extends FilterOutputStream
{

    OutputStream sink;
    boolean finished;

    public EncoderStream(OutputStream out)
    {
        // the Base64 encoder closes the stream it writes to when it ends, which the
        // stream beneath must survive
        super(Base64.getEncoder().wrap(new FilterOutputStream(out) {
            public void close() throws IOException {
                flush();
            }
        }));
        sink = out;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
    }

    /**
     * Write the last group and flush, leaving the stream beneath open.
     */
    public void finish() throws IOException
    {
        if (!finished) {
            finished = true;
            out.close();
        }
    }

    public void close() throws IOException
    {
        finish();
        sink.close();
    }

    /**
     * Encode the first length bytes of b.
     */
    public static byte[] encode(byte[] b, int length)
    {
        return Base64.getEncoder().encode(Arrays.copyOf(b, length));
    }

}
