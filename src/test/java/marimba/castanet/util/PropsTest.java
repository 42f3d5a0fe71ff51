/*
 * Tests Props layering: a Props built with a parent falls back to the parent for missing keys and
 * saves only its own entries to its file. Saved values have newlines and backslashes escaped, and
 * an unchanged layer writes nothing until touch is called.
 */
package marimba.castanet.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void layersFallBackAndSaveAlone() throws Exception
    {
        File base = new File(tmp.getRoot(), "base.txt");
        Files.write(base.toPath(), "# comment\nhost = example\nport=80\n".getBytes());
        Props parent = new Props(base);
        assertTrue(parent.load());
        File user = new File(tmp.getRoot(), "user/dir/properties.txt");
        Props props = new Props(parent, user);
        // load returns false because the user file does not exist yet.
        assertFalse(props.load());
        assertEquals("example", props.getProperty("host"));
        assertEquals("x", props.getProperty("missing", "x"));

        // This value equals the parent's, and after clean it is absent from the saved text.
        props.setProperty("port", "80");
        // The third argument keeps the empty value, which is saved as "ignore=".
        props.setProperty("ignore", "", true);
        props.setProperty("text", "two\nlines\\");
        props.clean();
        assertTrue(props.save());
        // The newline is saved as backslash-n and the backslash is doubled; save also created the
        // missing user/dir directories.
        assertEquals("ignore=\ntext=two\\nlines\\\\\n", new String(Files.readAllBytes(user.toPath())));

        Props again = new Props(parent, user);
        assertTrue(again.load());
        assertEquals("", again.getProperty("ignore"));
        assertEquals("two\nlines\\", again.getProperty("text"));
        again.setProperty("ignore", "");
        // setProperty with an empty value and no third argument removes the key rather than
        // storing "".
        assertNull(again.getProperty("ignore"));

        // unchanged layers are not written
        user.delete();
        // save returns true but writes nothing when no entry changed since the last save.
        assertTrue(props.save());
        assertFalse(user.exists());
        // touch marks the layer as changed, so the next save writes the file again.
        props.touch();
        assertTrue(props.save());
        assertTrue(user.exists());
    }
}
