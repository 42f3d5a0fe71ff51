/*
 * Stand-in for the maker's table widget (marimba.gui), on java.awt: rows of
 * cells, each row a Vector whose first element is a placeholder and whose other
 * elements are the widgets shown in its columns.
 */
package marimba.gui;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

public class TableWidget extends Widget {
    Vector rows = new Vector();
    Panel cells = new Panel();
    int columns;

    /**
     * The column headings are given as "+A|B|C".
     */
    void init(String label, String flags) {
        super.init(label, flags);
        String[] headings = flags.substring(flags.indexOf('+') + 1).split("\\|");
        columns = headings.length;
        cells.setLayout(new GridLayout(0, columns, 2, 2));
        for (String h : headings) {
            cells.add(new Label(h));
        }
        captioned(cells);
    }

    public void setRows(Vector[] data) {
        rows.removeAllElements();
        while (cells.getComponentCount() > columns) {
            cells.remove(columns);
        }
        for (Vector row : data) {
            addRow(row);
        }
    }

    void addRow(Vector row) {
        rows.addElement(row);
        for (int i = 1 ; i <= columns ; i++) {
            cells.add((Widget)row.elementAt(i));
        }
    }

    public int getRowCount() {
        return rows.size();
    }
}
