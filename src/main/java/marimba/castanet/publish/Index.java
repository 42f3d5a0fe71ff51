package marimba.castanet.publish;

import java.io.PrintStream;

import marimba.castanet.util.Checksum;

/**
 * The Index class is a pair of Long checksums with a name for
 * a file or directory, kept as a sorted tree.
 * <pre>
 *    Index r = index.lookup("my.file");
 * </pre>
 */
final
class Index extends Checksum
{

    /**
     * Weights for child checksums by position: child i uses primes[i % primes.length].
     */
    static final short primes[] = {
        8803,7159,7121,7127,7129,8093,8389,8647,8819,7699,
        7829,7723,7687,8123,8291,7237,8677,7213,8537,7573,
        7789,7307,8563,7349,8243,7907,7951,8287,8179,8741,
        7411,7499,7433,7151,7457,8599,8429,8443,8753,7489,
        7933,7297,8353,8329,7529,8431,7901,7243,8837,7559,
        7517,8147,7577,7877,7589,8597,7193,8011,7351,7459,
        7643,7477,8513,7247,7681,7649,7369,7207,8221,7211,
        8171,7867,8377,8543,8527,8317,7321,7793,7741,8521,
        7759,8101,7103,7823,8311,7607,7883,7757,7541,8681,
        7487,8783,7451,8237,8447,8039,7963,7109,7537,7187,
        8293,8009,8629,8363,8663,8849,8087,8689,7481,8059,
        8839,8737,8609,7549,8467,7603,8501,7691,7177,8053,
        8831,8269,8017,8779,8273,7283,7937,8231,8369,8707,
        8461,8731,8297,7873,7523,7841,7309,8233,8713,7927,
        7817,7507,8419,7703,8887,7673,8219,8627,8573,7229,
        7639,8623,8641,8747,7669,7591,8581,8669,8111,8387,
        8167,8807,7993,7717,8867,8263,8539,8191,7219,8161,
        7561,8423,7393,8693,7583,7417,7621,8719,7333,7949,
        8069,7753,8209,8761,7727,7331,8117,7919,7253,8821,
        7547,7853,8699,7879,8861,8863,8089,8081};

    /**
     * The name of an entry.
     */
    String name;

    /**
     * The number of children.
     */
    int nchildren;

    /**
     * The children of this entry.
     */
    Index[] children;

    /**
     * The creation/modification date of the file.
     */
    long modified;

    /**
     * Create a directory Index.
     */
    Index(String name, int maxChildren)
    {
        this.name = name;
        // This is the capacity of the array, not the count; insert() grows it as needed.
        this.children = new Index[maxChildren];
    }

    /**
     * Create a leaf Index (file).
     */
    Index(long date, Checksum checksum)
    {
        // The name stays null until insert() sets it from the key.
        this(null, date, checksum.getChecksum1(), checksum.getChecksum2());
    }

    /**
     * Create a leaf Index (entry).
     */
    Index(String name, long date, long low, long high)
    {
        this.name = name;
        this.modified = date;
        // A nchildren of -1 marks a leaf. A lookup or walk below a leaf finds nothing because the
        // bound is negative.
        this.nchildren = -1;
        setChecksum(low, high);
    }

    /**
     * Set the checksums.
     */
    void
    setChecksum(long low, long high)
    {
        checksum1 = low;
        checksum2 = high;
    }

    /**
     * Is this a directory?
     * This method returns false when it is a file.
     */
    boolean
    isDirectory()
    {
        return nchildren >= 0;
    }

    /**
     * Validate this level.
     * Computes the checksums of a directory from the checksums
     * of its children, weighted by name hash and a prime.
     */
    void
    validate()
    {
        if (valid()) {
            return;
        }
        int n = nchildren;
        // An empty directory gets one fixed value in both checksums.
        if (n == 0) {
            checksum1 = checksum2 = 0xdeadbeef;
            return;
        }
        Index[] c = children;
        short p[] = primes;
        int pl = p.length;
        long low = 0;
        long high = 0;
        // Children are validated first, so a whole subtree is computed bottom-up.
        for (int i = 0 ; i < n ; i++) {
            Index d = c[i];
            d.validate();
            // The int product may wrap before it widens to long. Both the name and the position
            // change the weight, so renaming or reordering children changes the checksum.
            int f = d.name.hashCode() * p[i % pl];
            if (i >= p.length) {
                f *= p[i / pl];
            }
            low += d.checksum1 * f;
            high += d.checksum2 * f;
        }
        checksum1 = low;
        checksum2 = high;
    }

