/*
 * Stand-in for the maker's sparse table widget (marimba.gui), on java.awt: a
 * table of text boxes that keeps empty rows to type into; only the rows up to the
 * last one with text count.
 */
package marimba.gui;

import java.util.Vector;

public class SparseTableWidget extends TableWidget {
    static final int EMPTY_ROWS = 3;

    void init(String label, String flags) {
        super.init(label, flags);
        setRows(new Vector[0]);
    }

    public void setRows(Vector[] data) {
        super.setRows(data);
        for (int i = 0 ; i < EMPTY_ROWS ; i++) {
            Vector row = new Vector();
            row.addElement("");
            for (int j = 0 ; j < columns ; j++) {
                row.addElement(new TextBoxWidget(""));
            }
            addRow(row);
        }
    }

    /**
     * The rows up to the last one with text in a cell.
     */
    public int getRowCount() {
        for (int i = rows.size() ; i > 0 ; i--) {
            Vector row = (Vector)rows.elementAt(i - 1);
            for (int j = 1 ; j < row.size() ; j++) {
                if (((TextBoxWidget)row.elementAt(j)).getText().trim().length() > 0) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Rows row0 to row1 with the elements of columns col0 to col1, each row a Vector.
     */
    public Vector[] getData(int row0, int row1, int col0, int col1) {
        Vector[] data = new Vector[row1 - row0 + 1];
        for (int i = row0 ; i <= row1 ; i++) {
            Vector row = (Vector)rows.elementAt(i);
            data[i - row0] = new Vector(row.subList(col0, col1 + 1));
        }
        return data;
    }
}
