/*
 * Stand-in for the maker's list widget (marimba.gui), on java.awt: selecting an
 * item posts LIST_SELECT with the item as arg; a double click posts ACTION_EVENT.
 */
package marimba.gui;

import java.awt.Event;
import java.awt.List;
import java.util.Vector;

public class ListWidget extends Widget {
    List list = new List(8);
    Vector items = new Vector();

    void init(String label, String flags) {
        super.init(label, flags);
        list.addItemListener(e -> post(Event.LIST_SELECT, items.elementAt(list.getSelectedIndex())));
        list.addActionListener(e -> post(Event.ACTION_EVENT, items.elementAt(list.getSelectedIndex())));
        captioned(list);
    }

    public int countItems() {
        return items.size();
    }

    public ListItem getItem(int i) {
        return (ListItem)items.elementAt(i);
    }

    /**
     * Insert an item in the order of the items' text.
     */
    public void addSorted(ListItem item) {
        int i = 0;
        while (i < items.size() && items.elementAt(i).toString().compareTo(item.toString()) <= 0) {
            i++;
        }
        items.insertElementAt(item, i);
        list.add(item.toString(), i);
        item.list = this;
    }

    public void deleteItem(ListItem item) {
        int i = items.indexOf(item);
        if (i >= 0) {
            items.removeElementAt(i);
            list.remove(i);
            item.list = null;
        }
    }

    void select(ListItem item) {
        list.select(items.indexOf(item));
        post(Event.LIST_SELECT, item);
    }
}
