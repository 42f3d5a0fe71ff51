/*
 * Reads and writes a publish Index as a file headed by a magic int and a version int. The rest of
 * the stream goes to a per-version IndexStore subclass, found by reflection and cached in a static
 * array. Saving writes a ".new" file, moves the current file to ".old", then renames ".new" into
 * place. Loading a missing file first restores ".old", so a save cut off between the renames still
 * recovers the previous index.
 */
package marimba.castanet.publish;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;

/**
 * This implements the ability to load and save Indexes.
 * Implements a versioned filesystem index. New versions can be defined
 * if the index needs to be improved in later releases.
 *
 */

abstract class IndexStore {
    // The structure of the index file is like this:
    // <magic:int> <version:int> <other-junk>
    static final int MAGIC_NUMBER = 0xcafebeef;
    static final int INDEX_VERSION = 3;

    /**
     * One cached store per version, indexed directly by version number, hence the extra slot for
     * version 0.
     */
    static final IndexStore[] stores = new IndexStore[INDEX_VERSION + 1];

    abstract Index readIndex(FastInputStream in);
    abstract void writeIndex(FastOutputStream out, Index index);

    /**
     * Returns null for versions above INDEX_VERSION or when IndexStore_<version> cannot be loaded
     * or instantiated; a failed load leaves the slot null, so the next call retries it.
     */
    static IndexStore getIndexStore(int version) {
        if (version <= INDEX_VERSION) {
            if (stores[version] == null) {
                try {
                    stores[version] = (IndexStore)Class.forName("marimba.castanet.publish.IndexStore_" + version).newInstance();
                } catch (Exception any) {}
            }
            return stores[version];
        }
        return null;
    }

    static Index load(FastInputStream in) throws CastanetException {
        int magic = in.readInt();
        if (magic != MAGIC_NUMBER) {
            throw new CastanetException("ex.index.magic", new Integer(magic));
        }
        int version = in.readInt();
        IndexStore store = getIndexStore(version);
        if (store == null) {
            throw new CastanetException("ex.index.version", new Integer(version));
        }
        return store.readIndex(in);
    }
    static Index load(File f) throws CastanetException {
        Index index;
        try {
            FastInputStream in = new FastInputStream(f);
            try {
                index = load(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException ex1) {
            // No index file: fall back to the ".old" copy left by an interrupted save.
            String path = f.getPath();
            // Strips the last four characters, e.g. "pub/a.idx" becomes "pub/a" and the backup
            // "pub/a.old"; save uses the same rule, so the two must stay in step.
            path = path.substring(0, path.length()-4);
            File o = new File(path+".old");
            if (o.exists() && o.renameTo(f)) {
                // Retries once the backup is back under the real name; with neither file present
                // the result is null.
                index = load(f);
            } else {
                index = null;
            }
        } catch (IOException io) {
            throw new CastanetException("ex.index.load");
        }
        return index;
    }

    static void save(FastOutputStream out, Index index) throws CastanetException {
        IndexStore store = getIndexStore(INDEX_VERSION);
        if (store == null) {
            throw new CastanetException("ex.index.version", new Integer(INDEX_VERSION));
        }
        out.writeInt(MAGIC_NUMBER);
        out.writeInt(INDEX_VERSION);
        store.writeIndex(out, index);
    }

    static void save(File f, Index index) throws CastanetException {
        String path = f.getPath();
        path = path.substring(0, path.length()-4);
        File tmp = new File(path+".old");
        File out = new File(path+".new");
        try {
            FastOutputStream stream = new FastOutputStream(out);
            try {
                save(stream, index);
            } finally {
                stream.close();
            }
        } catch (IOException io) {
            throw new CastanetException("ex.index.save");
        }
        // Keeps the previous index as ".old" until the new one is in place; the result is ignored,
        // so a first save with no existing file still goes on.
        f.renameTo(tmp);
        if (!out.renameTo(f)) {
            throw new CastanetException("ex.index.save");
        }
        // Reached only once the new file holds the real name, so the backup is dropped just when
        // it is no longer needed.
        tmp.delete();
    }
}
