/*
 * Stores and reads cache entries by cache name and key through the injected Redis cache manager. A
 * put with an expiration first builds a cache for that name with its own TTL. It registers that
 * cache by calling the manager's non-public creation and registration methods through reflection.
 * The other calls look the cache up by name and get the manager's defaults.
 */
package open.tech.dawn.redis.service;

import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;

import java.time.Duration;

import javax.annotation.Resource;

import open.tech.dawn.core.service.ICacheService;

import org.springframework.cache.Cache;
import org.springframework.cache.support.AbstractCacheManager;
import org.springframework.data.redis.cache.RedisCache;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.stereotype.Service;

@Service
public class CacheServiceImpl implements ICacheService {
    @Resource
    private RedisCacheManager cacheManager;

    /**
     * 创建缓存
     */
    public RedisCache createRedisCache(String cacheName, int expiration) {
        // Expiration is taken in seconds: 60 gives a 60-second TTL, while 0 gives Duration.ZERO,
        // which means no expiry.
        RedisCacheConfiguration config = RedisCacheConfiguration
                .defaultCacheConfig()
                .entryTtl(Duration.ofSeconds(expiration))
                .serializeValuesWith(RedisSerializationContext.SerializationPair
                        .fromSerializer(new GenericJackson2JsonRedisSerializer()));
        RedisCache redisCache = ReflectUtil.invoke(
                cacheManager,
                ClassUtil.getDeclaredMethod(RedisCacheManager.class, "createRedisCache", String.class, RedisCacheConfiguration.class),
                cacheName,
                config);
        // Registering under cacheName makes later getCache calls for that name return this cache,
        // so plain puts to it then share its TTL.
        ReflectUtil.invoke(
                cacheManager,
                ClassUtil.getDeclaredMethod(AbstractCacheManager.class, "addCache", Cache.class),
                redisCache);
        return redisCache;
    }

    /**
     * 缓存放入
     */
    @Override
    public void put(String cacheName, String key, Object value, int expiration) {
        createRedisCache(cacheName, expiration).put(key, value);
    }

    /**
     * 缓存放入
     */
    @Override
    public void put(String cacheName, String key, Object value) {
        cacheManager.getCache(cacheName).put(key, value);
    }

    /**
     * 缓存获取
     */
    @Override
    public Object get(String cacheName, String key) {
        // Returns Spring's value wrapper, or null when the key is absent, so callers must unwrap
        // the stored object.
        return cacheManager.getCache(cacheName).get(key);
    }

    /**
     * 缓存移除
     */
    @Override
    public void remove(String cacheName) {
        // Clears every entry in the named cache rather than one key.
        cacheManager.getCache(cacheName).clear();
    }

}
