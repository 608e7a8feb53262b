/*
 * Static helpers over Java collections; because of its name, the JDK class of the same name must
 * be written fully qualified inside this file. The class-based helpers test with isInstance, so
 * subclasses match. The exclude and move helpers change the caller's list or map in place, while
 * find, filter, diff, subList and reversedCopyOf build new lists.
 */
package com.veltanix.smarthome.commons.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Collection helpers that select or drop items by their runtime class, compare collections and
 * reorder lists and maps in place.
 */
public class Collections {

    /**
     * Decides per item whether exclude drops it.
     */
    public interface ExclusionCondition<T> {
        boolean exclude(T item);
    }

    private Collections() {
    }

    /**
     * True when at least one item is an instance of one of the classes.
     */
    public static boolean contains(Collection<?> items, Class<?>... classes) {
        for (Object item : items) {
            // Stops at the first match; empty items or no classes give false.
            if (isInstance(item, classes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first item that is an instance of cls, or null when there is none.
     */
    public static <T> T find(Collection<?> items, Class<T> cls) {
        for (Object item : items) {
            if (cls.isInstance(item)) {
                // When several items match, only the first in iteration order is returned.
                return cls.cast(item);
            }
        }
        return null;
    }

    /**
     * A new list of the items that are instances of cls, in their input order.
     */
    public static <T> List<T> findAll(Collection<?> items, Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (Object item : items) {
            if (cls.isInstance(item)) {
                result.add(cls.cast(item));
            }
        }
        return result;
    }

    /**
     * A new ArrayList of the items that are instances of any of the classes, in their input order.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> filter(Collection<?> items, Class<?>... classes) {
        List<T> result = new ArrayList<>();
        for (Object item : items) {
            if (isInstance(item, classes)) {
                // The cast to T is unchecked, so T must cover all of the classes, or a
                // ClassCastException appears later where the items are used.
                result.add((T) item);
            }
        }
        return result;
    }

    /**
     * Removes, in place, every item for which the condition answers true and returns the same list.
     */
    public static <T> List<T> exclude(List<T> items, ExclusionCondition<? super T> condition) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (condition.exclude(iterator.next())) {
                // Removing through the iterator avoids ConcurrentModificationException; the list
                // must support remove, so a fixed-size list from Arrays.asList fails.
                iterator.remove();
            }
        }
        return items;
    }

    /**
     * Removes, in place, every item that is an instance of one of the classes and returns the same
     * list.
     */
    public static <T> List<T> exclude(List<T> items, Class<?>... classes) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (isInstance(iterator.next(), classes)) {
                iterator.remove();
            }
        }
        return items;
    }

    public static <T> List<T> exclude(List<T> items, Collection<? extends Class> classes) {
        // Converts the collection to an array so that the varargs form does the work.
        return exclude(items, classes.toArray(new Class<?>[0]));
    }

    /**
     * Compares current with wanted: obsoletes are current items with no identity match in wanted,
     * missing are wanted items with no identity match in current, and incorrect are current items
     * whose identity match in wanted is not equal by the equality comparator.
     */
    public static <T> Differences<T> diff(Collection<T> current, Collection<T> wanted, Comparator<T> identity, Comparator<T> equality) {
        List<T> obsoletes = new ArrayList<>();
        List<T> missing = new ArrayList<>();
        List<T> incorrect = new ArrayList<>();

        for (T item : current) {
            // Each lookup scans wanted linearly, so diff makes about current size times wanted
            // size comparisons.
            T match = findMatch(wanted, item, identity);
            if (match == null) {
                obsoletes.add(item);
            } else if (equality.compare(item, match) != 0) {
                incorrect.add(item);
            }
        }

        for (T item : wanted) {
            if (findMatch(current, item, identity) == null) {
                missing.add(item);
            }
        }

        return new Differences<>(obsoletes, missing, incorrect);
    }

