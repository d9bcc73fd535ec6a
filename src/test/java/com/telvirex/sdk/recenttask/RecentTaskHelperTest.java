/*
 * Checks that RecentTaskHelper loads locked package names from the LOCKED_APP_LIST system setting
 * and writes lock and unlock changes back to it. freshHelper clears the cached instance, so a new
 * helper must reload from the setting instead of reusing earlier in-memory state.
 */
package com.telvirex.sdk.recenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentTaskHelperTest {

    private ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Runs before each test, so every case starts with com.a and com.b locked.
        Settings.System.putString(resolver, "LOCKED_APP_LIST", "com.a||com.b");
    }

    private RecentTaskHelper freshHelper() {
        // Without nulling this static field, getHelper would hand back the earlier instance and
        // the reload checks would prove nothing.
        ReflectionHelpers.setStaticField(RecentTaskHelper.class, "mRecentTaskHelper", null);
        return RecentTaskHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    private List<String> savedNames() {
        String[] names = TextUtils.split(Settings.System.getString(resolver, "LOCKED_APP_LIST"), "\\|");
        // Sorting makes the comparison independent of the order in which the helper writes names.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void getHelperLoadsLockedListFromSetting() {
        RecentTaskHelper helper = freshHelper();
        assertTrue(helper.isLockedTask("com.a"));
        assertTrue(helper.isLockedTask("com.b"));
        assertFalse(helper.isLockedTask("com.c"));
    }

    @Test
    public void lockAndUnlockAreSavedAndReloaded() {
        RecentTaskHelper helper = freshHelper();
        helper.addNewLockTask("com.c");
        // The second add must not produce a second com.c in the saved list.
        helper.addNewLockTask("com.c");
        assertEquals(Arrays.asList("com.a", "com.b", "com.c"), savedNames());
        assertTrue(freshHelper().isLockedTask("com.c"));

        freshHelper().removeLockTask("com.a");
        assertEquals(Arrays.asList("com.b", "com.c"), savedNames());
        assertFalse(freshHelper().isLockedTask("com.a"));
    }

    @Test
    public void removingUnlockedNameLeavesSettingAsItWas() {
        freshHelper().removeLockTask("com.c");
        // The exact seeded string, separators included, must survive.
        assertEquals("com.a||com.b", Settings.System.getString(resolver, "LOCKED_APP_LIST"));
    }
}
