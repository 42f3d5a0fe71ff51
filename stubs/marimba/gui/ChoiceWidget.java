/*
 * Stand-in for the maker's choice widget (marimba.gui), on java.awt: the choices
 * are given as "+A|B|C"; choosing one posts ACTION_EVENT with its text as arg.
 */
package marimba.gui;

import java.awt.Choice;
import java.awt.Event;

public class ChoiceWidget extends Widget {
    Choice choice = new Choice();

    void init(String label, String flags) {
        super.init(label, flags);
        for (String item : flags.substring(flags.indexOf('+') + 1).split("\\|")) {
            choice.add(item);
        }
        choice.addItemListener(e -> post(Event.ACTION_EVENT, choice.getSelectedItem()));
        captioned(choice);
    }

    public Object getValue() {
        return choice.getSelectedItem();
    }

    /**
     * Choose the item with this text; another value changes nothing.
     */
    public void setValue(Object value) {
        if (value != null) {
            choice.select(value.toString());
        }
    }
}
