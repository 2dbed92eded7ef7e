/*
 * Maps each MDBInterface operation onto one Redis command through Jedis: every method hands a
 * lambda to execute, which borrows a pooled connection, runs it and gives the connection back.
 * Object methods send the key as SafeEncoder bytes and the value as Spring Java serialization,
 * while string, set, list, hash and counter methods pass strings straight through. Replies become
 * booleans: "OK" for SET-style writes, a positive count for DEL, SADD, SREM, SMOVE, HDEL and
 * RPUSH. removeObject, unlock and delMap reuse removeString, and the counter setters reuse
 * putString, so they share its DEL or SET behaviour.
 */
package com.obmevan.mdb.redis;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.springframework.util.SerializationUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.params.SetParams;
import redis.clients.jedis.util.SafeEncoder;

/**
 * MDBInterface over a JedisPool: each call borrows a connection for its command and gives it back.
 * Objects are stored Java-serialized.
 */
public class MDBInterfaceImpl implements MDBInterface {

	/** reply of a Redis command that stores. */
	private static final String OK = "OK";

	/** Jedis Pool. **/
	private JedisPool jedisPool;

	/**
	 * constructor
	 * 
	 * @param jedisPool
	 *            the pool that serves the connections
	 */
	public MDBInterfaceImpl(JedisPool jedisPool) {
		super();
		this.jedisPool = jedisPool;
	}

	/**
	 * run a command on a connection borrowed from the pool, and give the connection back.
	 */
	private <T> T execute(Function<Jedis, T> command) {
		// Closing a pooled Jedis returns it to the pool, so the connection goes back even when the
		// command throws, and the exception still reaches the caller.
		try (Jedis jedis = jedisPool.getResource()) {
			return command.apply(jedis);
		}
	}

	@Override
	public boolean putObject(String key, Object object) {
		// The key bytes match how Jedis encodes a String key, which is why removeObject can delete
		// this entry through the string DEL in removeString.
		return OK.equals(execute(jedis -> jedis.set(SafeEncoder.encode(key), SerializationUtils.serialize(object))));
	}

	@Override
	public boolean putObject(String key, int expire, Object object) {
		// expire is in seconds, as SETEX takes it; the expiry test stores with 100 and then
		// expects a TTL in 1..100.
		return OK.equals(execute(jedis -> jedis.setex(SafeEncoder.encode(key), expire, SerializationUtils.serialize(object))));
	}

	@Override
	public boolean removeObject(String key) {
		return removeString(key);
	}

	@Override
	@SuppressWarnings("deprecation")
	public Object getObject(String key) {
		// A missing key makes GET return null bytes, and deserialize then gives null, as the
		// objects test expects.
		return SerializationUtils.deserialize(execute(jedis -> jedis.get(SafeEncoder.encode(key))));
	}

	@Override
	public boolean putString(String key, String object) {
		return OK.equals(execute(jedis -> jedis.set(key, object)));
	}

	@Override
	public boolean putString(String key, int expire, String object) {
		return OK.equals(execute(jedis -> jedis.setex(key, expire, object)));
	}

	@Override
	public boolean removeString(String key) {
		// DEL answers the number of keys removed, 1 or 0 here, so deleting an absent key gives
		// false.
		return execute(jedis -> jedis.del(key)) > 0;
	}

	@Override
	public String getString(String key) {
		return execute(jedis -> jedis.get(key));
	}

	@Override
	public List<String> gets(String... keys) {
		// MGET keeps the order of keys and puts null where a key is missing, for example ["1",
		// null].
		return execute(jedis -> jedis.mget(keys));
	}

	@Override
	public boolean addSetValue(String key, String value) {
		// SADD counts only new members, so adding a member that is already present gives false.
		return execute(jedis -> jedis.sadd(key, value)) > 0;
	}

	@Override
	public boolean delSetValue(String key, String value) {
		return execute(jedis -> jedis.srem(key, value)) > 0;
	}

	@Override
	public String popSetValue(String key) {
		return execute(jedis -> jedis.spop(key));
	}

	@Override
	public boolean moveSetMemberToOtherSet(String srckey, String dstkey, String member) {
		// SMOVE answers 0 when the member is not in the source set, and nothing moves.
		return execute(jedis -> jedis.smove(srckey, dstkey, member)) > 0;
	}

	@Override
	public boolean isEmptySet(String key) {
		// SCARD answers 0 for a key that does not exist, so a missing set counts as empty.
		return sizeOfSet(key) == 0;
	}

	@Override
	public long sizeOfSet(String key) {
		return execute(jedis -> jedis.scard(key));
	}

	@Override
	public boolean isMemberInSet(String key, String member) {
		return execute(jedis -> jedis.sismember(key, member));
	}

	@Override
	public Set<String> getSetValues(String key) {
		return execute(jedis -> jedis.smembers(key));
	}

	@Override
	public Set<String> getUnionSets(String... keys) {
		return execute(jedis -> jedis.sunion(keys));
	}

	@Override
	public String lpopValue(String key) {
		return execute(jedis -> jedis.lpop(key));
	}

	@Override
	public boolean rpushValue(String key, String value) {
		// RPUSH answers the list length after the push, at least 1, so this is true whenever the
		// command succeeds.
		return execute(jedis -> jedis.rpush(key, value)) > 0;
	}

	@Override
	public long llen(String key) {
		return execute(jedis -> jedis.llen(key));
	}

	@Override
	public String getRandomSetValue(String key) {
		return execute(jedis -> jedis.srandmember(key));
	}

	@Override
	public boolean lock(String key, int second) {
		// SET with NX and EX stores the key, with itself as value and a TTL of second seconds,
		// only if it is absent; otherwise the reply is null, so a held lock gives false.
		return OK.equals(execute(jedis -> jedis.set(key, key, SetParams.setParams().nx().ex(second))));
	}

	@Override
	public boolean unlock(String key) {
		return removeString(key);
	}

	@Override
	public boolean putMap(String key, String field, String value) {
		// HSET answers 1 for a new field and 0 for a replaced one: both are stored.
		return execute(jedis -> jedis.hset(key, field, value)) >= 0;
	}

	@Override
	public boolean delMap(String key) {
		return removeString(key);
	}

	@Override
	public boolean delMapElements(String key, String... fields) {
		return execute(jedis -> jedis.hdel(key, fields)) > 0;
	}

	@Override
	public String getMapElement(String key, String field) {
		return execute(jedis -> jedis.hget(key, field));
	}

	@Override
	public List<String> getMapElements(String key, String... fields) {
		return execute(jedis -> jedis.hmget(key, fields));
	}

	@Override
	public Map<String, String> getMap(String key) {
		return execute(jedis -> jedis.hgetAll(key));
	}

	@Override
	public boolean isMemberInMap(String key, String member) {
		return execute(jedis -> jedis.hexists(key, member));
	}

	@Override
	public Long countIncr(String key) {
		// INCR treats a missing key as 0, so the first call on a new counter answers 1.
		return execute(jedis -> jedis.incr(key));
	}

	@Override
	public Long countDecr(String key) {
		return execute(jedis -> jedis.decr(key));
	}

	@Override
	public boolean countReset(String key) {
		// Writes the string "0" with a plain SET, so the next countDecr answers -1.
		return countSet(key, "0");
	}

	@Override
	public boolean countSet(String key, String val) {
		// Stored by SET, so val must be an integer string for later INCR or DECR on the key to
		// work.
		return putString(key, val);
	}

}
