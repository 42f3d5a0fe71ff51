/*
 * Tests CastanetPublisher end to end against a Transmitter that writes into a temporary folder.
 * setUp builds a four-file channel. publish() makes a fresh publisher for each run and sends the
 * channel to the transmitter, and the tests check the served tree, the channel's own
 * properties.txt and the events reported. The test is both environment and observer: notify
 * records each event below 5000 as "type arg" and can cancel at the checksum step, and
 * getHTTPProxy returns the proxy field so one test can route through a proxy.
 */
package marimba.castanet.publish;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import marimba.castanet.util.Password;
import standin.Transmitter;

/**
 * Publishes channels to the transmitter stand-in through CastanetPublisher.
 */
public class CastanetPublisherTest implements CastanetEnvironment, CastanetObserver
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * channel is the source tree; served is where the transmitter writes each published channel,
     * under the channel's name.
     */
    File channel;
    File served;
    Transmitter transmitter;
    String proxy;
    Vector events = new Vector();
    CastanetPublisher publisher;
    /**
     * When set, notify cancels the publisher on its checksum event.
     */
    boolean cancelAtChecksum;

    public static void write(File f, String text) throws IOException
    {
        // Creates any missing parent directories, so nested paths such as "images/logo.gif" can be
        // written directly.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    public static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * A port that nothing listens on.
     */
    public static int freePort() throws IOException
    {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception
    {
        channel = tmp.newFolder("channel");
        served = tmp.newFolder("served");
        // Port 0 gives a free port. The tests encode "secret" with Password.encode, and
        // wrongPasswordsAreRefused shows that another word is refused.
        transmitter = new Transmitter(0, served, "secret");
        transmitter.start();
        write(new File(channel, "properties.txt"), "name=demo\n");
        write(new File(channel, "index.html"), "<p>hello</p>");
        write(new File(channel, "images/logo.gif"), "GIF89a");
        // The .bak file exercises the filter passed in publisher().
        write(new File(channel, "images/old.bak"), "ignored");
    }

    CastanetPublisher publisher() throws CastanetException
    {
        // Events are cleared for each new publisher, so each step of a test sees only its own
        // run's events.
        events.clear();
        // The filter keeps every path that does not end in ".bak"; the test passes itself as both
        // environment and observer.
        publisher = new CastanetPublisher(this, this, path -> !path.endsWith(".bak"), "tester", channel);
        return publisher;
    }

    boolean publish(boolean preview) throws CastanetException
    {
        // "chpw" is the channel password; wrongPasswordsAreRefused shows that a later publish of
        // the same channel with another one gets a 403.
        return publisher().publish(host(), "demo", Password.encode("secret"), "chpw", preview);
    }

    String host()
    {
        // The port named here is the transmitter's port minus 2000, so a transmitter on 8080 gives
        // "localhost:6080"; only the proxy test uses transmitter.getPort() unchanged.
        return "localhost:" + (transmitter.getPort() - 2000);
    }

    File published(String path)
    {
        return new File(served, "demo/" + path);
    }

    @Test
    public void publishesTheTreeAndThenOnlyItsChanges() throws Exception
    {
        assertTrue(publish(false));
        assertEquals("<p>hello</p>", read(published("index.html")));
        assertEquals("GIF89a", read(published("images/logo.gif")));
        // Filtered files are not sent, and neither is the .castanet maintenance directory.
        assertFalse(published("images/old.bak").exists());
        assertFalse(published(".castanet").exists());
        // A real publish stamps the channel's properties.txt with publish.time, and the stamped
        // file is what gets published.
        assertTrue(read(published("properties.txt")).contains("publish.time="));
        // 131 is reported for the new file and 130 for its new directory.
        assertTrue(events.contains("131 images/logo.gif"));
        assertTrue(events.contains("130 images"));

        // Waits past a second so the rewritten file's modification time differs from the first
        // run's.
        Thread.sleep(1100);
        write(new File(channel, "index.html"), "<p>changed</p>");
        write(new File(channel, "images/new.gif"), "GIF87a");
        new File(channel, "images/logo.gif").delete();
        assertTrue(publish(false));
        Vector changes = new Vector();
        for (Object e : events) {
            if (((String)e).matches("13\\d .*")) {
                changes.add(e);
            }
        }
        // Expected order is 133 for the deleted file, 131 for the added one and 132 for changed
        // ones; properties.txt shows as changed because each publish stamps it again.
        assertEquals("[133 images/logo.gif, 131 images/new.gif, 132 index.html, 132 properties.txt]", changes.toString());
        assertEquals("<p>changed</p>", read(published("index.html")));
        assertEquals("GIF87a", read(published("images/new.gif")));
        assertFalse(published("images/logo.gif").exists());

        // nothing changed: nothing is sent and properties.txt is not stamped again
        String stamp = read(new File(channel, "properties.txt"));
        assertTrue(publish(false));
        assertFalse(events.toString().contains(" 140 "));
        assertEquals(stamp, read(new File(channel, "properties.txt")));
    }

    @Test
    public void previewSendsNothing() throws Exception
    {
        assertTrue(publish(true));
        assertTrue(events.contains("131 index.html"));
        // A preview still reports the new file (131) and event 107, but leaves served and
        // properties.txt untouched.
        assertTrue(events.contains("107 null"));
        assertFalse(published("index.html").exists());
        assertEquals("name=demo\n", read(new File(channel, "properties.txt")));
    }

    @Test
    public void deleteRemovesTheChannel() throws Exception
    {
        assertTrue(publish(false));
        assertTrue(publisher().delete(host(), "demo", Password.encode("secret"), "chpw"));
        assertFalse(new File(served, "demo").exists());
        // A second delete of the removed channel fails, and the transmitter's 404 reply is
        // reported as event 108.
        assertFalse(publisher().delete(host(), "demo", Password.encode("secret"), "chpw"));
        assertTrue(events.contains("108 reply 404: Not Found"));
    }

    @Test
    public void addPublishesFilesFromOutside() throws Exception
    {
        File outside = tmp.newFolder("outside");
        write(new File(outside, "lib/util.jar"), "jar");
        publisher();
        // add publishes an outside directory under a name inside the channel; a directory that
        // does not exist gives false.
        assertTrue(publisher.add("classes", outside));
        assertFalse(publisher.add("missing", new File(outside, "missing")));
        assertTrue(publisher.publish(host(), "demo", Password.encode("secret"), "chpw", false));
        // The added tree is published under the name it was given.
        assertEquals("jar", read(published("classes/lib/util.jar")));
    }

    @Test
    public void cancelStopsBeforeAnythingIsSent() throws Exception
    {
        cancelAtChecksum = true;
        // Cancelling at the checksum step makes publish return false and report 110, and nothing
        // is created on the transmitter.
        assertFalse(publish(false));
        assertTrue(events.contains("110 null"));
        assertFalse(new File(served, "demo").exists());
    }

    @Test
    public void publishesThroughAProxyWithAnEncodedBody() throws Exception
    {
        // The transmitter's own port serves as the HTTP proxy, so the requests reach it without
        // the 2000 offset.
        proxy = "localhost:" + transmitter.getPort();
        assertTrue(publish(false));
        assertEquals("GIF89a", read(published("images/logo.gif")));
    }

    @Test
    public void wrongPasswordsAreRefused() throws Exception
    {
        // A wrong transmitter password gets a 401 before anything is published.
        assertFalse(publisher().publish(host(), "demo", Password.encode("wrong"), "chpw", false));
        assertTrue(events.contains("108 reply 401: Unauthorized"));
        // After a good publish the channel is tied to "chpw", so a different channel password gets
        // a 403.
        assertTrue(publish(false));
        assertFalse(publisher().publish(host(), "demo", Password.encode("secret"), "other", false));
        assertTrue(events.contains("108 reply 403: Forbidden"));
    }

    @Test
    public void unreachableTransmitterIsReported() throws Exception
    {
        int port = freePort();
        // Null passwords are accepted here; the connection failure comes back as event 109 with
        // the exception's text.
        assertFalse(publisher().publish("localhost:" + (port - 2000), "demo", null, null, false));
        assertTrue(((String)events.lastElement()).startsWith("109 java.net.ConnectException"));
    }

    @Test
    public void propertiesAreKeptInTheMaintenanceDirectory() throws Exception
    {
        // Each publisher() call builds a new publisher, so the getProperty below shows the value
        // was loaded back from disk.
        publisher().setProperty("host", "example");
        assertTrue(publisher.saveProperties());
        assertEquals("example", publisher().getProperty("host"));
        assertEquals("80", publisher.getProperty("port", "80"));
        // Properties are saved under the channel's .castanet directory.
        assertTrue(read(new File(channel, ".castanet/properties.txt")).contains("host=example"));
    }

    public void notify(CastanetPublisher p, int type, Object arg)
    {
        // Event types from 5000 up are not recorded.
        if (type < 5000) {
            events.add(type + " " + arg);
        }
        if (type == CASTANET_PUBLISH_CHECKSUM && cancelAtChecksum) {
            // cancel is called from inside the observer callback, while the publish run is still
            // going.
            p.cancel();
        }
    }

    public boolean hide(File file)
    {
        return true;
    }

    public boolean enableNetwork()
    {
        return true;
    }

    public String getHTTPProxy(String host)
    {
        return proxy;
    }

    public String getHTTPPassword(boolean proxy)
    {
        return null;
    }

    public String getHTTPUserAgent()
    {
        return "test";
    }

    public String getHTTPCookie(String url, String name)
    {
        return null;
    }
}
