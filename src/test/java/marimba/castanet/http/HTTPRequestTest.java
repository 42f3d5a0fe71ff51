/*
 * Tests HTTPRequest against a small socket server in the same process. serve() records each
 * request's request line, headers and body as one "|"-joined string in requests, and counts
 * accepted sockets in connections. The tests then compare those strings and that count with what
 * HTTPRequest sent. The test class is also the HTTPEnvironment handed to HTTPManager, so its fixed
 * user agent and password appear in the recorded headers.
 */
package marimba.castanet.http;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

public class HTTPRequestTest implements HTTPEnvironment
{
    /**
     * Holds one entry per request, in arrival order; the server thread adds them and the tests
     * read them after the replies come back.
     */
    Vector requests = new Vector();
    /**
     * Counts accepted sockets; a value of 1 after two requests shows the second request reused the
     * first connection.
     */
    int connections;

    /**
     * A server that keeps each connection alive and answers every request with its own line.
     */
    int serve() throws Exception
    {
        // Port 0 lets the system pick a free port, which serve() returns.
        ServerSocket server = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try {
                for (;;) {
                    Socket s = server.accept();
                    connections++;
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                    OutputStream out = s.getOutputStream();
                    // Each request line starts a new request; null means the client closed the
                    // socket, and the loop goes back to accept.
                    for (String line ; (line = in.readLine()) != null ; ) {
                        String request = line;
                        int length = 0;
                        // Headers run until the blank line; any Content-length header sets how
                        // many body chars are read after it.
                        while ((line = in.readLine()).length() > 0) {
                            request += "|" + line;
                            if (line.startsWith("Content-length: ")) {
                                // 16 is the length of the "Content-length: " prefix.
                                length = Integer.parseInt(line.substring(16));
                            }
                        }
                        char[] body = new char[length];
                        in.read(body);
                        requests.add(request + "|" + new String(body));
                        // The reply carries the running request count, so the first request gets
                        // "reply 1" and the second "reply 2", even on one socket.
                        String reply = "reply " + requests.size();
                        // Keep-Alive with an exact Content-length lets the client read the whole
                        // body without the server closing the socket.
                        out.write(("HTTP/1.0 200 OK\r\nConnection: Keep-Alive\r\nX-Test: yes\r\nContent-length: "
                                   + reply.length() + "\r\n\r\n" + reply).getBytes("ISO-8859-1"));
                    }
                }
            } catch (Exception e) {
            }
        });
        // The thread is a daemon so its endless accept loop does not keep the JVM running after
        // the tests.
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /**
     * Reads the reply body to its end and decodes it as ISO-8859-1.
     */
    static String body(HTTPRequest req) throws Exception
    {
        return new String(req.getInputStream().readAllBytes(), "ISO-8859-1");
    }

    @Test
    public void getAndPostReuseAKeptConnection() throws Exception
    {
        int port = serve();
        HTTPManager mgr = new HTTPManager(this);
        HTTPRequest req = mgr.create(new URL("http://localhost:" + port + "/a?b=1"));
        req.addField("X-Mine", "1");
        req.connect();
        req.get();
        assertEquals(200, req.reply());
        assertEquals("OK", req.getMessage());
        // The field is looked up in lower case, though the server sent "X-Test".
        assertEquals("yes", req.getField("x-test"));
        assertEquals("reply 1", body(req));
        req.close();

        req = mgr.create(new URL("http://localhost:" + port + "/post"));
        req.connect();
        req.post(5);
        OutputStream out = req.getOutputStream();
        out.write("hello".getBytes());
        out.close();
        assertEquals(200, req.reply());
        assertEquals("reply 2", body(req));
        req.close();

        // Both requests came through one socket.
        assertEquals(1, connections);
        // Expected header order: User-Agent from getHTTPUserAgent, then Connection, then fields
        // added with addField; a GET has no body, so the entry ends in "|".
        assertEquals("GET /a?b=1 HTTP/1.0|User-Agent: agent|Connection: Keep-Alive|X-Mine: 1|", requests.get(0));
        assertEquals("POST /post HTTP/1.0|User-Agent: agent|Connection: Keep-Alive|Content-length: 5|hello", requests.get(1));
    }

    @Test
    public void proxyGetsTheWholeURLAndAuthorisation() throws Exception
    {
        int port = serve();
        // This host never needs to resolve, because once a proxy is set the connection goes to the
        // proxy.
        HTTPRequest req = new HTTPManager(this).create(new URL("http://example.invalid:81/x"));
        req.setProxy("localhost:" + port);
        req.connect();
        req.get();
        assertEquals(200, req.reply());
        // Through a proxy, the request line carries the whole URL and the keep-alive header
        // becomes Proxy-Connection. The value from getHTTPPassword follows "Basic " unchanged.
        assertEquals("GET http://example.invalid:81/x HTTP/1.0|User-Agent: agent|Proxy-Connection: Keep-Alive|Proxy-Authorization: Basic dTpw|",
                     requests.get(0));
    }

    public boolean enableNetwork()
    {
        return true;
    }

    public String getHTTPProxy(String host)
    {
        return null;
    }

    public String getHTTPPassword(boolean proxy)
    {
        return "dTpw";
    }

    public String getHTTPUserAgent()
    {
        return "agent";
    }

    public String getHTTPCookie(String url, String name)
    {
        return null;
    }
}
