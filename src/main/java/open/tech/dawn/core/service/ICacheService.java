/*
 * Declares the cache operations used by the launcher and the tests: put with or without an expiry,
 * get one key, and clear a named cache.
 */
package open.tech.dawn.core.service;

public interface ICacheService {
    /**
     * 缓存放入
     */
    void put(String cacheName, String key, Object value, int expiration);

    /**
     * 缓存放入
     */
    void put(String cacheName, String key, Object value);

    /**
     * 缓存获取
     */
    Object get(String cacheName, String key);

    /**
     * 缓存移除
     */
    void remove(String cacheName);
}
