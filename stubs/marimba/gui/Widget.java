/*
 * Stand-in for the maker's widget library (marimba.gui), which can't be had: a
 * small working replacement on java.awt with the members the publisher calls.
 * Widget is the base of all widgets: a panel named by the presentation, which
 * posts its events to the frame in AWT's 1.0 event model. Used as it is, it
 * lays its children out in a row.
 */
package marimba.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

public class Widget extends Panel {
    /** The label that the presentation gives this widget. */
    String label = "";

    public Widget() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
    }

    /**
     * Set up from the presentation: its label and its flags (words starting with '+').
     */
    void init(String label, String flags) {
        this.label = label;
    }

    /**
     * Show a component with the label as its caption on the left.
     */
    void captioned(Component c) {
        setLayout(new BorderLayout(4, 0));
        if (label.length() > 0) {
            add(new Label(label) {
                public Dimension getPreferredSize() {
                    return new Dimension(170, super.getPreferredSize().height);
                }
            }, BorderLayout.WEST);
        }
        add(c, BorderLayout.CENTER);
    }

    /**
     * Add a child widget of the presentation.
     */
    void addWidget(Widget w) {
        add(w);
    }

    /**
     * Post an event with this widget as its target; it reaches the frame.
     */
    void post(int id, Object arg) {
        postEvent(new Event(this, id, arg));
    }

    public Object getValue() {
        return null;
    }

    public void setValue(Object value) {
    }

    /**
     * Show changes made to the widget's contents.
     */
    public void flush() {
        invalidate();
        validate();
    }

    public void disable(boolean disable) {
        setEnabled(!disable);
    }

    public void enable() {
        super.enable();
        for (Component c : getComponents()) {
            c.setEnabled(true);
        }
    }

    public void disable() {
        super.disable();
        for (Component c : getComponents()) {
            c.setEnabled(false);
        }
    }
}
