/*
 * Integration tests that call the cache service through its interface and read Redis directly to
 * check expiry times. Per these assertions, each entry is stored under the key "cache::key". Every
 * cache name starts with "test-", so the cleanup after each test removes it. The last test drives
 * main and checks the captured standard output.
 */
package open.tech.dawn;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import open.tech.dawn.core.service.ICacheService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cache.Cache;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class CacheServiceTest {
    @Autowired
    private ICacheService cacheService;
    @Autowired
    private StringRedisTemplate redis;

    @AfterEach
    void clear() {
        // Deletes every key with the "test-" prefix, so entries from one test cannot affect the
        // next one.
        redis.delete(redis.keys("test-*"));
    }

    /**
     * Unwraps the value wrapper the same way main does, giving null for a missing entry.
     */
    private Object value(String cacheName, String key) {
        Cache.ValueWrapper wrapper = (Cache.ValueWrapper) cacheService.get(cacheName, key);
        return wrapper == null ? null : wrapper.get();
    }

    @Test
    void putWithoutExpiryNeverExpires() {
        cacheService.put("test-plain", "k", "v");
        // An expiry of 0 behaves like no expiry. A getExpire result of -1 means the key exists but
        // has no time to live.
        cacheService.put("test-zero", "k", "v", 0);
        assertThat(value("test-plain", "k")).isEqualTo("v");
        assertThat(redis.getExpire("test-plain::k")).isEqualTo(-1);
        assertThat(redis.getExpire("test-zero::k")).isEqualTo(-1);
    }

    @Test
    void putWithExpiryExpiresAndSetsTheCacheTtl() throws InterruptedException {
        cacheService.put("test-ttl", "a", "v", 1);
        cacheService.put("test-ttl", "b", "v");
        assertThat(redis.getExpire("test-ttl::a")).isBetween(0L, 1L);
        // Entry b was put with no expiry, yet it still gets at most 1 second. The 1-second expiry
        // given to entry a therefore also applies to later plain puts into the same cache.
        assertThat(redis.getExpire("test-ttl::b")).isBetween(0L, 1L);
        // Sleeping 1.5 seconds outlasts the 1-second expiry, so both entries must be gone.
        Thread.sleep(1500);
        assertThat(cacheService.get("test-ttl", "a")).isNull();
        assertThat(cacheService.get("test-ttl", "b")).isNull();
    }

    @Test
    void getReadsBackTheTypeOrNull() {
        Map<String, Integer> map = new HashMap<>();
        map.put("n", 1);
        cacheService.put("test-type", "map", map);
        // The map comes back as a HashMap equal to the original, so its type survives storage.
        assertThat(value("test-type", "map")).isInstanceOf(HashMap.class).isEqualTo(map);
        assertThat(cacheService.get("test-type", "absent")).isNull();
    }

    @Test
    void removeClearsOnlyTheNamedCache() {
        cacheService.put("test-gone", "k", "v");
        cacheService.put("test-kept", "k", "v");
        cacheService.remove("test-gone");
        assertThat(cacheService.get("test-gone", "k")).isNull();
        assertThat(value("test-kept", "k")).isEqualTo("v");
    }

    @Test
    void startRunsOneCommand(CapturedOutput output) {
        DawnApplication.main(new String[] {"put", "test-start", "k", "started"});
        // The "--" option is dropped from the command but still turns off Spring's banner.
        DawnApplication.main(new String[] {"get", "test-start", "k", "--spring.main.banner-mode=off"});
        // The newlines on both sides check that the get printed exactly "started" on its own line.
        assertThat(output.getOut()).contains("\nstarted\n");
        DawnApplication.main(new String[] {"get", "test-start"});
        // This get has only two arguments, so main prints the usage line without starting Spring.
        assertThat(output.getOut()).endsWith(DawnApplication.USAGE + "\n");
    }
}
