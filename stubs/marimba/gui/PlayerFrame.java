/*
 * Stand-in for the maker's presentation frame (marimba.gui), on java.awt: a
 * frame that shows a presentation, built by its util. It registers no listener
 * on itself, so its events reach handleEvent in AWT's 1.0 event model.
 */
package marimba.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

public class PlayerFrame extends Frame {
    /** Builds the presentation and finds its widgets. */
    public PlayerUtil util = new PlayerUtil(this);

    /** The component the presentation was built into. */
    public Widget player;

    public PlayerFrame() {
        setLayout(new BorderLayout());
    }
}
