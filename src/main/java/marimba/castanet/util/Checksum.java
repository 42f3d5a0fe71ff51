package marimba.castanet.util;

/**
 * A pair of long checksums, as computed for a file or a directory.
 * A checksum whose sums are both 0 is not valid yet.
 */
public
class Checksum
{

    /**
     * The first and second sums.
     */
    protected long checksum1;
    protected long checksum2;

    protected Checksum()
    {
    }

    Checksum(long checksum1, long checksum2)
    {
        this.checksum1 = checksum1;
        this.checksum2 = checksum2;
    }

    public long
    getChecksum1()
    {
        return checksum1;
    }

    public long
    getChecksum2()
    {
        return checksum2;
    }

    /**
     * Is this checksum computed? Only false when both sums are 0.
     */
    public boolean
    valid()
    {
        return checksum1 != 0 || checksum2 != 0;
    }

    /**
     * Two checksums are equal when both of their sums are.
     */
    public boolean
    equals(Object obj)
    {
        if (!(obj instanceof Checksum)) {
            return false;
        }
        Checksum c = (Checksum)obj;
        return c.checksum1 == checksum1 && c.checksum2 == checksum2;
    }

    public int
    hashCode()
    {
        return (int)(checksum1 ^ (checksum1 >>> 32) ^ checksum2 ^ (checksum2 >>> 32));
    }

    public String
    toString()
    {
        return "[" + Long.toHexString(checksum1) + "," + Long.toHexString(checksum2) + "]";
    }

}
