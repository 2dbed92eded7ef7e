package com.obmevan.mdb.redis;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contract for a client of the MDB Server, covering plain values, sets, lists, maps, a lock and
 * counters. The loader registers each implementation under its bean name.
 */
public interface MDBInterface {
	/**
	 * put an object to MDB Server
	 * 
	 * @param key
	 * @param object
	 *            a object
	 * @return return put result.
	 */
	public boolean putObject(String key, Object object);

	/**
	 * put an object to MDB Server
	 * 
	 * @param key
	 * @param expire
	 *            key life duration
	 * @param object
	 *            a object
	 * @return return put result.
	 */
	public boolean putObject(String key, int expire, Object object);

	/**
	 * delete an object from MDB Server
	 * 
	 * @param key
	 * @return delete operation result
	 */
	public boolean removeObject(String key);

	/**
	 * get an object from MDB Server
	 * 
	 * @param key
	 *            object key
	 * @return object
	 */
	public Object getObject(String key);

	/**
	 * put a String object to MDB Server
	 * 
	 * @param key
	 * @param object
	 *            object a string
	 * @return return put result.
	 */
	public boolean putString(String key, String object);

	/**
	 * put a String object to MDB Server
	 * 
	 * @param key
	 * @param expire
	 *            key life duration
	 * @param object
	 *            a string
	 * @return return put result.
	 */
	public boolean putString(String key, int expire, String object);

	/**
	 * delete string from MDB Server By given key.
	 * 
	 * @param key
	 * @return return delete result.
	 */
	public boolean removeString(String key);

	/**
	 * get String from MDB Server, by given key
	 * 
	 * @param key
	 *            object key
	 * @return string
	 */
	public String getString(String key);

	/**
	 * get List strings from MDB Server, by given keys
	 * 
	 * @param keys
	 *            object key array
	 * @return strings
	 */
	public List<String> gets(String... keys);

	/**
	 * add a value to a particular set
	 * 
	 * @param key
	 *            set key
	 * @param value
	 *            member value
	 * @return return operation result.
	 */
	public boolean addSetValue(String key, String value);

	/**
	 * delete a value from the set with the given key
	 * 
	 * @param key
	 *            the Key of value
	 * @param value
	 *            the value of key
	 * @return return operation result.
	 */
	public boolean delSetValue(String key, String value);

	/**
	 * pop a element from set
	 * 
	 * @param key
	 *            the Key of value
	 * @return element
	 */
	public String popSetValue(String key);

	/**
	 * move operation For Sets
	 * 
	 * @param srckey
	 * @param dstkey
	 * @param member
	 * @return return operation result.
	 */
	public boolean moveSetMemberToOtherSet(String srckey, String dstkey, String member);

	/**
	 * return if set is empty.
	 * 
	 * @param key
	 * @return result.
	 */
	public boolean isEmptySet(String key);

	/**
	 * return size of set
	 * 
	 * @param key
	 * @return long
	 */
	public long sizeOfSet(String key);

	/**
	 * is the given member in set
	 * 
	 * @param key
	 * @param member
	 * @return true / false
	 */
	public boolean isMemberInSet(String key, String member);

	/**
	 * obtain a set of members
	 * 
	 * @param key
	 * @return
	 */
	public Set<String> getSetValues(String key);

	/**
	 * get 2 or more sets union result
	 * 
	 * @param keys
	 * @return
	 */
	public Set<String> getUnionSets(String... keys);

	/**
	 * pop a element from List
	 * 
	 * @param key
	 * @return element
	 */
	public String lpopValue(String key);

	/**
	 * push a element to List
	 * 
	 * @param key
	 * @return boolean result
	 */
	public boolean rpushValue(String key, String value);

	/**
	 * get List length
	 * 
	 * @param key
	 */
	public long llen(String key);

	/**
	 * get a random element from set
	 * 
	 * @param key
	 * @return String
	 */
	public String getRandomSetValue(String key);

	/**
	 * global lock for WEB
	 * 
	 * @param key
	 * @return boolean
	 */
	public boolean lock(String key, int second);

	/**
	 * global unlock for WEB
	 * 
	 * @param key
	 * @return boolean
	 */
	public boolean unlock(String key);

	/**
	 * The map operations address one entry by key and the fields inside it by field name. delMap
	 * takes the whole entry, and delMapElements takes only the named fields.
	 */
	public boolean putMap(String key, String field, String value);

	public boolean delMap(String key);

	public boolean delMapElements(String key, String... fields);

	public String getMapElement(String key, String field);

	/**
	 * One requested field name maps to one result element.
	 */
	public List<String> getMapElements(String key, String... fields);

	public Map<String, String> getMap(String key);

	public boolean isMemberInMap(String key, String member);

	/** 累加器 **/
	public Long countIncr(String key);

	/** 累加器 **/
	public Long countDecr(String key);

	/** 累加器 **/
	public boolean countReset(String key);

	/**
	 * 累加器 set方法
	 * 
	 * @param key
	 * @param val
	 */
	public boolean countSet(String key, String val);

}
