/*
 * Tests for a map-backed multimap and for immutable sub-lists. The multimap has a single iterator
 * that walks either plain values or key-value entries and keeps the total count in step on remove.
 * It also has a Map view whose value collections write through to the multimap. The sub-lists
 * check their bounds and rebase nested views onto the root list. data() uses a TreeMap, so key
 * order is always a then b and the expected sequences are fixed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

/** L10 multimap iterator and map view, L11 immutable sub-lists. */
public class CollectionsTest {
    /**
     * Fresh mutable lists on each call, since tests remove from and clear them; three values in
     * total.
     */
    private static Map<String, List<String>> data() {
        Map<String, List<String>> m = new TreeMap<>();
        m.put("a", new ArrayList<>(Arrays.asList("1", "2")));
        m.put("b", new ArrayList<>(Arrays.asList("3")));
        return m;
    }

    @Test
    public void iteratorWalksValuesOrEntriesAndRemoveKeepsTheCount() {
        MapBackedMultimap mm = new MapBackedMultimap(data());
        List<Object> seen = new ArrayList<>();
        for (Iterator it = new MultiMapIterator(mm); it.hasNext(); ) {
            seen.add(it.next());
            // Every value except "2" is removed while iterating. Removing "3" empties key b, which
            // drops b from the map, so totalSize falls from 3 to 1.
            if (!seen.get(seen.size() - 1).equals("2")) it.remove();
        }
        assertEquals(Arrays.asList("1", "2", "3"), seen);
        assertEquals(Collections.singletonMap("a", Arrays.asList("2")), mm.map);
        assertEquals(1, mm.totalSize);
        PairMultimap pm = new PairMultimap(data());
        Iterator it = new MultiMapIterator(pm);
        // PairMultimap's iterator yields MapEntry objects. Removing the last entry ("b","3")
        // empties b, so the key goes and totalSize drops from 3 to 2.
        assertEquals(new MapEntry("a", "1"), it.next());
        it.next();
        assertEquals(new MapEntry("b", "3"), it.next());
        it.remove();
        assertFalse(it.hasNext());
        assertFalse(pm.map.containsKey("b"));
        assertEquals(2, pm.totalSize);
    }

    @Test
    public void asMapReadsAndChangesItsMultimap() {
        MapBackedMultimap mm = new MapBackedMultimap(data());
        MultimapAsMap m = new MultimapAsMap(mm, mm.map);
        Collection a = (Collection) m.get("a");
        // After adding "4", a holds 1, 2, 4. Clearing it removes the key and leaves totalSize at 1
        // (b's "3"). Adding "5" to the same emptied collection puts a back in the map.
        a.add("4");
        a.clear();
        assertFalse(m.containsKey("a"));
        assertEquals(1, mm.totalSize);
        a.add("5");
        assertTrue(m.containsKey("a"));
        // A key of another type is reported absent rather than failing.
        assertFalse(m.containsKey(7));
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(m.keySet()));
        assertEquals(Arrays.asList(Arrays.asList("5"), Arrays.asList("3")), new ArrayList<>(m.values()));
        assertEquals(new MapEntry("a", Arrays.asList("5")), m.entrySet().iterator().next());
        assertEquals(Arrays.asList("5"), m.remove("a"));
        assertNull(m.remove("a"));
        m.keySet().remove("b");
        assertTrue(mm.map.isEmpty());
        assertEquals(0, mm.totalSize);
        mm = new MapBackedMultimap(data());
        // Clearing a view over headMap("b") removes only a's two values: b stays and totalSize
        // drops from 3 to 1.
        new MultimapAsMap(mm, ((TreeMap) mm.map).headMap("b")).clear();
        assertEquals(Collections.singleton("b"), mm.map.keySet());
        assertEquals(1, mm.totalSize);
        new MultimapAsMap(mm, mm.map).clear();
        assertTrue(mm.map.isEmpty());
        assertEquals(0, mm.totalSize);
    }

    @Test
    public void subListsCheckBoundsAndRebaseOnTheParent() {
        TrackList all = new TrackList(new Object[] {0, 1, 2, 3, 4, 5});
        AbstractImmutableList mid = all.subList(1, 5);
        // mid covers indexes 1..4 of all, and inner takes mid[1..3), which is 2, 3. The SubList
        // points straight at all with array offsets 2 and 4, not at mid.
        SubList inner = (SubList) mid.subList(1, 3);
        ImmutableSubList view = new ImmutableSubList(mid, 1, 2);
        // The view over mid from 1 to 2 also maps to all[2..4), and its own sub-list rebases to
        // all as well.
        SubList tail = (SubList) view.subList(1, 2);
        assertEquals(Arrays.asList(2, 3), inner);
        assertEquals(Arrays.asList(2, 3), view);
        assertEquals(Arrays.asList(3), tail);
        assertSame(all, inner.parentList);
        assertSame(all, tail.parentList);
        assertEquals(Arrays.asList(2, 4, 2, 4), Arrays.asList(inner.internalArrayStart(),
                inner.internalArrayEnd(), view.internalArrayStart(), view.internalArrayEnd()));
        // Each index reaches or passes the size of the list it is taken from, so each call must
        // throw IndexOutOfBoundsException.
        for (Runnable r : new Runnable[] {() -> inner.get(2), () -> view.get(2),
                () -> view.subList(0, 3), () -> mid.subList(2, 5)}) {
            try { r.run(); fail(); } catch (IndexOutOfBoundsException expected) { }
        }
    }
}
