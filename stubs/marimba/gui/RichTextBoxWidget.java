/*
 * Stand-in for the maker's rich text widget (marimba.gui), on java.awt: a text
 * area that can't be edited. AWT's text area has one font and colour, so the
 * style and colour of appended text are not shown.
 */
package marimba.gui;

import java.awt.Color;
import java.awt.TextArea;

public class RichTextBoxWidget extends Widget {
    TextArea text = new TextArea(14, 60);

    void init(String label, String flags) {
        super.init(label, flags);
        text.setEditable(false);
        captioned(text);
    }

    public void appendStyle(String s, int style, Color color) {
        append(s);
    }

    public void append(String s) {
        text.append(s);
    }

    /**
     * Show the text at a position.
     */
    public void focus(int pos) {
        text.setCaretPosition(pos);
    }

    public int getLength() {
        return text.getText().length();
    }

    public void clear() {
        text.setText("");
    }

    public Object getValue() {
        return text.getText();
    }
}
