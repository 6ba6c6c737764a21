/*
 * Plain JUnit tests, with no Android runtime, for SyncPool, UrlModelLoader, PassthroughFilter and
 * MapCollections. The SyncPool tests check that under two competing threads no element is held
 * twice, and that the bound is kept. The MapCollections tests use ListStore, a subclass whose keys
 * and values sit in two parallel lists at matching indexes, to check that the entry, key and value
 * views read and write through to those lists.
 */
package com.lorribex.textphotocollagemakaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LibraryPiecesPlainTest {

    @Test
    public void syncPoolNeverHandsOneElementToTwoThreads() throws Exception {
        // Fills a pool of bound 4 with four distinct objects, then two threads each take and
        // release 100000 times.
        SyncPool<Object> pool = new SyncPool<>(4);
        for (int i = 0; i < 4; i++) {
            pool.release(new Object());
        }
        Set<Object> held = ConcurrentHashMap.newKeySet();
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<Boolean>> clashes = new ArrayList<>();
        for (int t = 0; t < 2; t++) {
            clashes.add(threads.submit(() -> {
                for (int i = 0; i < 100000; i++) {
                    Object element = pool.take();
                    // A null take means the pool had nothing free at that moment, so that round is
                    // skipped.
                    if (element == null) {
                        continue;
                    }
                    // held records what is taken out; if add fails, the other thread holds the
                    // same element and the thread reports a clash.
                    if (!held.add(element)) {
                        return true;
                    }
                    // Removing from held before releasing is needed: after release the other
                    // thread may take the element at once, and its add would fail even though no
                    // element was shared.
                    held.remove(element);
                    pool.release(element);
                }
                return false;
            }));
        }
        for (Future<Boolean> clash : clashes) {
            assertFalse(clash.get());
        }
        threads.shutdown();
        Set<Object> back = new HashSet<>();
        // Afterwards all four distinct elements must still be in the pool and a fifth take must
        // give null.
        for (int i = 0; i < 4; i++) {
            back.add(pool.take());
        }
        assertEquals(4, back.size());
        assertNull(pool.take());
    }

    @Test
    public void syncPoolKeepsNoMoreThanItsBound() {
        // With bound 1, the first release is accepted, releasing the same instance again must
        // throw IllegalStateException, and "b" is refused with false while the pool is full.
        SyncPool<String> pool = new SyncPool<>(1);
        assertTrue(pool.release("a"));
        assertThrows(IllegalStateException.class, () -> pool.release("a"));
        assertFalse(pool.release("b"));
        assertEquals("a", pool.take());
        assertNull(pool.take());
    }

    @Test
    public void urlModelLoaderHandsACacheableKeyAndTheSize() throws Exception {
        Object[] got = new Object[3];
        // The wrapped loader records the key, width and height it is given.
        UrlModelLoader<String> loader = new UrlModelLoader<>((key, width, height) -> {
            got[0] = key;
            got[1] = width;
            got[2] = height;
            return new LoadResult<>(key, null);
        });
        assertNotNull(loader.buildLoadData(new URL("https://example.com/a.png"), 30, 40));
        // The key must equal a CacheableUrl built from the same URL, so the loader wraps the URL
        // and passes width 30 and height 40 through unchanged.
        assertEquals(new CacheableUrl(new URL("https://example.com/a.png")), got[0]);
        assertEquals(30, got[1]);
        assertEquals(40, got[2]);
    }

    @Test
    public void passthroughFilterForcesAlpha() {
        // The filter's fragment shader must write the texel with alpha fixed at 1.0.
        assertTrue(new PassthroughFilter(null).fragmentShader.contains("gl_FragColor = vec4(texel, 1.0);"));
    }

    @Test
    public void mapCollectionsViewsReadAndWriteTheStore() {
        ListStore store = new ListStore();
        // b and c share the value 2, so removing by value below must take out both entries.
        Map<String, Integer> map = Map.of("a", 1, "b", 2, "c", 2);
        assertTrue(store.getEntrySet().addAll(map.entrySet()));
        // Equality is checked both ways and hash codes must match, so the views have to follow the
        // Set contract.
        assertEquals(map.entrySet(), store.getEntrySet());
        assertEquals(store.getEntrySet(), map.entrySet());
        assertEquals(map.entrySet().hashCode(), store.getEntrySet().hashCode());
        assertEquals(map.keySet(), store.getKeySet());
        // setValue through an entry writes into the values list, giving a=10, b=20, c=20.
        for (Map.Entry<String, Integer> entry : store.getEntrySet()) {
            entry.setValue(entry.getValue() * 10);
        }
        // removeAll(20) removes b and c and leaves {a=10}; retainAll("b") on the keys then removes
        // a, leaving the lists empty.
        assertTrue(store.getValues().removeAll(List.of(20)));
        assertEquals(Map.of("a", 10), store.map);
        assertTrue(store.getKeySet().retainAll(List.of("b")));
        assertTrue(store.keys.isEmpty());
    }

    @Test
    public void mapCollectionsIteratorRemovesOncePerNext() {
        ListStore store = new ListStore();
        store.putEntry("a", 1);
        store.putEntry("b", 2);
        Iterator<String> keys = store.getKeySet().iterator();
        // One next allows one remove; a second remove without next must throw
        // IllegalStateException, and iteration then goes on to "b".
        keys.next();
        keys.remove();
        assertThrows(IllegalStateException.class, keys::remove);
        assertEquals("b", keys.next());
        assertEquals(List.of("b"), store.keys);
    }

    /** A map over two parallel lists. */
    static class ListStore extends MapCollections<String, Integer> {
        /**
         * keys.get(i) pairs with values.get(i); every change below edits both lists at the same
         * index.
         */
        final List<String> keys = new ArrayList<>();
        final List<Integer> values = new ArrayList<>();
        /**
         * An AbstractMap whose entrySet is the store's own entry view, so getMap returns a Map
         * that reads the two lists, with equals and hashCode taken from those entries.
         */
        final Map<String, Integer> map = new AbstractMap<String, Integer>() {
            @Override
            public Set<Entry<String, Integer>> entrySet() {
                return getEntrySet();
            }
        };

        @Override protected int indexOfKey(Object key) { return keys.indexOf(key); }
        @Override protected int indexOfValue(Object value) { return values.indexOf(value); }
        /**
         * Column 0 reads the key list and any other column reads the value list.
         */
        @Override protected Object getElement(int i, int column) { return column == 0 ? keys.get(i) : values.get(i); }
        @Override protected Map<String, Integer> getMap() { return map; }
        @Override protected int entryCount() { return keys.size(); }
        @Override protected Integer setValueAt(int i, Integer value) { return values.set(i, value); }
        @Override protected void removeAt(int i) { keys.remove(i); values.remove(i); }
        @Override protected void clearEntries() { keys.clear(); values.clear(); }

        @Override
        protected void putEntry(String key, Integer value) {
            // An existing key has its value replaced in place; a new key is appended to both lists
            // so the indexes stay matched.
            int i = keys.indexOf(key);
            if (i >= 0) {
                values.set(i, value);
            } else {
                keys.add(key);
                values.add(value);
            }
        }
    }
}
