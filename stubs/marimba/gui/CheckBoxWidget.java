/*
 * Stand-in for the maker's check box widget (marimba.gui), on java.awt: its
 * value is a Boolean.
 */
package marimba.gui;

import java.awt.Checkbox;

public class CheckBoxWidget extends Widget {
    Checkbox box;

    void init(String label, String flags) {
        super.init(label, flags);
        box = new Checkbox(label);
        add(box);
    }

    public Object getValue() {
        return Boolean.valueOf(box.getState());
    }

    public void setValue(Object value) {
        box.setState(Boolean.TRUE.equals(value));
    }
}
