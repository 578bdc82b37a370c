/*
 * Checks that each of DebugLog's five levels writes one entry, in order, under the tag wrapped as
 * 「T」 plus a space, with a suffix naming the current thread.
 */
package me.peace.magpie.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    @Test
    public void logsAtEachLevelWithWrappedTagAndThreadName() {
        DebugLog.v("T", "v");
        DebugLog.d("T", "d");
        DebugLog.i("T", "i");
        DebugLog.w("T", "w");
        DebugLog.e("T", "e");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("「T」 ");
        assertEquals(5, logs.size());
        for (int i = 0; i < 5; i++) {
            // Log.VERBOSE through Log.ERROR are consecutive constants, so entry i has level
            // VERBOSE + i; for example, i = 3 gives WARN for "w".
            assertEquals(Log.VERBOSE + i, logs.get(i).type);
            assertEquals("vdiwe".charAt(i) + " 「ThreadName ⇢ " + Thread.currentThread().getName() + "」 ",
                    logs.get(i).msg);
        }
    }
}
