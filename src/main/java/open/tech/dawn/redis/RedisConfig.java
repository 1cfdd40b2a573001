/*
 * Sets up Spring caching backed by Redis: the only cache manager bean builds caches over the
 * injected Lettuce connection factory and stores values as JSON. By default those values never
 * expire, and caches looked up by name without their own configuration take these defaults.
 */
package open.tech.dawn.redis;

import java.time.Duration;

import javax.annotation.Resource;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;

/**
 * redis 配置类
 */
@Configuration
@EnableCaching
public class RedisConfig {
    @Resource
    private LettuceConnectionFactory lettuceConnectionFactory;

    @Bean
    public RedisCacheManager redisCacheManager() {
        // Duration.ZERO means entries never expire, and the generic JSON serializer records type
        // information so values can be read back as their classes.
        RedisCacheConfiguration config = RedisCacheConfiguration.defaultCacheConfig()
                .entryTtl(Duration.ZERO)
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(new GenericJackson2JsonRedisSerializer()));
        return RedisCacheManager.builder(lettuceConnectionFactory)
                .cacheDefaults(config)
                .build();
    }
}
