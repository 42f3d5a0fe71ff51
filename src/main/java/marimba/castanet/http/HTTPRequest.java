package marimba.castanet.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import marimba.io.FastOutputStream;

/**
 * The HTTPRequest class allows you to make an HTTP
 * request and get the result.
 *
 * <PRE>
 * req.addField("User-Agent", "ExampleAgent");
 *
 * req.connect();
 * req.get();
 * req.reply();
 * </PRE>
 *
 * @see     marimba.castanet.http.HTTPManager
 */
public final
class HTTPRequest implements HTTPConstants
{

    /**
     * The HTTP manager that created this request.
     */
    HTTPManager mgr;

    /**
     * The URL of this request.
     */
    URL url;

    /**
     * The connection that is used for this request.
     */
    HTTPConnection connection;

    /**
     * The host that is used for this request (could be a proxy host).
     */
    String host;

    /**
     * The port that is used for this request (could be a proxy port).
     */
    int port;

    /**
     * A flag that indicates whether to use a proxy.
     */
    boolean proxy;

    /**
     * The HTTP result of this request.
     */
    int result;

    /**
     * The HTTP result message.
     */
    String message;

    /**
     * The list of HTTP fields.
     */
    Vector mimeList;

    /**
     * The HTTP field hash table.
     */
    Hashtable mimeHash;

    /**
     * A flag set when writing the request failed; reply() then
     * does not read a status line.
     */
    boolean retry;

    /**
     * Create an HTTP request. This is only called by the
     * HTTPManager object.
     */
    HTTPRequest(HTTPManager m, URL url)
    {
        this.mgr = m;
        this.url = url;
        host = url.getHost();
        port = url.getPort();
        // A negative port means the URL gave none, so the HTTP default 80 is used.
        if (port < 0) {
            port = 80;
        }
        // The environment picks the proxy for this host; null means a direct connection.
        setProxy(m.env.getHTTPProxy(host));
    }

    HTTPRequest(HTTPManager m, URL url, String proxyAddress)
    {
        this.mgr = m;
        this.url = url;
        host = url.getHost();
        port = url.getPort();
        if (port < 0) {
            port = 80;
        }
        setProxy(proxyAddress);
    }

    /**
     * Set the proxy if it's not null.
     */
    public void
    setProxy(String proxyAddress)
    {
        // For "host:port" both the host and the port are replaced. An unparsable port keeps the
        // earlier port but still takes the host. Without a colon, proxy is set but the host and
        // port stay those of the URL.
        if (proxyAddress != null) {
            proxy = true;
            int c = proxyAddress.indexOf(':');
            if (c >= 0) {
                try {
                    port = Integer.parseInt(proxyAddress.substring(c+1));
                } catch (NumberFormatException e) { }
                host = proxyAddress.substring(0, c);
            }
        }
    }

    /**
     * Get the URL of this request.
     */
    public URL
    getURL()
    {
        return url;
    }

    /**
     * Add an HTTP field to the request.
     * For example: <tt>addField("User-Agent", "ExampleAgent")</tt>
     */
    public void
    addField(String field, String value)
    {
        // Names keep their case and order in mimeList, while mimeHash is keyed by the lower-cased
        // name. A repeated name is listed twice but maps to its last value, so get() and post()
        // write that value twice.
        if (mimeList == null) {
            mimeList = new Vector();
            mimeHash = new Hashtable(12);
        }
        mimeList.addElement(field);
        mimeHash.put(field.toLowerCase(), value);
    }

    /**
     * Get an HTTP field.
     * @param field The field to retrieve.
     */
    public String
    getField(String field)
    {
        if (mimeHash != null) {
            return (String) mimeHash.get(field.toLowerCase());
        } else {
            return null;
        }
    }

    /**
     * Get all the fields for this request.
     */
    public Enumeration
    getFields()
    {
        if (mimeList != null) {
            return mimeList.elements();
        } else {
            return new Vector().elements();
        }
    }

    /**
     * Get the content-length of the data to follow.
     */
    public int
    getContentLength()
    {
        String s = getField("content-length");
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }

    /**
     * Get the host of this request.
     */
    public String
    getHost()
    {
        // This is the proxy's host and port when a proxy is set.
        return host + ":" + port;
    }

