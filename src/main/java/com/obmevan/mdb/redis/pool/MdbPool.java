package com.obmevan.mdb.redis.pool;

import org.springframework.beans.factory.FactoryBean;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Spring FactoryBean that produces the JedisPool bean from host, port and an optional password.
 */
public class MdbPool implements FactoryBean<JedisPool> {

	/** redis pool config. */
	private JedisPoolConfig config = new JedisPoolConfig();
	/** redis Host. */
	private String host;
	/** redis Port. */
	private int port;
	/** redis timeout. */
	private int timeout = 2000;
	/** redis Password. */
	private String password;
	/** Jedis Pool. **/
	private JedisPool jedisPool;

	/**
	 * constructor
	 * 
	 * @param host
	 *            the redis host
	 * @param port
	 *            the redis port
	 * @param password
	 *            password
	 */
	public MdbPool(String host, int port, String password) {
		super();
		this.host = host;
		this.port = port;
		this.password = password;
	}

	/**
	 * constructor
	 * 
	 * @param host
	 *            the redis host
	 * @param port
	 *            the redis port
	 */
	public MdbPool(String host, int port) {
		super();
		this.host = host;
		this.port = port;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see FactoryBean#getObject()
	 */
	@Override
	public JedisPool getObject() throws Exception {

		if (password != null && !password.trim().equals("")) {
			// The field is replaced on every call, so it holds only the most recent pool.
			jedisPool = new JedisPool(config, host, port, timeout, password.trim());
		} else {
			// The timeout field is passed only together with a password, so this branch uses the
			// Jedis default timeout.
			jedisPool = new JedisPool(config, host, port);
		}
		return jedisPool;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see FactoryBean#getObjectType()
	 */
	public Class<?> getObjectType() {

		// may be asked before getObject() has created the pool
		return jedisPool != null ? jedisPool.getClass() : JedisPool.class;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see FactoryBean#isSingleton()
	 */
	public boolean isSingleton() {

		// Because this returns false, Spring calls getObject for every lookup or injection, and
		// each caller gets its own pool.
		return false;
	}

}
