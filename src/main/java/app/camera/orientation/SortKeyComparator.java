/*
 * Orders BitmapEntry objects by comparing their SortKeys through compareTo; any other element type
 * fails with ClassCastException.
 */
package app.camera.orientation;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {
    public SortKeyComparator(ImageProcessor processor) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        BitmapEntry first = (BitmapEntry) o1;
        BitmapEntry second = (BitmapEntry) o2;
        return first.key.compareTo(second.key);
    }
}
