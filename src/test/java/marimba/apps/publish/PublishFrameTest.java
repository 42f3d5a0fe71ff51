/*
 * Runs the publish window in-process against a Transmitter serving a temporary folder, and checks
 * both what the window shows and what it writes to disk. setUp copies the admin files into a
 * temporary install tree and points user.home and marimba.dir there before any test builds a
 * window. Each test then builds a PublishFrame, drives widgets by name through the click, set and
 * text helpers, and reads the resulting files back. run and waitDone poll the status message and
 * the back button, so the tests that publish wait for that work to end before asserting.
 */
package marimba.apps.publish;

import static org.junit.Assert.*;

import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import marimba.gui.SparseTableWidget;
import marimba.gui.TextBoxWidget;
import marimba.gui.Widget;
import standin.Transmitter;

import static marimba.castanet.publish.CastanetPublisherTest.freePort;
import static marimba.castanet.publish.CastanetPublisherTest.read;
import static marimba.castanet.publish.CastanetPublisherTest.write;

/**
 * Drives the publish window through events posted to its widgets, under X.
 */
public class PublishFrameTest
{
    /**
     * TemporaryFolder gives each test a fresh root that JUnit deletes afterwards, so files written
     * in one test are not seen by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File home;
    File served;
    Transmitter transmitter;
    PublishFrame frame;

    @Before
    public void setUp() throws Exception
    {
        home = tmp.newFolder("home");
        // The install tree is tmp/marimba/lib/admin, and marimba.dir below is set two levels up
        // from admin, to tmp/marimba.
        File admin = new File(tmp.getRoot(), "marimba/lib/admin");
        admin.mkdirs();
        for (String name : new String[] {"properties.txt", "publish.gui"}) {
            // The sources are resolved against the working directory, so the copy fails unless the
            // tests run where lib/admin exists.
            Files.copy(new File("lib/admin", name).toPath(), new File(admin, name).toPath());
        }
        // Set before any PublishFrame is built, so a frame reading these properties finds the
        // temporary home and install tree.
        System.setProperty("user.home", home.getPath());
        System.setProperty("marimba.dir", admin.getParentFile().getParent());
        served = tmp.newFolder("served");
        transmitter = new Transmitter(0, served, null);
        transmitter.start();
    }

    @After
    public void tearDown()
    {
        // frame is still null when setUp or the test failed before building one.
        if (frame != null) {
            frame.dispose();
        }
    }

    Widget w(String name)
    {
        return frame.util.getWidget(name);
    }

    void click(String name)
    {
        // Posts an ACTION_EVENT with no argument, as a button press does, through the widget's own
        // event handling.
        w(name).postEvent(new Event(w(name), Event.ACTION_EVENT, null));
    }

    String text(String name)
    {
        return frame.util.getText(name);
    }

    void set(String name, Object value)
    {
        frame.util.setValue(name, value);
    }

    String userProps() throws IOException
    {
        return read(new File(home, ".marimba/properties.txt"));
    }

    /**
     * A channel directory with a file and the transmitter's host and port.
     */
    File channel(String dir, Transmitter t) throws IOException
    {
        File f = new File(tmp.getRoot(), dir);
        // name=demo is why the published files appear under served/demo in the tests below.
        write(new File(f, "properties.txt"), "name=demo\n");
        write(new File(f, "index.html"), "<p>hello</p>");
        write(new File(f, ".castanet/properties.txt"), "host=localhost\nport=" + (t.getPort() - 2000) + "\n");
        return f;
    }

    /**
     * Start the window with a channel added and its properties page open.
     */
    File open(File channel) throws Exception
    {
        // The frame is kept in the field so tearDown disposes it even when a later step fails.
        frame = new PublishFrame();
        set("add-channel-field", channel.getPath());
        click("channel-add");
        click("channel-edit");
        return channel;
    }

    /**
     * Press a button that starts a publish or delete, and wait for its end.
     */
    void run(String button) throws Exception
    {
        set("userMessage", "");
        // userMessage was cleared just before, so waitDone sees only the message this press
        // produces.
        click(button);
        waitDone();
    }

