/*
 * Stand-in for the maker's marimba.util.Environment, which can't be had: shows a
 * page in the platform's browser, or prints its URL where there is none.
 */
package marimba.util;

import java.awt.Desktop;
import java.net.URI;

public class Environment {
    public static void showURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            // print it instead
        }
        System.out.println(url);
    }
}
