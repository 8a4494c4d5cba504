/*
 * Checks DataHelper's SharedPreferences round trips for integer maps and for strings, and which
 * inputs it refuses. An empty map, an empty value or an empty key each return false, and a key
 * that was never saved reads back as an empty string.
 */
package com.velsavio.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavio.bowmasters.BowmastersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    @Test
    public void mapsAndStringsRoundTripAndEmptyInputSavesNothing() {
        // DataHelper takes its context from the running activity.
        Robolectric.buildActivity(BowmastersActivity.class).setup();

        // The negative value checks that the sign survives the round trip.
        Map<String, Integer> counts = new HashMap<>();
        counts.put("launches", 3);
        counts.put("declined", -1);
        assertTrue(DataHelper.saveMapInSharedPreferences("rate_counts", counts));
        assertEquals(counts, DataHelper.readMapFromSharedPreferences("rate_counts"));

        assertTrue(DataHelper.saveStringInSharedPreferences("rate_note", "not json"));
        assertEquals("not json", DataHelper.readStringFromSharedPreferences("rate_note"));
        // A stored string that is not a map reads back as an empty map rather than failing.
        assertEquals(new HashMap<String, Integer>(), DataHelper.readMapFromSharedPreferences("rate_note"));

        assertFalse(DataHelper.saveMapInSharedPreferences("rate_empty", new HashMap<String, Integer>()));
        assertFalse(DataHelper.saveStringInSharedPreferences("rate_empty", ""));
        assertFalse(DataHelper.saveStringInSharedPreferences("", "value"));
        // rate_empty was never written, because both saves to it were refused.
        assertEquals("", DataHelper.readStringFromSharedPreferences("rate_empty"));
    }
}
