package com.obmevan.mdb.redis;

import redis.clients.jedis.JedisPool;

/**
 * Lookups by id. In MDBModuleLoader the id is the Spring bean name from mdb.xml, and an unknown id
 * gives null.
 */
public interface MDBLoader {

	/**
	 * get Module Redis JedisPool, by pool id.
	 * 
	 * @param id
	 * @return
	 */
	public JedisPool getJedisPool(String id);

	/**
	 * get Module Redis Interface, by pool id.
	 * 
	 * @param id
	 * @return
	 */
	public MDBInterface getMDBInterface(String id);

}
