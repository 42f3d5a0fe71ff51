package marimba.castanet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A connection to an HTTP server, read as a buffered stream whose reads
 * can be limited to the rest of a reply's body.
 */
public
class HTTPConnection extends InputStream
{

    Socket socket;
    InputStream in;
    String host;
    int port;
    boolean secure;

    /**
     * The socket's output.
     */
    OutputStream out;

    /**
     * When the connection was kept for reuse; 0 for a new connection.
     */
    long time;

    byte[] buf = new byte[4096];
    int pos;
    int count;

    /**
     * How many more bytes may be read from the socket; -1 for no limit.
     */
    int limit = -1;

    HTTPConnection(Socket socket, String host, int port, boolean secure) throws IOException
    {
        this.socket = socket;
        this.host = host;
        this.port = port;
        this.secure = secure;
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    /**
     * Allow at most n more bytes beyond those buffered; -1 for no limit.
     */
    public void setAvailable(int n)
    {
        limit = n;
    }

    /**
     * The bytes that are buffered.
     */
    public int available()
    {
        return count - pos;
    }

    boolean fill() throws IOException
    {
        if (limit == 0) {
            return false;
        }
        int n = in.read(buf, 0, (limit < 0) ? buf.length : Math.min(buf.length, limit));
        if (n <= 0) {
            return false;
        }
        if (limit > 0) {
            limit -= n;
        }
        pos = 0;
        count = n;
        return true;
    }

    public int read() throws IOException
    {
        if (pos >= count && !fill()) {
            return -1;
        }
        return buf[pos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (pos >= count && !fill()) {
            return -1;
        }
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    /**
     * Read and drop the rest of the reply.
     */
    public void drain() throws IOException
    {
        while (pos < count || fill()) {
            pos = count;
        }
    }

    public void close()
    {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

}
