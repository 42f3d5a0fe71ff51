package marimba.castanet.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes a request body to the connection. A write error marks the request
 * for retry instead of being thrown.
 */
public
class HTTPOutputStream extends FilterOutputStream
{

    HTTPRequest request;

    public HTTPOutputStream(OutputStream out, HTTPRequest request)
    {
        super(out);
        this.request = request;
    }

    public void write(int b)
    {
        try {
            out.write(b);
        } catch (IOException e) {
            request.setRetry();
        }
    }

    public void write(byte[] b, int off, int len)
    {
        try {
            out.write(b, off, len);
        } catch (IOException e) {
            request.setRetry();
        }
    }

    public void flush()
    {
        try {
            out.flush();
        } catch (IOException e) {
            request.setRetry();
        }
    }

    /**
     * Flush, leaving the connection open.
     */
    public void close()
    {
        flush();
    }

}
