/*
 * Stand-in for the maker's button widget (marimba.gui), on java.awt: a press
 * posts ACTION_EVENT with the button as target.
 */
package marimba.gui;

import java.awt.Button;
import java.awt.Event;

public class ButtonWidget extends Widget {
    void init(String label, String flags) {
        super.init(label, flags);
        Button b = new Button(label);
        b.addActionListener(e -> post(Event.ACTION_EVENT, label));
        add(b);
    }
}
