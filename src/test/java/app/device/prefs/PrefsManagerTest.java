/*
 * Checks two preference layers. PrefsManager returns one cached PreferenceStore per name. Values
 * written through a store's mmkv field are read back by a fresh PreferenceStore of the same name,
 * but not by one with a different name. AppStatePrefs.takeFlag returns true for a given flag only
 * the first time it is called.
 */
package app.device.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.media.util.state.AppStatePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void storeKeepsSettingsForANewInstanceOfTheSameName() {
        PreferenceStore store = PrefsManager.getInstance().getStore("c_preference");
        // assertSame requires the second getStore call to return the very same object, not merely
        // an equal one.
        assertSame(store, PrefsManager.getInstance().getStore("c_preference"));
        store.mmkv.putInt("flashMode", 2);
        store.mmkv.putString("sceneMode", "night");

        // a store opened afresh under the same name (as after a restart) reads the same values
        PreferenceStore reopened = new PreferenceStore("c_preference");
        assertEquals(2, reopened.getInt("flashMode", 0));
        assertEquals("night", reopened.getString("sceneMode", "auto"));
        // A different name is a separate store, so flashMode there falls back to the default 0.
        assertEquals(0, new PreferenceStore("function_sp").getInt("flashMode", 0));
    }

    @Test
    public void appStateFlagIsTakenOnlyOnce() {
        AppStatePrefs prefs = AppStatePrefs.AppStateHolder.INSTANCE;
        // The first call takes the flag and the second finds it already taken.
        assertEquals(true, prefs.takeFlag("isFirstUseFilter"));
        assertEquals(false, prefs.takeFlag("isFirstUseFilter"));
    }
}
