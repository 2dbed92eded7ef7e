/*
 * Builds lookups of Redis pools and MDBInterface implementations from the Spring beans in the
 * classpath file mdb.xml, keyed by bean name. The constructor fills both maps once, and the
 * getters then only read them.
 */
package com.obmevan.mdb.redis;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.JedisPool;

public class MDBModuleLoader implements MDBLoader {

	public final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Filled only by the constructor and keyed by the bean name from mdb.xml. These are plain
	 * HashMaps with no locking.
	 */
	private Map<String, JedisPool> jedisPools = new HashMap<String, JedisPool>();
	private Map<String, MDBInterface> mdbInterfaces = new HashMap<String, MDBInterface>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obmevan.mdb.redis.MDBLoader#getJedisPool(java.lang.String)
	 */
	@Override
	public JedisPool getJedisPool(String id) {
		// An empty map and an unknown id both return null, so callers must check for null.
		if (null != jedisPools && jedisPools.size() > 0) {
			return jedisPools.get(id);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obmevan.mdb.redis.MDBLoader#getMDBInterface(java.lang.String)
	 */
	@Override
	public MDBInterface getMDBInterface(String id) {
		if (null != mdbInterfaces && mdbInterfaces.size() > 0) {
			return mdbInterfaces.get(id);
		}
		return null;
	}

	/**
	 * construct method.
	 */
	public MDBModuleLoader() {
		try {
			logger.info("[MDBModuleLoader] Start Redis Service start...");
			ApplicationContext context = new ClassPathXmlApplicationContext("mdb.xml");
			String[] beanNames = context.getBeanDefinitionNames();
			if (null != beanNames && beanNames.length > 0) {
				for (String beanName : beanNames) {
					// getBean may create prototype or lazy beans here, so their creation errors
					// also reach the catch below.
					Object beanObject = context.getBean(beanName);
					if (beanObject instanceof JedisPool) {
						jedisPools.put(beanName, (JedisPool) beanObject);
					}
					// This is a separate if, not an else, so a bean implementing both types is
					// stored in both maps.
					if (beanObject instanceof MDBInterface) {
						mdbInterfaces.put(beanName, (MDBInterface) beanObject);
					}
				}
			}
			logger.info("[MDBModuleLoader] Start Redis Service end...");
		} catch (Exception e) {
			logger.error("[MDBModuleLoader] Init Redis Service fail!!!");
			logger.error("[MDBModuleLoader] module:redis load failed", e);
			// Any failure while loading ends the whole JVM, with exit status 1.
			System.exit(1);
		}
	}
}
