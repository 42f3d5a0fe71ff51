/*
 * Tests IndexStore.save and load with a small Index tree. The values saved for each file come back
 * by path, and directories named in inserted paths are created by insert. A save that left only
 * the ".old" file is recovered on load. A missing file loads as null, and a file not written by
 * save is refused with CastanetException.
 */
package marimba.castanet.publish;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexStoreTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Index tree()
    {
        // The second constructor argument comes back as modified, and the third and fourth as
        // getChecksum1 and getChecksum2; for example, b/a.txt gives 9, 5 and 6.
        Index root = new Index(null, 0);
        root.insert("b/c.txt", new Index(null, 5, 1, 2));
        root.insert("a.txt", new Index(null, 7, 3, 4));
        root.insert("b/a.txt", new Index(null, 9, 5, 6));
        return root;
    }

    @Test
    public void savedIndexLoadsBackAndRecoversFromOld() throws Exception
    {
        File f = new File(tmp.getRoot(), "publish.mrb");
        IndexStore.save(f, tree());
        Index loaded = IndexStore.load(f);
        assertEquals(7, loaded.lookup("a.txt").modified);
        assertEquals(5, loaded.lookup("b/a.txt").getChecksum1());
        assertEquals(2, loaded.lookup("b/c.txt").getChecksum2());
        // "b" was never inserted itself; inserting "b/c.txt" made it a directory.
        assertTrue(loaded.lookup("b").isDirectory());
        assertNull(loaded.lookup("b/d.txt"));
        // No ".old" file remains after a finished save.
        assertFalse(new File(tmp.getRoot(), "publish.old").exists());

        // a save stopped between its renames leaves only ".old"
        assertTrue(f.renameTo(new File(tmp.getRoot(), "publish.old")));
        // With publish.mrb gone, load reads publish.old and puts it back in place, as the next
        // assert shows.
        assertEquals(9, IndexStore.load(f).lookup("b/a.txt").modified);
        assertTrue(f.exists());

        assertNull(IndexStore.load(new File(tmp.getRoot(), "none.mrb")));
    }

    @Test(expected = CastanetException.class)
    public void foreignFileIsRefused() throws Exception
    {
        File f = tmp.newFile("bad.mrb");
        CastanetPublisherTest.write(f, "not an index");
        IndexStore.load(f);
    }
}
