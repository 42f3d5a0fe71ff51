/*
 * Stand-in for the maker's text box widget (marimba.gui), on java.awt: a text
 * field, or with "+area" a text area, "+password" hides what is typed, and
 * "+label" shows text that can't be edited.
 */
package marimba.gui;

import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;

public class TextBoxWidget extends Widget {
    TextComponent text;

    public TextBoxWidget() {
    }

    public TextBoxWidget(String text) {
        init("", "");
        setText(text);
    }

    void init(String label, String flags) {
        super.init(label, flags);
        if (flags.contains("+area")) {
            text = new TextArea(5, 40);
        } else {
            TextField field = new TextField(flags.contains("+label") ? 50 : 30);
            if (flags.contains("+password")) {
                field.setEchoChar('*');
            }
            text = field;
        }
        text.setEditable(!flags.contains("+label"));
        captioned(text);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String s) {
        text.setText((s == null) ? "" : s);
    }

    public Object getValue() {
        return getText();
    }

    public void setValue(Object value) {
        setText((value == null) ? null : value.toString());
    }
}
