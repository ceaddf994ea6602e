/*
 * Robolectric tests for several small helpers: linked BufferSegment writes, CacheKey equality and
 * the shared size-bounded cache, GenericArrayImpl against reflection, compare-and-set on future
 * fields, IntervalInfo through a Parcel, and TimeWindow's end time. Each test sets up objects
 * through their public fields and checks field values directly.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Parcel;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L12 BufferSegment, L13 CacheKey/CacheHolder, L14 GenericArrayImpl, L17-L19. */
@RunWith(RobolectricTestRunner.class)
public class BuffersTest {
    /**
     * Declared only so reflection can return a real generic array type to compare GenericArrayImpl
     * with.
     */
    List<String>[] field;

    @Test
    public void segmentsLinkAndWriteWithCompactionAndRefusals() {
        BufferSegment head = new BufferSegment();
        // One segment linked to itself forms the ring, so popping the only other segment leaves
        // head alone and a further pop returns null.
        head.next = head.prev = head;
        BufferSegment second = new BufferSegment();
        head.push(second);
        assertSame(second, head.prev);
        assertSame(head, second.pop());
        assertSame(head, head.prev);
        assertNull(head.pop());
        BufferSegment src = new BufferSegment();
        src.data[1] = 8;
        src.limit = 2;
        BufferSegment sink = new BufferSegment();
        sink.data[8190] = 5;
        sink.limit = 8191;
        sink.pos = 8190;
        // The sink has one free byte at its end, so writing two bytes first moves its one unread
        // byte to index 0 and then appends src's bytes. That gives data 5,0,8, pos 0, limit 3, and
        // src.pos 2.
        src.writeTo(sink, 2);
        assertArrayEquals(new byte[] {5, 0, 8}, Arrays.copyOf(sink.data, 3));
        assertEquals(Arrays.asList(0, 3, 2), Arrays.asList(sink.pos, sink.limit, src.pos));
        BufferSegment copy = sink.sharedCopy();
        assertSame(sink.data, copy.data);
        head.limit = 8192;
        sink.pos = 100;
        sink.limit = 8192;
        // Each of the three targets must throw rather than take the byte: a shared copy, the sink
        // after it was shared, and a full head. Either exception type passes.
        for (BufferSegment to : new BufferSegment[] {copy, sink, head}) {
            try { src.writeTo(to, 1); fail(); } catch (IllegalStateException | IllegalArgumentException expected) { }
        }
    }

    @Test
    public void cacheKeysCompareEveryPartAndTheCacheKeepsTheRecentOnes() {
        KeySource src = new KeySource() { };
        TransformSpec spec = new TransformSpec();
        CacheKey key = new CacheKey(src, 2, 3, spec, "t");
        // Changing spec after the key is built leaves the key equal to one built with a null spec,
        // while a new key built from the changed spec differs.
        spec.put("blur", 2);
        CacheKey same = new CacheKey(src, 2, 3, null, "t");
        assertEquals(key, same);
        for (Object other : new Object[] {new CacheKey(src, 1, 3, null, "t"), new CacheKey(src, 2, 1, null, "t"),
                new CacheKey(new KeySource() { }, 2, 3, null, "t"), new CacheKey(src, 2, 3, spec, "t"),
                new CacheKey(src, 2, 3, null, "u"), "t", null}) {
            assertNotEquals(key, other);
        }
        SizedCache cache = CacheHolder.CACHE;
        // There are 21 puts, and key 0 is read after the sixth. That read makes key 0 recent, so
        // the cache ends at 20 entries with key 1 gone and key 0 kept.
        for (int i = 0; i < 21; i++) {
            cache.put(new CacheKey(src, i, i, null, "t"), i);
            if (i == 5) cache.get(new CacheKey(src, 0, 0, null, "t"));
        }
        assertEquals(20, cache.size());
        assertTrue(cache.containsKey(new CacheKey(src, 0, 0, null, "t")));
        assertFalse(cache.containsKey(new CacheKey(src, 1, 1, null, "t")));
    }

    @Test
    public void genericArraysMatchReflectionAndArrayClasses() throws Exception {
        GenericArrayType reflected = (GenericArrayType) getClass().getDeclaredField("field").getGenericType();
        GenericArrayImpl mine = new GenericArrayImpl(reflected.getGenericComponentType());
        // equals and hashCode agree with the reflected type, so the two can be mixed as keys.
        assertEquals(mine, reflected);
        assertEquals(reflected.hashCode(), mine.hashCode());
        // Wrapping a reflected generic array type turns its component into a GenericArrayImpl
        // equal to the first one.
        Type nested = new GenericArrayImpl(reflected).getGenericComponentType();
        assertTrue(nested instanceof GenericArrayImpl);
        assertEquals(mine, nested);
        GenericArrayImpl strings = new GenericArrayImpl(String[].class);
        // A plain array class given as component comes back one level down as a GenericArrayImpl,
        // and toString prints the nested array name.
        assertEquals(new GenericArrayImpl(String.class), strings.getGenericComponentType());
        assertEquals("java.lang.String[][]", strings.toString());
    }

    @Test
    public void futureFieldsSwapOnlyFromTheExpectedObject() {
        FutureFieldUpdater u = new FutureFieldUpdater();
        FutureBase f = new FutureBase();
        assertTrue(u.casState(f, null, "done"));
        // new String makes a different object with the same text, so the swap fails: the compare
        // is by identity, not equals.
        assertFalse(u.casState(f, new String("done"), null));
        ListenerNode l = new ListenerNode();
        assertTrue(u.casFirstNode(f, null, l));
        assertFalse(u.casFirstNode(f, new ListenerNode(), null));
        WaiterNode w = new WaiterNode();
        assertTrue(u.casWaiters(f, null, w));
        assertFalse(u.casWaiters(f, null, null));
        assertEquals(Arrays.asList("done", l, w), Arrays.asList(f.value, f.listeners, f.waiters));
    }

    @Test
    public void intervalInfoComesBackFromAParcel() {
        Parcel p = Parcel.obtain();
        new IntervalInfo(1, -2, 3, 70000, 1L << 40).writeToParcel(p, 0);
        // A trailing int after the record shows that createFromParcel reads only its own fields.
        p.writeInt(99);
        p.setDataPosition(0);
        IntervalInfo back = IntervalInfo.CREATOR.createFromParcel(p);
        assertEquals(Arrays.asList(1, -2, 3, 70000, 1L << 40),
                Arrays.asList(back.first, back.second, back.third, back.fourth, back.elapsedMillis));
        assertEquals(99, p.readInt());
        // Starting two ints into the record gives values the creator rejects with
        // IllegalArgumentException.
        p.setDataPosition(8);
        try { IntervalInfo.CREATOR.createFromParcel(p); fail(); } catch (IllegalArgumentException expected) { }
    }

    @Test
    public void timeWindowEndIsUnsetWhenStartOrDurationIs() {
        long unset = -9223372036854775807L;
        List<Object> t = Arrays.asList("a");
        // The end is start plus duration, here 10 + 5 = 15, unless either one is the unset value,
        // which carries through as the end.
        assertEquals(15, new TimeWindow(10, 5, t).endTimeUs);
        assertEquals(unset, new TimeWindow(unset, 5, t).endTimeUs);
        assertEquals(unset, new TimeWindow(10, unset, t).endTimeUs);
    }
}
