/*
 * Each test drives one family of operations through the "mdb" client against a live Redis,
 * checking the booleans and values the client returns. Keys all start with "mdbtest:" so the
 * cleanup after each test can find them by pattern. That cleanup reaches Redis through the pool
 * registered as "mdbPool", so it clears the client's keys only when both point at the same server.
 */
package com.obmevan.mdb.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * The client "mdb" of the shipped mdb.xml, as a caller takes it from the loader, against the Redis
 * on localhost:6379. Keys are kept under "mdbtest:" and deleted after each test.
 */
public class MDBInterfaceImplTest {

	/**
	 * Static, so every test shares one loader and its pools; mdb is still read again for each test
	 * instance JUnit creates.
	 */
	private static final MDBLoader loader = new MDBModuleLoader();
	private final MDBInterface mdb = loader.getMDBInterface("mdb");

	@AfterEach
	public void deleteKeys() {
		try (Jedis jedis = loader.getJedisPool("mdbPool").getResource()) {
			// KEYS matches by glob pattern over the whole keyspace, catching every key a test
			// made.
			for (String key : jedis.keys("mdbtest:*")) {
				jedis.del(key);
			}
		}
	}

	@Test
	public void objects() {
		// Mixes Long, Integer and String, so equality after the round trip also checks that
		// element types survive serialization.
		ArrayList<Object> value = new ArrayList<Object>(Arrays.asList(1L, 2, "a"));
		assertTrue(mdb.putObject("mdbtest:o", value));
		assertEquals(value, mdb.getObject("mdbtest:o"));
		assertTrue(mdb.removeObject("mdbtest:o"));
		assertNull(mdb.getObject("mdbtest:o"));
		// The key is already gone, so DEL counts 0 and the remove gives false.
		assertFalse(mdb.removeObject("mdbtest:o"));
	}

	@Test
	public void strings() {
		assertTrue(mdb.putString("mdbtest:a", "1"));
		assertEquals("1", mdb.getString("mdbtest:a"));
		// The missing key yields null at its own position in the list.
		assertEquals(Arrays.asList("1", null), mdb.gets("mdbtest:a", "mdbtest:missing"));
		assertTrue(mdb.removeString("mdbtest:a"));
		assertNull(mdb.getString("mdbtest:a"));
	}

	@Test
	public void expiry() {
		assertTrue(mdb.putString("mdbtest:s", 100, "v"));
		assertTrue(mdb.putObject("mdbtest:o", 100, "v"));
		try (Jedis jedis = loader.getJedisPool("mdbPool").getResource()) {
			for (String key : new String[] { "mdbtest:s", "mdbtest:o" }) {
				// TTL answers -1 for a key without expiry and -2 for a missing one, and the range
				// check rejects both.
				long ttl = jedis.ttl(key);
				assertTrue(ttl > 0 && ttl <= 100, key + " ttl " + ttl);
			}
		}
		assertEquals("v", mdb.getObject("mdbtest:o"));
	}

	@Test
	public void sets() {
		assertTrue(mdb.isEmptySet("mdbtest:x"));
		assertTrue(mdb.addSetValue("mdbtest:x", "a"));
		// A duplicate member is not added, so SADD counts 0.
		assertFalse(mdb.addSetValue("mdbtest:x", "a"));
		assertTrue(mdb.addSetValue("mdbtest:x", "b"));
		assertTrue(mdb.addSetValue("mdbtest:y", "c"));
		assertEquals(2, mdb.sizeOfSet("mdbtest:x"));
		assertTrue(mdb.isMemberInSet("mdbtest:x", "a"));
		assertEquals(Set.of("a", "b", "c"), mdb.getUnionSets("mdbtest:x", "mdbtest:y"));
		assertTrue(mdb.moveSetMemberToOtherSet("mdbtest:x", "mdbtest:y", "a"));
		assertEquals(Set.of("a", "c"), mdb.getSetValues("mdbtest:y"));
		assertTrue(mdb.delSetValue("mdbtest:y", "c"));
		// After c is removed, y holds only a, so the random member is certain.
		assertEquals("a", mdb.getRandomSetValue("mdbtest:y"));
		// a was moved to y, leaving b as the only member x can pop.
		assertEquals("b", mdb.popSetValue("mdbtest:x"));
		assertTrue(mdb.isEmptySet("mdbtest:x"));
		assertFalse(mdb.isEmptySet("mdbtest:y"));
	}

	@Test
	public void lists() {
		assertTrue(mdb.rpushValue("mdbtest:l", "a"));
		assertTrue(mdb.rpushValue("mdbtest:l", "b"));
		assertEquals(2, mdb.llen("mdbtest:l"));
		assertEquals("a", mdb.lpopValue("mdbtest:l"));
		assertEquals("b", mdb.lpopValue("mdbtest:l"));
		// The pops emptied the list, so a third pop returns null.
		assertNull(mdb.lpopValue("mdbtest:l"));
	}

	@Test
	public void lock() {
		assertTrue(mdb.lock("mdbtest:lock", 100));
		// The key is still held, so NX refuses the second lock until unlock deletes it.
		assertFalse(mdb.lock("mdbtest:lock", 100));
		assertTrue(mdb.unlock("mdbtest:lock"));
		assertTrue(mdb.lock("mdbtest:lock", 100));
	}

	@Test
	public void maps() {
		assertTrue(mdb.putMap("mdbtest:m", "f", "1"));
		// Replacing an existing field still reports true.
		assertTrue(mdb.putMap("mdbtest:m", "f", "2"));
		assertTrue(mdb.putMap("mdbtest:m", "g", "3"));
		assertEquals("2", mdb.getMapElement("mdbtest:m", "f"));
		assertEquals(Arrays.asList("3", null, "2"), mdb.getMapElements("mdbtest:m", "g", "missing", "f"));
		assertTrue(mdb.isMemberInMap("mdbtest:m", "g"));
		assertTrue(mdb.delMapElements("mdbtest:m", "g"));
		assertEquals(Map.of("f", "2"), mdb.getMap("mdbtest:m"));
		assertTrue(mdb.delMap("mdbtest:m"));
		assertFalse(mdb.isMemberInMap("mdbtest:m", "f"));
	}

	@Test
	public void counters() {
		assertEquals(1L, mdb.countIncr("mdbtest:c"));
		assertEquals(2L, mdb.countIncr("mdbtest:c"));
		assertEquals(1L, mdb.countDecr("mdbtest:c"));
		assertTrue(mdb.countSet("mdbtest:c", "10"));
		// Counter set to "10" becomes 11 after one INCR.
		assertEquals(11L, mdb.countIncr("mdbtest:c"));
		assertTrue(mdb.countReset("mdbtest:c"));
		assertEquals(-1L, mdb.countDecr("mdbtest:c"));
	}
}
