/*
 * Passes bytes through to another stream while counting each written byte into a ProgressInfo,
 * which the constructor starts with the expected total.
 */
package marimba.castanet.publish;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import marimba.castanet.util.ProgressInfo;

class ProgressStream extends FilterOutputStream {

    ProgressInfo progress;

    ProgressStream(OutputStream out, ProgressInfo progress, int total) {
        super(out);
        this.progress = progress;
        progress.start(total);
    }

    public void write(int ch) throws IOException {
        out.write(ch);
        progress.add(1);
    }

    public void write(byte[] buf) throws IOException {
        // Delegates so array writes are counted once, through the ranged write.
        write(buf, 0, buf.length);
    }

    public void write(byte[] buf, int offset, int length) throws IOException {
        out.write(buf, offset, length);
        progress.add(length);
    }

    public void flush() throws IOException {
        // Finish the progress once everything expected has been written.
        int total = progress.getTotal();
        if (total > 0 && progress.getCurrent() == total) {
            done();
        }
        out.flush();
    }

    public void done() {
        progress.done();
    }

    /**
     * Closing always finishes the progress, even if fewer bytes than the total were written.
     */
    public void close() throws IOException {
        done();
        super.close();
    }
}
