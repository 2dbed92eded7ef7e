/*
 * Checks that the loader looks pools and clients up by bean id and answers null for an unknown id,
 * and that MdbPool sends AUTH only for a non-blank password. It also checks that a failing
 * configuration load ends the example program with exit status 1. That test runs a separate JVM
 * with a temporary directory placed first on the classpath, so its mdb.xml is found before the
 * shipped one.
 */
package com.obmevan.mdb.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obmevan.mdb.redis.pool.MdbPool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 * The loader over the shipped mdb.xml, and the pools MdbPool makes, against the Redis on
 * localhost:6379, which has no password.
 */
public class MDBModuleLoaderTest {

	/**
	 * Borrows a connection, pings, and returns it to the pool through try-with-resources.
	 */
	private static String ping(JedisPool pool) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.ping();
		}
	}

	@Test
	public void registersPoolsByBeanId() {
		MDBLoader loader = new MDBModuleLoader();
		assertEquals("PONG", ping(loader.getJedisPool("mdbPool")));
		assertNull(loader.getJedisPool("unknown"));
		assertNull(loader.getMDBInterface("unknown"));
	}

	@Test
	public void sendsPasswordUnlessBlank() throws Exception {
		JedisPool pool = new MdbPool("localhost", 6379, "secret").getObject();
		// This Redis has no password, so the AUTH that MdbPool sends with "secret" is answered
		// with an error mentioning AUTH.
		JedisDataException e = assertThrows(JedisDataException.class, () -> ping(pool));
		assertTrue(e.getMessage().contains("AUTH"), e.getMessage());
		// A whitespace-only password counts as blank, so no AUTH is sent and the ping succeeds.
		assertEquals("PONG", ping(new MdbPool("localhost", 6379, " \t").getObject()));
	}

	@Test
	public void failedLoadExitsWithStatusOne(@TempDir Path dir) throws Exception {
		// The bean names a pool class the loader cannot create, so the configuration load fails.
		Files.writeString(dir.resolve("mdb.xml"), "<beans xmlns=\"http://www.springframework.org/schema/beans\">"
				+ "<bean id=\"mdbPool\" class=\"com.obmevan.mdb.redis.pool.MissingPool\" /></beans>");
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// The class path is searched in order, so the mdb.xml in dir shadows the shipped one.
		String classpath = dir + File.pathSeparator + System.getProperty("java.class.path");
		Process process = new ProcessBuilder(java, "-cp", classpath, MDBExample.class.getName())
				.redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		// Only the exit status is checked, since the program's output is discarded.
		assertEquals(1, process.waitFor());
	}
}
