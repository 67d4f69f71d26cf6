/*
 * Tests the cache registry that CacheFactory returns for this class. A map, list, set or object
 * created under a name is found again by that name. An unknown name throws NoSuchCacheException,
 * and a second create under the same name throws CacheAlreadyExistException. Reloading a map
 * replaces its entries from its data loader. Each test uses names of its own, since all of them
 * ask for the registry of the same class.
 */
package com.rentedex.v3x.common.cache;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.cache.loader.AbstractMapDataLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CacheFactoryTest {
	private final CacheAccessable factory = CacheFactory.getInstance(CacheFactoryTest.class);

	@Test
	public void mapsListsSetsAndObjectsAreKeptAndFoundByName() {
		CacheMap<String, Integer> map = factory.createMap("map");
		map.put("a", 1);
		map.putAll(Collections.singletonMap("b", 2));
		// Lookup by name returns the same cache object, not a copy.
		assertSame(map, factory.getMap("map"));
		assertEquals(Integer.valueOf(2), factory.<String, Integer> getMap("map").get("b"));
		assertEquals(Integer.valueOf(1), map.remove("a"));
		assertFalse(map.contains("a"));

		CacheList<String> list = factory.createList("list");
		list.addAll(Arrays.asList("c", "a", "b"));
		// Sorts in natural order: c, a, b become a, b, c.
		list.sort();
		assertEquals(Arrays.asList("a", "b", "c"), factory.<String> getList("list").toList());

		CacheSet<String> set = factory.createSet("set");
		set.add("x");
		// The second add of the same element leaves the size at 1.
		set.add("x");
		assertEquals(1, factory.<String> getSet("set").size());

		CacheObject<String> object = factory.createObject("object");
		object.set("v");
		assertEquals("v", factory.<String> getObject("object").get());
	}

	@Test(expected = NoSuchCacheException.class)
	public void anUnknownNameIsRefused() {
		factory.getMap("nothing");
	}

	@Test(expected = CacheAlreadyExistException.class)
	public void aNameIsRegisteredOnce() {
		factory.createMap("twice");
		factory.createMap("twice");
	}

	@Test
	public void reloadReplacesTheMapFromItsLoader() {
		final CacheMap<Long, String> map = factory.createMap("loaded");
		final Map<Long, String> source = new HashMap<Long, String>();
		source.put(1L, "one");
		map.put(9L, "stale");
		// The loader is handed the map; loadLocal() supplies the whole content and loadLocal(key)
		// one entry.
		map.setDataLoader(new AbstractMapDataLoader<Long, String>(map) {
			protected Map<Long, String> loadLocal() {
				return source;
			}

			protected String loadLocal(Long key) {
				return source.get(key);
			}
		});
		// A full reload replaces the content: the stale entry for 9 is gone and the map equals the
		// source.
		map.reload();
		assertEquals(source, map.toMap());
		source.remove(1L);
		// Reloading one key whose source entry is gone removes it, so with 1 removed the map ends
		// up empty.
		map.reload(1L);
		assertTrue(map.isEmpty());
	}
}