    /**
     * True when both hold the same items, each as often, in any order.
     */
    public static boolean equalsIgnoreOrder(Collection<?> one, Collection<?> other) {
        if (one.size() != other.size()) {
            return false;
        }
        // The copy lets matched items be removed one at a time, so duplicates count, e.g. [a, a,
        // b] against [a, b, b] fails on the second a.
        List<Object> remaining = new ArrayList<Object>(other);
        for (Object item : one) {
            if (!remaining.remove(item)) {
                return false;
            }
        }
        return remaining.isEmpty();
    }

    /**
     * A map of the keys 0 to n - 1, each holding value. It is a TreeMap, so it iterates in key
     * order and is Serializable.
     */
    public static <V> Map<Integer, V> nMap(int n, V value) {
        Map<Integer, V> map = new TreeMap<>();
        for (int key = 0; key < n; key++) {
            // Every key holds the same value object, not copies of it.
            map.put(key, value);
        }
        return map;
    }

    /**
     * The numbers from first to last, both included.
     */
    public static List<Integer> range(int first, int last) {
        List<Integer> result = new ArrayList<>();
        // first greater than last gives an empty list, e.g. range(3, 1) is [].
        for (int value = first; value <= last; value++) {
            result.add(value);
        }
        return result;
    }

    public static <T> List<T> reversedCopyOf(Collection<? extends T> items) {
        List<T> copy = new ArrayList<T>(items);
        // Only the copy is reversed; the input keeps its order.
        java.util.Collections.reverse(copy);
        return copy;
    }

    /**
     * An insertion-ordered set of the values.
     */
    @SafeVarargs
    public static <T> Set<T> set(T... values) {
        // Duplicates keep their first position, e.g. set(b, a, b) iterates b, a.
        return new LinkedHashSet<>(Arrays.asList(values));
    }

    /**
     * A copy of the part of the list from index from up to index to, clipped to the list, so a
     * range past its end gives fewer items or none.
     */
    public static <T> List<T> subList(List<T> items, int from, int to) {
        // For example, with size 3, from 2 and to 10 give the last item, and from 5 gives an empty
        // list.
        int start = Math.min(from, items.size());
        int end = Math.min(to, items.size());
        // The result is copied, so later changes to items do not show in it, as they would in a
        // subList view.
        return new ArrayList<>(items.subList(start, end));
    }

    /**
     * Swaps the item at position with the one before it. False when position is the first or not
     * in the list.
     */
    public static boolean moveElementUp(List<?> items, int position) {
        if (position <= 0 || position >= items.size()) {
            return false;
        }
        java.util.Collections.swap(items, position, position - 1);
        return true;
    }

    public static <T> boolean moveElementUp(List<T> items, T element) {
        // indexOf uses equals and takes the first equal element; an absent element gives -1, which
        // the position check rejects.
        return moveElementUp(items, items.indexOf(element));
    }

    /**
     * Moves the entry of key one place towards the front of the map's order. False when the key is
     * first or not in the map.
     */
    public static <K, V> boolean moveKeyUp(LinkedHashMap<K, V> map, K key) {
        // LinkedHashMap has no reorder operation, so the entries are copied to a list, swapped
        // there and written back.
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        int position = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getKey().equals(key)) {
                position = i;
                break;
            }
        }
        if (position <= 0) {
            return false;
        }
        // For example, keys a, b, c with key c end in the order a, c, b.
        java.util.Collections.swap(entries, position, position - 1);

        Map<K, V> reordered = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            reordered.put(entry.getKey(), entry.getValue());
        }
        // The same map object is cleared and refilled, so references held elsewhere see the new
        // order.
        map.clear();
        map.putAll(reordered);
        return true;
    }

    private static boolean isInstance(Object item, Class<?>... classes) {
        for (Class<?> cls : classes) {
            if (cls.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    private static <T> T findMatch(Collection<T> items, T item, Comparator<T> identity) {
        for (T candidate : items) {
            // Returns the first candidate that the comparator calls equal; later ties are ignored.
            if (identity.compare(item, candidate) == 0) {
                return candidate;
            }
        }
        return null;
    }
}
