/*
 * Robolectric tests that read back, through ShadowLog, what @Chain-annotated code logs. They check
 * entry lines with named arguments, exit lines with milliseconds and a return value, exceptions
 * passing through with no exit line, a call chain starting at the traced method, and constructor
 * logging for annotations on a type or on a constructor.
 */
package me.peace.magpie.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.stream.Collectors;

import me.peace.annotation.Chain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChainAspectTest {
    /**
     * One shared instance lets the test check by identity that the exact exception is rethrown.
     */
    static final IllegalStateException BOOM = new IllegalStateException();

    /**
     * JUnit creates a new test object for each test, so this constructor call is logged in every
     * test, and tracesConstructors relies on that.
     */
    private final Marked marked = new Marked("m");

    /**
     * Only the type is annotated, yet the test expects both the constructor and twice to be
     * logged.
     */
    @Chain
    static class Traced {
        int twice(int x) {
            return x * 2;
        }
    }

    static class Marked {
        final String name;

        @Chain
        Marked(String name) {
            this.name = name;
        }

        @Chain
        int add(int first, int second) {
            return first + second;
        }

        @Chain
        void touch() {
        }

        @Chain
        void fail() {
            throw BOOM;
        }
    }

    private static String logs(String tag) {
        // The tag is looked up wrapped as 「tag」 plus a trailing space, the form DebugLogTest
        // checks.
        return ShadowLog.getLogsForTag("「" + tag + "」 ").stream().map(item -> item.msg)
                .collect(Collectors.joining("\n"));
    }

    private static void assertLogged(String logs, String regex) {
        // (?s) lets .* cross newlines between the joined messages, and the " 「" in patterns
        // matches the thread-name suffix DebugLog appends.
        assertTrue(logs, logs.matches("(?s).*" + regex + ".*"));
    }

    /**
     * This extra frame gives the chain test a caller outside Marked to look for.
     */
    private static int helper(Marked marked) {
        return marked.add(2, 3);
    }

    @Test
    public void logsEntryWithArgumentsAndExitWithResult() {
        helper(marked);
        marked.touch();
        String logs = logs("Marked");
        assertLogged(logs, "⇢ add\\(first=2, second=3\\) 「.*⇠ add \\[\\d+ms] = 5 「");
        assertLogged(logs, "⇢ touch\\(\\) 「.*⇠ touch \\[\\d+ms] 「");
    }

    @Test
    public void throwingMethodPassesExceptionOnWithoutExit() {
        assertSame(BOOM, assertThrows(IllegalStateException.class, marked::fail));
        String logs = logs("Marked");
        assertLogged(logs, "⇢ fail\\(\\) 「");
        assertFalse(logs, logs.contains("⇠ fail"));
    }

    @Test
    public void logsChainFromTracedMethodOutward() {
        helper(marked);
        // Takes the text after the first chain header, which must start at Marked.add and contain
        // no frames from magpie tools, utils or ChainAspect.
        String chain = logs("Marked").split("方法链:\n")[1];
        assertTrue(chain, chain.startsWith("    at " + Marked.class.getName() + ".add("));
        assertLogged(chain, ChainAspectTest.class.getName() + ".helper\\(");
        assertFalse(chain, chain.matches("(?s).*magpie\\.(tools|utils|aspect\\.ChainAspect\\.).*"));
    }

    @Test
    public void tracesConstructors() {
        assertEquals(8, new Traced().twice(4));
        // The constructor's exit line has no " = ..." part, unlike twice's " = 8".
        assertLogged(logs("Traced"), "⇢ Traced\\(\\) 「.*\n⇠ Traced \\[\\d+ms] 「.*⇢ twice\\(x=4\\) 「.*⇠ twice \\[\\d+ms] = 8 「");
        assertEquals("m", marked.name);
        assertLogged(logs("Marked"), "⇢ Marked\\(name=m\\) 「.*\n⇠ Marked \\[\\d+ms] 「");
    }
}