    void waitDone() throws Exception
    {
        // Waits up to 400 × 50 ms = 20 s for a message that is neither empty nor a "Please"
        // prompt, then up to 5 s more for putback-back to be enabled; neither loop fails on
        // timeout, which leaves that to the caller's asserts.
        for (int i = 0 ; i < 400 && (text("userMessage").length() == 0 || text("userMessage").startsWith("Please")) ; i++) {
            Thread.sleep(50);
        }
        for (int i = 0 ; i < 100 && !w("putback-back").isEnabled() ; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startsWithTheSavedListAndRemoves() throws Exception
    {
        // The saved list has /b/chan first, yet the test expects /a/chan as item 0.
        write(new File(home, ".marimba/properties.txt"), "marimba.channels.recent=/b/chan|/a/chan\n");
        frame = new PublishFrame();
        assertEquals("channels", frame.util.currentPage("main"));
        assertEquals("Version: 1.0", text("version-label"));
        assertEquals(2, frame.list.countItems());
        assertEquals("/a/chan", frame.list.getItem(0).toString());
        assertTrue(frame.isShowing());

        // Remove takes out /a/chan, disables edit and remove, and writes the remaining /b/chan
        // back to the user properties at once.
        click("channel-remove");
        assertEquals(1, frame.list.countItems());
        assertFalse(w("channel-edit").isEnabled());
        assertFalse(w("channel-remove").isEnabled());
        assertTrue(userProps().contains("marimba.channels.recent=/b/chan\n"));
    }

    @Test
    public void addsAndCreatesChannels() throws Exception
    {
        frame = new PublishFrame();
        click("channel-add");
        assertEquals("Enter a channel directory", text("add-error"));
        set("add-channel-field", tmp.getRoot() + "/missing");
        click("channel-add");
        assertEquals("No such directory: " + tmp.getRoot() + "/missing", text("add-error"));

        File b = channel("b", transmitter);
        set("add-channel-field", tmp.getRoot() + "/./x/../b");
        click("channel-add");
        assertEquals(b.getPath(), text("add-channel-field"));
        assertEquals("channels", frame.util.currentPage("main"));

        // a directory without properties.txt opens the properties page
        tmp.newFolder("a");
        set("add-channel-field", tmp.getRoot() + "/a");
        click("channel-add");
        assertEquals("props", frame.util.currentPage("main"));
        assertEquals(tmp.getRoot() + "/a", frame.current.dir);
        assertEquals(tmp.getRoot() + "/a", frame.list.getItem(0).toString());
        // The newest addition heads the recent list, with entries joined by |.
        assertTrue(userProps().contains("recent=" + tmp.getRoot() + "/a|" + b));

        set("add-channel-field", tmp.getRoot() + "/new/c");
        // Create makes the directory together with its missing parent, since new does not exist
        // beforehand; the list then holds a, b and c.
        click("channel-create");
        assertTrue(new File(tmp.getRoot(), "new/c").isDirectory());
        assertEquals("props", frame.util.currentPage("main"));
        assertEquals(tmp.getRoot() + "/new/c", text("props-dir"));
        assertEquals(3, frame.list.countItems());
    }

    @Test
    public void appliesAndResetsProperties() throws Exception
    {
        File c = open(tmp.newFolder("c"));
        assertEquals("localhost", text("props-host"));
        set("props-name", "demo");
        set("props-type", "Applet");
        // The ACTION_EVENT carrying "Applet" is what switches props2 to the applet sub-page and
        // fills the code field.
        w("props-type").postEvent(new Event(w("props-type"), Event.ACTION_EVENT, "Applet"));
        assertEquals("props-type-applet", frame.util.currentPage("props2"));
        assertEquals("AppletMainClass", text("props-code"));
        set("props-ignore", "");
        set("hide", Boolean.TRUE);
        set("channel-password", "pw");
        set("props-param", "a=1\n");
        // Apply spreads the fields over three files: name, type, code and hide go to
        // properties.txt, ignore and the encoded channel password go to .castanet/properties.txt,
        // and the parameters go verbatim to parameters.txt. An empty ignore is kept as "ignore="
        // rather than removed.
        click("props-apply");

        String chprops = read(new File(c, "properties.txt"));
        assertTrue(chprops, chprops.contains("name=demo\n") && chprops.contains("type=Applet\n")
                   && chprops.contains("code=AppletMainClass\n") && chprops.contains("hide=true\n"));
        String props = read(new File(c, ".castanet/properties.txt"));
        assertTrue(props, props.contains("ignore=\n") && props.contains("channel.password=cHc=\n"));
        assertEquals("a=1\n", read(new File(c, "parameters.txt")));

        set("props-name", "changed");
        // Reset reloads from disk, undoing the unsaved name and putting the decoded password back
        // in its field.
        click("props-reset");
        assertEquals("demo", text("props-name"));
        assertEquals("pw", text("channel-password"));

        // a save that fails is shown and the page stays
        new File(c, "parameters.txt").delete();
        // A directory in place of parameters.txt makes its FileOutputStream fail, so Props.save
        // returns false and PublishEntry.save throws with the path that the page shows.
        new File(c, "parameters.txt").mkdir();
        click("props-back");
        assertEquals("Cannot save properties to " + c + "/parameters.txt", text("putback-error"));
        assertEquals("props", frame.util.currentPage("main"));
    }

    @Test
    public void publishesToTheTransmitterAndItsRepeaters() throws Exception
    {
        File repeated = tmp.newFolder("repeated");
        Transmitter repeater = new Transmitter(0, repeated, null);
        repeater.start();
        open(channel("c", transmitter));
        // Takes the first repeater row; cell 1 receives the host and cell 2 the port.
        Vector row = ((SparseTableWidget)w("props-repeater-list")).getData(0, 0, 0, 3)[0];
        ((TextBoxWidget)row.elementAt(1)).setText("localhost");
        ((TextBoxWidget)row.elementAt(2)).setText(String.valueOf(repeater.getPort() - 2000));
        // One putback reaches both the transmitter and the repeater; plugin/properties.txt then
        // records the repeater as host:port: with a trailing colon, and the transmitter as
        // repeater.master.
        run("props-putback");

        assertEquals("Publish completed successfully", text("userMessage"));
        assertTrue(text("putback-text").contains("create: index.html\n"));
        assertEquals("<p>hello</p>", read(new File(served, "demo/index.html")));
        assertEquals("<p>hello</p>", read(new File(repeated, "demo/index.html")));
        assertEquals("localhost:" + (repeater.getPort() - 2000), text("putback-transmitter-field"));
        String plugin = read(new File(tmp.getRoot(), "c/plugin/properties.txt"));
        assertTrue(plugin, plugin.contains("repeater.hosts=localhost:" + (repeater.getPort() - 2000) + ":\n")
                   && plugin.contains("repeater.master=localhost:" + (transmitter.getPort() - 2000) + "\n"));

        // nothing changed: nothing is sent
        run("props-again");
        // A second publish with nothing changed still succeeds but lists no create lines.
        assertEquals("Publish completed successfully", text("userMessage"));
        assertFalse(text("putback-text").contains("create:"));
        // Done returns from the results to the properties page.
        click("putback-done");
        assertEquals("props", frame.util.currentPage("main"));

        // a repeater without a port is still published to, on the default port
        row = ((SparseTableWidget)w("props-repeater-list")).getData(0, 0, 0, 3)[0];
        ((TextBoxWidget)row.elementAt(2)).setText("");
        run("props-putback");
        // With the port cell blank, the field shows only the host.
        assertEquals("localhost", text("putback-transmitter-field"));
    }

    @Test
    public void startsOnePublishAtATime() throws Exception
    {
        // The socket accepts but never replies, which holds the first publish; the timeouts give 5
        // s for the first connection and 1 s for a second one that must not arrive.
        try (ServerSocket stalled = new ServerSocket(0)) {
            File c = channel("c", transmitter);
            write(new File(c, ".castanet/properties.txt"), "host=localhost\nport=" + (stalled.getLocalPort() - 2000) + "\n");
            open(c);
            click("props-putback");
            click("props-again");
            stalled.setSoTimeout(5000);
            Socket first = stalled.accept();
            stalled.setSoTimeout(1000);
            try {
                stalled.accept();
                fail("a second publish ran beside the first");
            } catch (SocketTimeoutException e) {
                // only one publish runs
            }
            // Closing the accepted socket lets the held publish end, so waitDone can return before
            // the frame is disposed.
            first.close();
        }
        waitDone();
    }

    @Test
    public void previewSendsNothingAndRefusesDelete() throws Exception
    {
        open(channel("c", transmitter));
        set("preview-mode", Boolean.TRUE);
        run("props-putback");
        // Preview still lists the creates, but the message adds "(no changes)" and served/demo is
        // never made.
        assertEquals("Publish completed successfully (no changes)", text("userMessage"));
        assertTrue(text("putback-text").contains("create: index.html\n"));
        assertFalse(new File(served, "demo").exists());

        click("putback-back");
        click("props-delete");
        // Delete in preview mode is refused with a status line instead of being run.
        assertEquals("Cannot preview delete operation.", text("putback-status-text"));
        assertTrue(w("putback-status-text").isShowing());
    }

    @Test
    public void deletesFromTheTransmitter() throws Exception
    {
        open(channel("c", transmitter));
        run("props-putback");
        assertTrue(new File(served, "demo/index.html").exists());
        click("putback-back");
        run("props-delete");
        assertEquals("Delete completed successfully", text("userMessage"));
        // Delete removes the whole demo directory on the transmitter, not only its files.
        assertFalse(new File(served, "demo").exists());
    }

    @Test
    public void cancelsARunningPublish() throws Exception
    {
        File c = channel("c", transmitter);
        try (RandomAccessFile big = new RandomAccessFile(new File(c, "big.bin"), "rw")) {
            // A 400 MiB file (400 << 20 bytes) makes the checksum step last long enough for cancel
            // to land during it; the poll below waits up to 400 × 5 ms = 2 s for that step to
            // show.
            big.setLength(400L << 20);
        }
        open(c);
        set("userMessage", "");
        click("props-putback");
        for (int i = 0 ; i < 400 && !text("putback-text").contains("calculating checksums") ; i++) {
            Thread.sleep(5);
        }
        click("putback-cancel");
        waitDone();
        assertEquals("Publish cancelled", text("userMessage"));
        assertFalse(new File(served, "demo").exists());
    }

    static boolean listening(int port)
    {
        // True when something accepts a TCP connection on the loopback port; used to wait for the
        // proxy to start.
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void savesTheProxyAndPublishesThroughIt() throws Exception
    {
        File conf = tmp.newFile("tinyproxy.conf");
        int port = freePort();
        // The proxy listens only on loopback and demands Basic authentication for user u with
        // password pw, which the test then enters on the proxy page.
        write(conf, "Port " + port + "\nListen 127.0.0.1\nAllow 127.0.0.1\nBasicAuth u pw\n");
        Process proxy = new ProcessBuilder("tinyproxy", "-d", "-c", conf.getPath())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("tinyproxy.log")).start();
        try {
            for (int i = 0 ; i < 100 && !listening(port) ; i++) {
                Thread.sleep(50);
            }
            open(channel("c", transmitter));
            click("goto-proxy");
            assertEquals("proxy", frame.util.currentPage("main"));
            set("proxy-host", "127.0.0.1");
            set("proxy-port", String.valueOf(port));
            set("proxy-user", "u");
            set("proxy-password", "pw");
            click("http-proxy-done");
            // Done saves host:port and the encoded credentials to the user properties.
            assertTrue(userProps().contains("marimba.putback.proxy=127.0.0.1:" + port + "\n"));
            assertTrue(userProps().contains("marimba.putback.proxy.password=dTpwdw==\n"));
            set("proxy-password", "");
            // Reset reloads the saved proxy settings, so the cleared password field shows pw
            // again.
            click("http-proxy-reset");
            assertEquals("pw", text("proxy-password"));

            click("channel-edit");
            run("props-putback");
            assertEquals("Publish completed successfully", text("userMessage"));
            assertEquals("<p>hello</p>", read(new File(served, "demo/index.html")));
            // The POST line with an absolute URL in the proxy's log shows that the publish went
            // through the proxy.
            assertTrue(read(new File(tmp.getRoot(), "tinyproxy.log")).contains("POST http://localhost:"));
        } finally {
            // destroy in finally stops the proxy process even when an assert fails.
            proxy.destroy();
        }
    }

    @Test
    public void helpShowsThePageOfTheCurrentPage() throws Exception
    {
        open(tmp.newFolder("c"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // The help URL is read from standard output, so System.out is swapped for this click
            // and restored in finally.
            click("help");
        } finally {
            System.setOut(out);
        }
        // The anchor names the current sub-page, props-type-application for a fresh folder, rather
        // than the top page props.
        assertTrue(printed.toString(), printed.toString().endsWith("/lib/admin/help.html#props-type-application\n"));
    }
}
