/*
 * Stand-in for the maker's marimba.desktop.Desktop, which can't be had:
 * hides a file where the file system has a hidden attribute.
 */
package marimba.desktop;

import java.io.File;
import java.nio.file.Files;

public class Desktop {
    static Desktop desktop = new Desktop();

    public static Desktop getDesktop() {
        return desktop;
    }

    /**
     * Mark a file hidden. A name starting with '.' is hidden already.
     */
    public boolean hide(File file) {
        try {
            Files.setAttribute(file.toPath(), "dos:hidden", Boolean.TRUE);
            return true;
        } catch (Exception e) {
            return file.getName().startsWith(".");
        }
    }
}