    /**
     * Get the input stream of this request.
     */
    public InputStream
    getInputStream()
    {
        // The connection itself is the input stream, so reads are subject to the limit set in
        // reply().
        return connection;
    }

    /**
     * Get the output stream of this request.
     */
    public OutputStream
    getOutputStream()
    {
        return new HTTPOutputStream(connection.out, this);
    }

    /**
     * Get the HTTP numeric result of this request.
     * Only call this method after {@link #reply} has been called
     * successfully.
     */
    public int
    getResult()
    {
        return result;
    }

    /**
     * Get the HTTP result message.
     * Only call this method after {@link #reply} has been called
     * successfully.
     */
    public String
    getMessage()
    {
        return message;
    }

    /**
     * Is this a proxy connection?
     */
    public boolean
    proxy()
    {
        return proxy;
    }

    /**
     * Connect to the host of this request.
     */
    public void
    connect() throws UnknownHostException, IOException
    {
        connection = mgr.connect(host, port, false);
    }

    /**
     * Connect to the host of this request.
     */
    public void
    connect(boolean secure) throws UnknownHostException, IOException
    {
        connection = mgr.connect(host, port, secure);
    }

    /**
     * Mark this request for retry, so that {@link #reply} does not
     * read a status line from the connection.
     */
    public void
    setRetry()
    {
        retry = true;
    }

    /**
     * Write a GET request.
     */
    public void
    get()
    {
        // A proxy gets the absolute URL and a direct server only the path. A default User-Agent is
        // sent only when the caller added none. A write failure is not thrown; it sets retry, so
        // reply() skips the status line.
        FastOutputStream o = new FastOutputStream(connection.out, 1024);
        try {
            o.print("GET ");
            o.print(proxy ? url.toExternalForm() : url.getFile());
            o.print(" HTTP/1.0\r\n");
            if (getField("user-agent") == null) {
                o.print("User-Agent: ");
                o.print(mgr.env.getHTTPUserAgent());
                o.print("\r\n");
            }
            o.print(proxy ? "Proxy-Connection: Keep-Alive\r\n" :
                            "Connection: Keep-Alive\r\n");
            if (proxy) {
                String password = mgr.env.getHTTPPassword(false);
                if (password != null) {
                    o.print("Proxy-Authorization: Basic ");
                    o.print(password);
                    o.print("\r\n");
                }
            }
            for (Enumeration e = getFields() ; e.hasMoreElements() ; ) {
                String field = (String) e.nextElement();
                o.print(field);
                o.print(": ");
                o.print(getField(field));
                o.print("\r\n");
            }
            o.print("\r\n");
            o.flush();
            o = null;
        } catch (IOException ex) {
            setRetry();
        }
    }

    /**
     * Write a POST request.
     */
    public void
    post(int contentLength) throws IOException
    {
        // Content-length is written ahead of the caller's fields, so a caller-added Content-length
        // is sent as well.
        FastOutputStream o = new FastOutputStream(connection.out, 1024);
        try {
            o.print("POST ");
            o.print(proxy ? url.toExternalForm() : url.getFile());
            o.print(" HTTP/1.0\r\n");
            if (getField("user-agent") == null) {
                o.print("User-Agent: ");
                o.print(mgr.env.getHTTPUserAgent());
                o.print("\r\n");
            }
            o.print(proxy ? "Proxy-Connection: Keep-Alive\r\n" :
                            "Connection: Keep-Alive\r\n");
            o.print("Content-length: ");
            o.print(contentLength);
            o.print("\r\n");
            if (proxy) {
                String password = mgr.env.getHTTPPassword(false);
                if (password != null) {
                    o.print("Proxy-Authorization: Basic ");
                    o.print(password);
                    o.print("\r\n");
                }
            }
            for (Enumeration e = getFields() ; e.hasMoreElements() ; ) {
                String field = (String) e.nextElement();
                o.print(field);
                o.print(": ");
                o.print(getField(field));
                o.print("\r\n");
            }
            o.print("\r\n");
            o.flush();
        } catch (IOException e) {
            setRetry();
        }
    }

