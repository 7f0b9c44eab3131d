/*
 * Tests ACache.get on the application context. Values stored by key come back equal, and remove or
 * a null put clears them. After the files under the cache dir are deleted, reads give null and new
 * puts work again.
 */
package com.valdelix.mylibrary.cache;

import android.content.Context;

import com.valdelix.mylibrary.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void valuesRoundTripAndRemove() {
        Context ctx = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(ctx);
        ArrayList<String> user = new ArrayList<>(Arrays.asList("13812345678", "张三"));
        // The ArrayList is stored as an object and must come back equal, element by element.
        cache.put("key_user", user);
        // A key may hold characters unfit for a file name.
        cache.put("key/session id", "会话-1");
        assertEquals(user, cache.getAsObject("key_user"));
        assertEquals("会话-1", cache.getAsString("key/session id"));

        assertTrue(cache.remove("key_user"));
        assertNull(cache.getAsObject("key_user"));
        // The cast picks the String overload, and putting null through it clears the key.
        cache.put("key/session id", (String) null);
        assertNull(cache.getAsString("key/session id"));
    }

    // Settings' clear cache (CacheManager.cleanAppCache) deletes ACache's dir; the cache keeps working.
    @Test
    public void writesAfterCacheDirIsCleared() {
        Context ctx = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(ctx);
        cache.put("host", "http://127.0.0.1:8080/");
        FileUtils.deleteDirFiles(ctx.getCacheDir());
        // With its file deleted, the old value no longer comes back.
        assertNull(cache.getAsString("host"));
        cache.put("host", "http://127.0.0.1:9090/");
        assertEquals("http://127.0.0.1:9090/", cache.getAsString("host"));
    }
}
