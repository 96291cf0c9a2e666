/*
 * Checks that removeFromChattings drops, from the stored JSON array, the entry whose employerId
 * matches and keeps the rest in order, and that an id matching nothing leaves the stored string
 * unchanged.
 */
package com.midevio.pime.custom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDefaultsTest {

    @Test
    public void removeFromChattingsDropsOnlyTheEmployerItFinds() {
        AppDefaults appDefaults = new AppDefaults(RuntimeEnvironment.getApplication());
        appDefaults.saveLastChattings("[{\"employerId\":\"1\"},{\"employerId\":\"2\"},{\"employerId\":\"3\"}]");
        appDefaults.removeFromChattings("2");
        assertEquals("[{\"employerId\":\"1\"},{\"employerId\":\"3\"}]", appDefaults.getLastChattings());
        // An unknown id is a no-op, not an error.
        appDefaults.removeFromChattings("9");
        assertEquals("[{\"employerId\":\"1\"},{\"employerId\":\"3\"}]", appDefaults.getLastChattings());
    }
}
