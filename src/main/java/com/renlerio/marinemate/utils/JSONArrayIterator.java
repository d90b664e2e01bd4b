/*
 * Lets a JSONArray be walked with for-each by acting as both the Iterable and its own Iterator
 * over a wrapped array. The length is read once at construction, and pointerIndex advances by one
 * on each next call.
 */
package com.renlerio.marinemate.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * This class is used to enable for eaches on arrays of JSONObjects. For example:
 * for (JSONObject data : new JSONArrayIterator<JSONObject>(jsonArray)) {}
 *
 * This is pretty picky, and will throw errors if your template usage is wrong.
 */
public class JSONArrayIterator<E> extends JSONArray implements Iterable<E>, Iterator<E> {

    private int size;
    private int pointerIndex;
    private JSONArray array;

    public JSONArrayIterator(JSONArray array)  {
        this.array = array;
        // The size is fixed here, so elements appended to the array later are not visited.
        size = array.length();
        pointerIndex = 0;
    }

    @Override
    public boolean hasNext() {
        return pointerIndex < size;
    }

    @Override
    public E next() {
        E e = null;
        try {
            // The cast is unchecked, so a wrong E type fails with ClassCastException where the
            // caller uses the element, not here.
            e = (E)array.get(pointerIndex);
            pointerIndex++;
        }
        catch (JSONException ex) {
            // On a JSONException the index is not advanced and null is returned.
            ex.printStackTrace();
        }

        return e;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation not Supported");
    }

    @Override
    public Iterator<E> iterator() {
        // Returns this without resetting pointerIndex, so an instance can be iterated only once; a
        // second for-each sees no elements.
        return this;
    }
}
