package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The open-addressing tables: probing, removal with back-shifting, growth and iteration.
 */
public class CollectionsTest {
	// Keys whose hashes collide in pairs, so the tables hold probe runs.
	static final class Key {
		final int id;

		Key(int id) {
			this.id = id;
		}

		public int hashCode() {
			return id >> 1;
		}

		public boolean equals(Object o) {
			return o instanceof Key && ((Key) o).id == id;
		}
	}

	@Test
	public void setsProbeRemoveAndIterate() {
		for (Set set : new Set[] {new OpenHashSet((byte) 0), new ObjectHashSet((byte) 0)}) {
			for (int i = 0; i < 100; i++) {
				assertTrue(set.add(new Key(i)));
			}
			assertFalse(set.add(new Key(5)));
			assertEquals(100, set.size());
			// Removal in the middle of the run keeps the later keys reachable.
			for (int i = 0; i < 100; i += 3) {
				assertTrue(set.remove(new Key(i)));
			}
			for (int i = 0; i < 100; i++) {
				assertEquals(i % 3 != 0, set.contains(new Key(i)));
			}
			Set seen = new HashSet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				Key key = (Key) it.next();
				assertTrue(seen.add(key));
				if (key.id % 2 == 0) {
					it.remove();
				}
			}
			assertEquals(66, seen.size());
			assertEquals(33, set.size());
			List big = new ArrayList();
			for (int i = 0; i < 60; i += 5) {
				big.add(new Key(i));
			}
			big.addAll(Arrays.asList(new Key(200), new Key(201), new Key(202), new Key(203), new Key(204), new Key(205), new Key(206), new Key(207), new Key(208)));
			assertTrue(set.retainAll(big));
			assertEquals(new HashSet(Arrays.asList(new Key(5), new Key(25), new Key(35), new Key(55))), new HashSet(set));
			assertTrue(set.retainAll(new HashSet(Arrays.asList(new Key(25)))));
			assertEquals(1, set.size());
			assertEquals(Key[].class, set.toArray(new Key[0]).getClass());
		}
	}

	@Test
	public void openHashMapUsesIdentityAndSupportsViews() {
		OpenHashMap map = new OpenHashMap();
		Key[] keys = new Key[50];
		for (int i = 0; i < 50; i++) {
			assertNull(map.put(keys[i] = new Key(i), i));
		}
		assertNull(map.get(new Key(3)));
		assertEquals(3, map.get(keys[3]));
		assertEquals(10, map.remove(keys[10]));
		assertEquals(49, map.size());
		for (int i = 0; i < 50; i++) {
			assertEquals(i == 10 ? null : i, map.get(keys[i]));
		}
		int sum = 0;
		for (Iterator it = map.values().iterator(); it.hasNext();) {
			int value = (Integer) it.next();
			sum += value;
			if (value < 20) {
				it.remove();
			}
		}
		assertEquals(49 * 50 / 2 - 10, sum);
		assertEquals(30, map.size());
		assertEquals(30, map.keySet().size());
		assertTrue(map.keySet().contains(keys[20]));
		Map copy = new HashMap();
		for (Object entry : map.entrySet()) {
			copy.put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
		}
		assertEquals(copy, map);
		assertEquals(new OpenHashMap(copy), map);
		assertEquals(new OpenHashMap(copy).hashCode(), map.hashCode());
		assertEquals(copy.hashCode(), map.hashCode());
		assertEquals(new HashMap(), new OpenHashMap(new HashMap()));
	}

	@Test
	public void indexedListFindsEqualKeys() {
		LinearProbeMap list = new LinearProbeMap(2);
		for (int i = 0; i < 40; i++) {
			list.put(new Key(i), "v" + i);
		}
		list.put(null, "null key");
		assertEquals("v7", list.get(new Key(7)));
		assertEquals("null key", list.get(null));
		assertEquals("v0", list.remove(new Key(0)));
		assertEquals(40, list.size());
		int count = 0;
		for (Iterator it = list.entrySet().iterator(); it.hasNext(); count++) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() != null && ((Key) entry.getKey()).id < 10) {
				it.remove();
			}
		}
		assertEquals(40, count);
		assertEquals(31, list.size());
		assertEquals("v39", list.get(new Key(39)));
	}
}
