/*
 * Stand-in for the maker's list item (marimba.gui): an item of a ListWidget,
 * shown by its toString().
 */
package marimba.gui;

public class ListItem {
    /** The list that holds this item. */
    ListWidget list;

    /**
     * Select this item in its list; the list posts LIST_SELECT.
     */
    public void select() {
        if (list != null) {
            list.select(this);
        }
    }
}