    /**
     * Helper method to read a line from the input stream.
     * This method returns null on EOF.
     */
    String readLine(InputStream in) throws IOException
    {
        // CRLF ends a line and is not returned; a bare LF or a lone CR stays in the line. Null is
        // returned only at EOF with nothing read; a last line without CRLF is still returned.
        StringBuffer buffer = new StringBuffer();
        try {
            for (;;) {
                int c = in.read();
                if (c < 0) {
                    break;
                }
                if (c == '\r') {
                    c = in.read();
                    if (c == '\n') {
                        return buffer.toString();
                    }
                    buffer.append('\r');
                }
                buffer.append((char)c);
            }
            return (buffer.length() > 0) ? buffer.toString() : null;
        } catch (NullPointerException e) {
            // A null stream shows up as a NullPointerException and is turned into HTTPException
            // 1003; any other one is rethrown.
            if (in == null) {
                throw new HTTPException(1003);
            } else {
                throw e;
            }
        }
    }

    /**
     * Read the HTTP reply.
     * This should be called after the request has been sent. Returns -1
     * and cancels the connection when no status line was read on a
     * connection that has been used before.
     */
    public int
    reply() throws IOException
    {
        InputStream in = connection;
        String line = null;
        // With retry set, nothing is read and the code below treats the reply as missing.
        if (!retry) {
            line = readLine(in);
        }
        try {
            if (line != null) {
                // The status line needs two spaces: "HTTP/1.0 200 OK" gives result 200 and message
                // "OK".
                int c1 = line.indexOf(' ');
                int c2 = line.indexOf(' ', c1+1);
                if ((c1 >= 0) && (c2 >= 0)) {
                    try {
                        result = Integer.parseInt(line.substring(c1+1, c2));
                    } catch (NumberFormatException e) {
                        throw new HTTPException(1002, "Malformed HTTP result code");
                    }
                    message = line.substring(c2+1).trim();
                    // The request fields are dropped, so from here on getField() and getFields()
                    // return reply headers. close() reads Connection or Proxy-Connection from
                    // them.
                    mimeList = null;
                    mimeHash = null;
                    for (line = readLine(in) ; (line != null) && (line.length() > 0) ; line = readLine(in)) {
                        int colon;
                        if ((colon = line.indexOf(':')) >= 0) {
                            addField(line.substring(0, colon).trim(), line.substring(colon+1).trim());
                        }
                    }
                    // With a content length, the connection's limit becomes the body bytes not yet
                    // reported by available(). For example, 500 with 120 available gives 380. It
                    // is first set to 0 before available() is read.
                    int contentLength = getContentLength();
                    if (contentLength >= 0) {
                        connection.setAvailable(0);
                        connection.setAvailable(contentLength - in.available());
                    }
                    return result;
                }
                throw new HTTPException(1002, "Malformed HTTP result string");
            }
            // A missing status line is an error on a connection with time 0. Otherwise the
            // connection is cancelled and -1 returned.
            if (connection.time == 0) {
                throw new HTTPException(1001);
            }
        } catch (NullPointerException e) {
            // A null connection becomes HTTPException 1003; other NullPointerExceptions are
            // rethrown.
            if (connection == null) {
                throw new HTTPException(1003);
            } else {
                throw e;
            }
        }
        cancel();
        return -1;
    }

    /**
     * Cancel the HTTP connection.
     */
    public void
    cancel()
    {
        // The field is cleared, so later cancel() or close() calls do nothing.
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /**
     * Close the connection.
     */
    public void
    close()
    {
        if (connection != null) {
            // The connection is reused only when the reply asked for Keep-Alive. The rest of the
            // body is drained and the limit reset before the manager keeps it. If draining fails,
            // it is closed instead.
            if ("Keep-Alive".equalsIgnoreCase(getField(proxy ? "proxy-connection" : "connection"))) {
                try {
                    connection.drain();
                    connection.setAvailable(-1);
                    mgr.keep(connection);
                } catch (IOException e) {
                    e.printStackTrace();
                    connection.close();
                }
            } else {
                connection.close();
            }
            connection = null;
        }
    }

    /**
     * String-ize.
     */
    public String
    toString()
    {
        return getClass().getName() + "[result=" + result + ',' + "message=" + message + "]";
    }

}
