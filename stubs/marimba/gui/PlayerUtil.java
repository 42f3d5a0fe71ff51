/*
 * Stand-in for the maker's presentation utility (marimba.gui), on java.awt: reads
 * a presentation and finds its widgets by name.
 *
 * A presentation is a text file with a widget a line: its class (in marimba.gui,
 * or a full class name), its name, flags (words starting with '+') and its label.
 * A widget indented under another is its child. Blank lines and lines starting
 * with '#' are skipped.
 */
package marimba.gui;

import java.awt.Event;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class PlayerUtil {
    /** The id of the event posted when a page is shown. */
    static final int PAGE_SHOWN = 3285285;

    PlayerFrame frame;
    Hashtable widgets = new Hashtable();

    PlayerUtil(PlayerFrame frame) {
        this.frame = frame;
    }

    public void setPresentation(String path) {
        Vector parents = new Vector();
        Vector indents = new Vector();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line ; (line = in.readLine()) != null ; ) {
                String text = line.trim();
                if (text.length() == 0 || text.startsWith("#")) {
                    continue;
                }
                int indent = line.indexOf(text);
                while (!indents.isEmpty() && (Integer)indents.lastElement() >= indent) {
                    indents.removeElementAt(indents.size() - 1);
                    parents.removeElementAt(parents.size() - 1);
                }
                String[] words = text.split("\\s+", 3);
                String[] rest = (words.length > 2) ? words[2].split("\\s+") : new String[0];
                String flags = "";
                int i = 0;
                for (; i < rest.length && rest[i].startsWith("+") ; i++) {
                    flags += rest[i] + " ";
                }
                String label = String.join(" ", java.util.Arrays.copyOfRange(rest, i, rest.length));
                String name = words[0].contains(".") ? words[0] : "marimba.gui." + words[0];
                Widget w = (Widget)Class.forName(name).getDeclaredConstructor().newInstance();
                w.setName(words[1]);
                w.init(label, flags.trim());
                widgets.put(words[1], w);
                if (parents.isEmpty()) {
                    frame.player = w;
                    frame.add(w);
                } else {
                    ((Widget)parents.lastElement()).addWidget(w);
                }
                parents.addElement(w);
                indents.addElement(indent);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException("Can't read presentation " + path + ": " + e);
        }
        frame.setSize(760, 620);
    }

    public Widget getWidget(String name) {
        return (Widget)widgets.get(name);
    }

    /**
     * The widget's value as text; "" for none.
     */
    public String getText(String name) {
        Object value = getWidget(name).getValue();
        return (value == null) ? "" : value.toString();
    }

    public void setText(String name, String text) {
        getWidget(name).setValue(text);
    }

    public Object getValue(String name) {
        return getWidget(name).getValue();
    }

    public void setValue(String name, Object value) {
        getWidget(name).setValue(value);
    }

    /**
     * Show a page in its container, and tell the frame.
     */
    public void gotoPage(String name) {
        Widget page = getWidget(name);
        ((ContainerWidget)page.getParent()).show(page);
        frame.postEvent(new Event(page, PAGE_SHOWN, null));
    }

    /**
     * The name of the page shown in a container.
     */
    public String currentPage(String container) {
        return ((ContainerWidget)getWidget(container)).current().getName();
    }
}
