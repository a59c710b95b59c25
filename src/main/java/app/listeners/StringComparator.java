/*
 * Compares two strings in natural order; compareValues places null before any non-null string.
 */
package app.listeners;

import kotlin.comparisons.ComparisonsKt;

public final class StringComparator<T> implements java.util.Comparator {

    @Override 
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues((String) obj, (String) obj2);
    }
}
