/*
 * Stand-in for the maker's page container (marimba.gui), on java.awt: shows one
 * of its pages at a time.
 */
package marimba.gui;

import java.awt.CardLayout;
import java.awt.Component;

public class ContainerWidget extends Widget {
    CardLayout cards = new CardLayout();

    void init(String label, String flags) {
        super.init(label, flags);
        setLayout(cards);
    }

    void addWidget(Widget w) {
        add(w, w.getName());
    }

    void show(Widget page) {
        cards.show(this, page.getName());
    }

    /**
     * The page that is shown.
     */
    Widget current() {
        for (Component c : getComponents()) {
            if (c.isVisible()) {
                return (Widget)c;
            }
        }
        return null;
    }
}
