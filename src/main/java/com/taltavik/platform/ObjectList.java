/*
 * Untyped list over a Vector, whose methods each synchronize; callers cast items from get and keep
 * indexes within 0 to size() - 1.
 */
package com.taltavik.platform;

import java.util.Vector;

public class ObjectList {

    private Vector items;

    public ObjectList() {
        items = new Vector();
    }

    public void add(Object object) {
        items.addElement(object);
    }

    public Object get(int index) {
        return items.elementAt(index);
    }

    /**
     * Removes only the first element equal to the argument; an absent item is ignored.
     */
    public void remove(Object object) {
        items.removeElement(object);
    }

    public void removeAt(int i) {
        items.removeElementAt(i);
    }

    public void clear() {
        items.removeAllElements();
    }

    public int size() {
        return items.size();
    }
}