    /**
     * Lookup using a path.
     * All paths are relative to the channel and always use slashes.
     * For example, "images/logo.gif". Returns null if not found.
     */
    Index
    lookup(String key)
    {
        Index d = this;
        // Repeated or leading slashes are skipped, so "a//b" finds "a/b". An empty key returns
        // this index. A trailing slash returns the directory itself.
        for (int i = 0, l = key.length() ; i < l ; ) {
            int slash = key.indexOf('/', i);
            if (slash == i) {
                i++;
                continue;
            }
            String name;
            if (slash < 0) {
                name = key.substring(i);
            } else {
                name = key.substring(i, slash);
            }
            // Binary search by String.compareTo; children must stay sorted.
            for (int p = 0, q = d.nchildren ; ; ) {
                if (p >= q) {
                    return null;
                }
                int r = (p + q) / 2;
                Index e = d.children[r];
                int c = e.name.compareTo(name);
                if (c == 0) {
                    if (slash < 0) {
                        return e;
                    }
                    i = slash + 1;
                    d = e;
                    break;
                }
                if (c < 0) {
                    p = r + 1;
                    continue;
                }
                q = r;
            }
        }
        return d;
    }

    /**
     * Insert a new Index in the tree, creating missing directories.
     */
    void
    insert(String key, Index i)
    {
        // Missing directories are created on the way with room for 4 children.
        Index index = this;
        for (int j = 0, l = key.length() ; j < l ; ) {
            int slash = key.indexOf('/', j);
            if (slash == j) {
                j++;
                continue;
            }
            String name;
            if (slash < 0) {
                name = key.substring(j);
            } else {
                name = key.substring(j, slash);
            }
            for (int p = 0, q = index.nchildren ; ; ) {
                if (p >= q) {
                    // not found: insert at position p, growing the array if full
                    if (index.children.length == index.nchildren) {
                        // A full array doubles, with at least 4: 4 slots become 8, and 0 slots
                        // become 4.
                        Index[] grown = new Index[Math.max(4, index.nchildren * 2)];
                        System.arraycopy(index.children, 0, grown, 0, index.nchildren);
                        index.children = grown;
                    }
                    // Entries p to nchildren-1 move right by one before the count grows. With 5
                    // children and p 2, three entries move.
                    System.arraycopy(index.children, p, index.children, p + 1, index.nchildren++ - p);
                    if (slash < 0) {
                        i.name = name;
                        index.children[p] = i;
                        return;
                    }
                    Index dir = new Index(name, 4);
                    index.children[p] = dir;
                    index = dir;
                    j = slash + 1;
                    break;
                }
                int o = (p + q) / 2;
                Index n = index.children[o];
                int c = n.name.compareTo(name);
                if (c == 0) {
                    if (slash < 0) {
                        // An existing entry is replaced unless both it and the new one are
                        // directories, in which case the existing directory and its children are
                        // kept.
                        if (!n.isDirectory() || !i.isDirectory()) {
                            i.name = name;
                            index.children[o] = i;
                        }
                        return;
                    }
                    j = slash + 1;
                    index = n;
                    break;
                }
                if (c < 0) {
                    p = o + 1;
                    continue;
                }
                q = o;
            }
        }
    }

    /**
     * Print this index tree to System.out.
     */
    void
    print()
    {
        // Directory checksums are brought up to date before printing.
        validate();
        print(System.out, 0);
    }

    /**
     * Print an index tree to a stream.
     */
    void
    print(PrintStream o, int depth)
    {
        for (int i = 0 ; i < depth ; i++) {
            o.print("    ");
        }
        if (name != null) {
            o.print('"');
            o.print(name);
            o.print('"');
            o.print(' ');
        }
        o.print(super.toString());
        // A modified time of 0 is not printed.
        if (modified != 0L) {
            o.print(' ');
            o.print(modified);
        }
        o.println();
        for (int i = 0 ; i < nchildren ; i++) {
            children[i].print(o, depth + 1);
        }
    }

}

// vim:ts=4
