/*
 * Presents an index-addressed key/value store as java.util Set and Collection views. Every read
 * goes through getElement with a column, 0 for keys and 1 for values. Every change goes through
 * removeAt, putEntry, setValueAt or clearEntries, so edits made via a view write through to the
 * store. Key-set bulk operations are delegated to static helpers that work on the Map returned by
 * getMap. The iterators track positions by index and adjust them after each removal.
 */
package com.lorribex.textphotocollagemakaer;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Exposes key, value and entry views over a store addressed by index. Subclasses supply entryCount,
 * getElement and the mutators. Each view is created on first request and then cached, so later
 * calls return the same instance.
 */
abstract class MapCollections<K, V> {

    MapCollections<K, V>.EntrySet entrySet;
    MapCollections<K, V>.KeySet keySet;
    MapCollections<K, V>.ValuesCollection valuesCollection;

    /**
     * Returns a negative number when the value is absent; the views test for that with >= 0.
     */
    protected abstract int indexOfValue(Object value);

    /**
     * An empty collection gives true.
     */
    public static <K, V> boolean containsAllKeys(Map<K, V> map, Collection<?> collection) {
        for (Object key : collection) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two sets are equal when their sizes match and one contains all of the other. For example,
     * {a,b} and {b,a} are equal. containsAll can throw NullPointerException or ClassCastException
     * on null or incompatible elements, and either exception is treated as not equal.
     */
    public static <T> boolean equalsSet(Set<T> set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set other = (Set) object;
            try {
                if (set.size() != other.size() || !set.containsAll(other)) {
                    return false;
                }
                return true;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The result comes from the size change, not from each remove. So keys that are absent or
     * repeated in the collection have no effect on it.
     */
    public static <K, V> boolean removeAllKeys(Map<K, V> map, Collection<?> collection) {
        int oldSize = map.size();
        for (Object key : collection) {
            map.remove(key);
        }
        if (oldSize != map.size()) {
            return true;
        }
        return false;
    }

    /**
     * Removes through the key set's own iterator, so the map removes each entry in its usual way.
     */
    public static <K, V> boolean retainAllKeys(Map<K, V> map, Collection<?> collection) {
        int oldSize = map.size();
        Iterator<K> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        if (oldSize != map.size()) {
            return true;
        }
        return false;
    }

    protected abstract void clearEntries();

    // Column 0 holds the key, column 1 the value.
    protected abstract Object getElement(int index, int column);

    protected abstract Map<K, V> getMap();

    protected abstract int indexOfKey(Object key);

    protected abstract void putEntry(K key, V value);

    protected abstract void removeAt(int index);

    protected abstract V setValueAt(int index, V value);

    protected abstract int entryCount();

    /**
     * collectionOffset is the column passed to getElement: 0 for keys, 1 for values.
     */
    public Object[] toObjectArray(int collectionOffset) {
        int N = entryCount();
        Object[] result = new Object[N];
        for (int i = 0; i < N; i++) {
            result[i] = getElement(i, collectionOffset);
        }
        return result;
    }

    public <T> T[] toArrayColumn(T[] array, int collectionOffset) {
        int N = entryCount();
        // Allocates a new array of the same component type when the given one is too small, as the
        // Collection.toArray contract requires.
        if (array.length < N) {
            array = (T[]) Array.newInstance(array.getClass().getComponentType(), N);
        }
        for (int i = 0; i < N; i++) {
            array[i] = (T) getElement(i, collectionOffset);
        }
        // For example, with N = 3 and an array of length 5, index 3 is set to null and index 4 is
        // left as it was.
        if (array.length > N) {
            array[N] = null;
        }
        return array;
    }

    /**
     * Each view is stateless apart from the store, so one shared instance per map is enough.
     */
    public Set<java.util.Map.Entry<K, V>> getEntrySet() {
        if (this.entrySet == null) {
            this.entrySet = new EntrySet();
        }
        return this.entrySet;
    }

    public Set<K> getKeySet() {
        if (this.keySet == null) {
            this.keySet = new KeySet();
        }
        return this.keySet;
    }

    public Collection<V> getValues() {
        if (this.valuesCollection == null) {
            this.valuesCollection = new ValuesCollection();
        }
        return this.valuesCollection;
    }

    /**
     * Key view: adding is unsupported. clear and remove change the store, and the bulk operations
     * go through getMap.
     */
    final class KeySet implements Set<K> {
        public boolean add(K k) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            clearEntries();
        }

        public boolean contains(Object object) {
            return indexOfKey(object) >= 0;
        }

        public boolean containsAll(Collection<?> collection) {
            return containsAllKeys(getMap(), collection);
        }

        public boolean equals(Object object) {
            return equalsSet(this, object);
        }

        /**
         * The sum of the key hashes, with null counting as 0, which matches the Set.hashCode
         * contract.
         */
        public int hashCode() {
            int result = 0;
            for (int i = entryCount() - 1; i >= 0; i--) {
                Object key = getElement(i, 0);
                result += key == null ? 0 : key.hashCode();
            }
            return result;
        }

        public boolean isEmpty() {
            return entryCount() == 0;
        }

        public Iterator<K> iterator() {
            return new ColumnIterator<>(0);
        }

        public boolean remove(Object object) {
            int index = indexOfKey(object);
            if (index < 0) {
                return false;
            }
            removeAt(index);
            return true;
        }

        public boolean removeAll(Collection<?> collection) {
            return removeAllKeys(getMap(), collection);
        }

        public boolean retainAll(Collection<?> collection) {
            return retainAllKeys(getMap(), collection);
        }

        public int size() {
            return entryCount();
        }

        public Object[] toArray() {
            return toObjectArray(0);
        }

        public <T> T[] toArray(T[] array) {
            return toArrayColumn(array, 0);
        }
    }

    /**
     * Values view backed by column 1. Values may repeat, so membership and removal search by
     * value.
     */
    final class ValuesCollection implements Collection<V> {
        public boolean add(V v) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            clearEntries();
        }

        public boolean contains(Object object) {
            return indexOfValue(object) >= 0;
        }

        public boolean containsAll(Collection<?> collection) {
            for (Object object : collection) {
                if (!contains(object)) {
                    return false;
                }
            }
            return true;
        }

        public boolean isEmpty() {
            return entryCount() == 0;
        }

        public Iterator<V> iterator() {
            return new ColumnIterator<>(1);
        }

        /**
         * Removes only the entry at the index that indexOfValue returns, even if the same value is
         * held by several keys.
         */
        public boolean remove(Object object) {
            int index = indexOfValue(object);
            if (index < 0) {
                return false;
            }
            removeAt(index);
            return true;
        }

        /**
         * After removeAt(i), the loop treats the next entry as now sitting at index i. So i is
         * stepped back and N reduced. For example, with values [x,y,x] and collection {x}: x at 0
         * is removed, y is kept, then the last x is removed, leaving [y].
         */
        public boolean removeAll(Collection<?> collection) {
            boolean changed = false;
            int N = entryCount();
            int i = 0;
            while (i < N) {
                if (collection.contains(getElement(i, 1))) {
                    removeAt(i);
                    i--;
                    N--;
                    changed = true;
                }
                i++;
            }
            return changed;
        }

        /**
         * Mirror of removeAll: entries whose value is not in the collection are removed, with the
         * same index adjustment.
         */
        public boolean retainAll(Collection<?> collection) {
            boolean changed = false;
            int N = entryCount();
            int i = 0;
            while (i < N) {
                if (!collection.contains(getElement(i, 1))) {
                    removeAt(i);
                    i--;
                    N--;
                    changed = true;
                }
                i++;
            }
            return changed;
        }

        public int size() {
            return entryCount();
        }

        public Object[] toArray() {
            return toObjectArray(1);
        }

        public <T> T[] toArray(T[] array) {
            return toArrayColumn(array, 1);
        }
    }

    /**
     * Entry view: contains and iteration work, and addAll goes through putEntry. Removal, add,
     * retainAll and toArray throw UnsupportedOperationException.
     */
    final class EntrySet implements Set<java.util.Map.Entry<K, V>> {
        public boolean add(java.util.Map.Entry<K, V> entry) {
            return rejectEntry(entry);
        }

        /**
         * A change is detected by the entry count. Putting an existing key with a new value leaves
         * the count unchanged, so the call returns false even though a value was replaced.
         */
        public boolean addAll(Collection<? extends java.util.Map.Entry<K, V>> collection) {
            int activeSize = entryCount();
            for (java.util.Map.Entry<K, V> entry : collection) {
                putEntry(entry.getKey(), entry.getValue());
            }
            if (activeSize != entryCount()) {
                return true;
            }
            return false;
        }

        public boolean rejectEntry(java.util.Map.Entry<K, V> entry) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            clearEntries();
        }

        /**
         * Finds the key first and then compares the stored value, so a matching key with a
         * different value is not contained.
         */
        public boolean contains(Object object) {
            if (!(object instanceof java.util.Map.Entry)) {
                return false;
            }
            java.util.Map.Entry<?, ?> entry = (java.util.Map.Entry) object;
            int index = indexOfKey(entry.getKey());
            if (index < 0) {
                return false;
            }
            return ObjectEquality.equal(getElement(index, 1), entry.getValue());
        }

        public boolean containsAll(Collection<?> collection) {
            for (Object object : collection) {
                if (!contains(object)) {
                    return false;
                }
            }
            return true;
        }

        public boolean equals(Object object) {
            return equalsSet(this, object);
        }

        /**
         * Each entry adds key hash XOR value hash, with null counting as 0, following the
         * Map.Entry and Set hash contracts.
         */
        public int hashCode() {
            int result = 0;
            for (int i = entryCount() - 1; i >= 0; i--) {
                Object key = getElement(i, 0);
                Object value = getElement(i, 1);
                result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
            }
            return result;
        }

        public boolean isEmpty() {
            return entryCount() == 0;
        }

        public Iterator<java.util.Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        public boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        public int size() {
            return entryCount();
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The entry count is taken once, at creation. Removing through this iterator lowers it, but
     * changes made to the store by other means are not tracked.
     */
    final class ColumnIterator<T> implements Iterator<T> {
        final int column;
        int count;
        boolean canRemove = false;
        int cursor;

        ColumnIterator(int column) {
            this.column = column;
            // cursor starts at 0, so iteration runs from index 0 up to count - 1.
            this.count = MapCollections.this.entryCount();
        }

        public boolean hasNext() {
            return this.cursor < this.count;
        }

        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object v = MapCollections.this.getElement(this.cursor, this.column);
            this.cursor++;
            this.canRemove = true;
            return (T) v;
        }

        /**
         * Steps the cursor back first, so it points at the element just returned, and then removes
         * that element. The later entries are then reached at the same cursor. canRemove allows
         * only one removal per call to next.
         */
        public void remove() {
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            this.cursor--;
            this.count--;
            this.canRemove = false;
            MapCollections.this.removeAt(this.cursor);
        }
    }

    /**
     * The iterator is itself the Map.Entry that next returns. So an entry kept after the iterator
     * advances reads the new position, and after remove it throws IllegalStateException.
     */
    final class EntryIterator implements Iterator, java.util.Map.Entry<K, V> {
        int currentIndex = -1;
        int lastIndex;
        boolean positionValid = false;

        EntryIterator() {
            // For an empty store lastIndex is -1, equal to the starting currentIndex, so hasNext
            // is false at once.
            this.lastIndex = MapCollections.this.entryCount() - 1;
        }

        public K getKey() {
            if (this.positionValid) {
                return (K) MapCollections.this.getElement(this.currentIndex, 0);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        public V getValue() {
            if (this.positionValid) {
                return (V) MapCollections.this.getElement(this.currentIndex, 1);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        public V setValue(V object) {
            if (this.positionValid) {
                return MapCollections.this.setValueAt(this.currentIndex, object);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        public boolean equals(Object o) {
            if (!this.positionValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            } else if (!(o instanceof java.util.Map.Entry)) {
                return false;
            } else {
                java.util.Map.Entry<?, ?> e = (java.util.Map.Entry) o;
                if (ObjectEquality.equal(e.getKey(), MapCollections.this.getElement(this.currentIndex, 0)) && ObjectEquality.equal(e.getValue(), MapCollections.this.getElement(this.currentIndex, 1))) {
                    return true;
                }
                return false;
            }
        }

        public int hashCode() {
            int valueHash = 0;
            if (!this.positionValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            Object key = MapCollections.this.getElement(this.currentIndex, 0);
            Object value = MapCollections.this.getElement(this.currentIndex, 1);
            int keyHash = key == null ? 0 : key.hashCode();
            if (value != null) {
                valueHash = value.hashCode();
            }
            return valueHash ^ keyHash;
        }

        public boolean hasNext() {
            return this.currentIndex < this.lastIndex;
        }

        public java.util.Map.Entry<K, V> nextEntry() {
            if (hasNext()) {
                this.currentIndex++;
                this.positionValid = true;
                return this;
            }
            throw new NoSuchElementException();
        }

        /**
         * Stepping both indices back makes the next nextEntry land on the entry that follows the
         * removed one. Clearing positionValid blocks a second remove and any use of the entry
         * until next is called again.
         */
        public void remove() {
            if (this.positionValid) {
                MapCollections.this.removeAt(this.currentIndex);
                this.currentIndex--;
                this.lastIndex--;
                this.positionValid = false;
                return;
            }
            throw new IllegalStateException();
        }

        public Object next() {
            return nextEntry();
        }

        /**
         * Throws IllegalStateException, through getKey, when there is no valid current position.
         */
        public String toString() {
            return getKey() + "=" + getValue();
        }
    }
}
