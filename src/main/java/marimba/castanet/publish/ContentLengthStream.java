/*
 * Counts written bytes and discards them, so getLength gives the size that output would have
 * without storing it.
 */
package marimba.castanet.publish;

import java.io.OutputStream;

final
class ContentLengthStream extends OutputStream
{

    int length;

    int getLength()
    {
        return length;
    }

    public void write(int b)
    {
        length++;
    }

    public void write(byte[] b)
    {
        length += b.length;
    }

    public void write(byte[] b, int off, int len)
    {
        length += len;
    }

}
