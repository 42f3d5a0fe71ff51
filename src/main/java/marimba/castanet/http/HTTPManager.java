package marimba.castanet.http;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

/**
 * Creates HTTP requests and keeps connections alive for reuse.
 *
 * @see     marimba.castanet.http.HTTPRequest
 */
public
class HTTPManager
{

    HTTPEnvironment env;

    /**
     * The connections kept for reuse.
     */
    Vector kept = new Vector();

    public HTTPManager(HTTPEnvironment env)
    {
        this.env = env;
    }

    public HTTPRequest create(URL url)
    {
        return new HTTPRequest(this, url);
    }

    /**
     * A kept connection to host and port, else a new one.
     */
    HTTPConnection connect(String host, int port, boolean secure) throws IOException
    {
        synchronized (kept) {
            for (int i = 0 ; i < kept.size() ; i++) {
                HTTPConnection c = (HTTPConnection)kept.elementAt(i);
                if (c.host.equals(host) && c.port == port && c.secure == secure) {
                    kept.removeElementAt(i);
                    return c;
                }
            }
        }
        Socket s = secure ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port);
        return new HTTPConnection(s, host, port, secure);
    }

    void keep(HTTPConnection c)
    {
        c.time = System.currentTimeMillis();
        kept.addElement(c);
    }

}
