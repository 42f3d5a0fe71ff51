/*
 * Reads and writes version 3 index bodies: an int of flags, where bit 2 says whether leaves carry
 * a modified time, then a recursive tree of nodes. Each node starts with a short; a negative value
 * marks a leaf holding the optional modified long, two checksum longs and a delete byte. Otherwise
 * the short is the child count, followed by each child's UTF name and node.
 */
package marimba.castanet.publish;

import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;

final class IndexStore_3 extends IndexStore {

    Index readIndex(FastInputStream in) {
        int flags = in.readInt();
        boolean hasModified = ((flags & 2) != 0);
        return readIndex(in, hasModified);
    }

    Index readIndex(FastInputStream in, boolean hasModified) {
        int n = in.readShort();
        Index index;
        if (n < 0) {
            long modified;
            if (hasModified) {
                modified = in.readLong();
            } else {
                modified = 0;
            }
            index = new Index(null, modified, in.readLong(), in.readLong());
            in.read(); // Skip the delete flag.
        } else {
            index = new Index(null, n);
            while (n-- > 0) {
                String name = in.readUTF();
                Index child = readIndex(in, hasModified);
                index.children[index.nchildren++] = child;
                // The name is set after the recursive read because it precedes the child's node in
                // the stream.
                child.name = name;
            }
        }
        return index;
    }

    void writeIndex(FastOutputStream out, Index index) {
        // Writing always sets the modified bit, so every file written here has modified times;
        // reading still accepts files without them, whose leaves get 0.
        int flags = 2;
        out.writeInt(flags);
        writeIndex(out, index, true);
    }

    void writeIndex(FastOutputStream out, Index index, boolean hasModified) {
        if (index.isDirectory()) {
            out.writeShort(index.nchildren);
            for (int i = 0 ; i < index.nchildren ; i++) {
                Index child = index.children[i];
                out.writeUTF(child.name);
                writeIndex(out, child, hasModified);
            }
        } else {
            out.writeShort(-1);
            if (hasModified) {
                out.writeLong(index.modified);
            }
            out.writeLong(index.getChecksum1());
            out.writeLong(index.getChecksum2());
            out.write(0);  // Delete flag, always 0 in version 3.
        }
    }
}
