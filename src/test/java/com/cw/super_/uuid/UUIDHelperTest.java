/*
 * Robolectric tests for UUIDHelper.getUUID2, run against BackendServer, which setUp starts before
 * each test. fetch asks for a uuid using the android id currently in Settings.Secure. device
 * switches to another device by clearing the SharedPreferences cache and writing a new android id,
 * so each test calls device before it fetches. The tests then check the cached uuid key, and the
 * cached flag that a finished update leaves at 0.
 */
package com.cw.super_.uuid;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.galtenor.kxqp.util.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UUIDHelperTest {
    /**
     * Appended to every android id and imei, so each test instance sends ids the server has not
     * seen from other tests.
     */
    private final String tag = UUID.randomUUID().toString();
    private Context context;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // This is the file UUIDHelper writes to; the tests read uuid_cache_key and uuid_cache_flag
        // from it directly.
        cache = context.getSharedPreferences("uuid_cache_file", Context.MODE_PRIVATE);
    }

    /** Asks for the uuid as this device (its android id), with this imei and no oaid. */
    private String fetch(String product, String imei) {
        // Read fresh on every call, so an android id written by device or by a test takes effect
        // on the next fetch.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUIDHelper.getUUID2(context, builder -> builder
                .baseUrl(CommonData.multiOpenServerHostUrlSsl + "gw/user/")
                .product(product).androidId(androidId).imei(imei).oaid("").build()).getUuid();
    }

    /** Another device, or this one after a fresh install: its own android id, an empty cache. */
    private void device(String androidId) {
        // commit rather than apply, so the cache is already empty when the next fetch reads it.
        cache.edit().clear().commit();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId + tag);
    }

    @Test
    public void firstCallFetchesAndCachesSecondAnswersFromCache() {
        device("a");
        String uuid = fetch("app", "");
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, cache.getString("uuid_cache_key", null));

        // Now the ids are all new to the server, which would give another uuid.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "z" + tag);
        assertEquals(uuid, fetch("app", ""));
    }

    @Test
    public void eachDeviceKeepsItsOwnUuid() {
        device("a");
        String first = fetch("app", "");
        device("b");
        String second = fetch("app", "");
        assertFalse(second.isEmpty());
        assertNotEquals(first, second);
        // device cleared the cache again, so this match comes from the server knowing the android
        // id, not from the cache.
        device("a");
        assertEquals(first, fetch("app", ""));
    }

    @Test
    public void infoUpdateReachesServer() {
        device("a");
        String uuid = fetch("app", "");
        // Cached now: the imei that has come is sent as an update, which the server answers with code 1.
        assertEquals(uuid, fetch("app", "imei" + tag));
        // The default of 7 keeps a missing key from passing as 0, so the wait ends only once the
        // flag has actually been written as 0.
        waitFor(() -> cache.getInt("uuid_cache_flag", 7) == 0);
        // The server stored the imei: a device known only by it gets the same uuid.
        device("c");
        assertEquals(uuid, fetch("app", "imei" + tag));
    }

    @Test
    public void doneUpdateIsNotSentAgain() {
        device("a");
        String uuid = fetch("app", "imei" + tag);
        // Only the oaid was missing: its stand-in is sent once as an update.
        assertEquals(uuid, fetch("app", "imei" + tag));
        waitFor(() -> cache.getInt("uuid_cache_flag", 7) == 0);
        assertEquals(uuid, fetch("app", "imei" + tag));
        // The third call leaves the flag at 0, so the finished update is not started over.
        assertEquals(0, cache.getInt("uuid_cache_flag", 7));
    }

    @Test
    public void answerWithCodeOtherThanOneGivesEmptyUuid() {
        device("a");
        // The server refuses a request that names no product.
        assertEquals("", fetch("", ""));
        // A refused answer leaves nothing under uuid_cache_key.
        assertTrue(cache.getString("uuid_cache_key", "").isEmpty());
    }
}
