/*
 * Stand-in for the maker's page widget (marimba.gui), on java.awt: its widgets
 * one under the other, scrolled when the page is taller than the window.
 */
package marimba.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;

public class PageWidget extends Widget {
    Panel rows = new Panel(new GridBagLayout());
    GridBagConstraints row = new GridBagConstraints();

    void init(String label, String flags) {
        super.init(label, flags);
        setLayout(new BorderLayout());
        ScrollPane scroll = new ScrollPane();
        Panel top = new Panel(new BorderLayout());
        top.add(rows, BorderLayout.NORTH);
        scroll.add(top);
        add(scroll, BorderLayout.CENTER);
        row.gridx = 0;
        row.fill = GridBagConstraints.HORIZONTAL;
        row.anchor = GridBagConstraints.WEST;
        row.weightx = 1;
        if (label.length() > 0) {
            rows.add(new Label(label), row);
        }
    }

    void addWidget(Widget w) {
        rows.add(w, row);
    }
}
