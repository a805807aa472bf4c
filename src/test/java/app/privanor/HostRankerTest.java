/*
 * Robolectric tests for HostRanker racing server URLs against local GameServers; a dead URL comes
 * from a server that is started and then shut down. Each result the listener gets is appended to
 * results, and race waits until the list reaches the given count, so each index is one round. A
 * win adds weight to its URL, and a fresh HostRanker reads that weight back. In later rounds the
 * ranked URL goes first and the others start after a delay on the main looper, until five minutes
 * have passed since the last reset.
 */
package app.privanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import okhttp3.Response;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class HostRankerTest extends SdkTest {
    /** What the race reported: the winner's URL, or "failed". */
    private final List<String> results = new ArrayList<>();
    private final HostRanker.RaceListener listener = new HostRanker.RaceListener() {
        public void onSuccess(RaceSocket socket, Response response) {
            // The winner's request URL uses http, and replacing the first "http" with "ws" makes
            // it comparable with server.url().
            results.add(socket.request().url().toString().replaceFirst("http", "ws"));
        }

        public void onAllFailed() {
            results.add("failed");
        }
    };

    private String deadUrl() throws Exception {
        GameServer server = startServer();
        server.shutdown();
        return server.url();
    }

    private void race(HostRanker ranker, int count, Duration step, String... urls) throws Exception {
        ranker.start(urls, listener);
        waitFor(() -> results.size() == count, step);
    }

    @Test
    public void raceWinsOverDeadUrlsAndRanksByWeights() throws Exception {
        GameServer open = startServer();
        String dead = deadUrl();
        HostRanker ranker = new HostRanker();
        race(ranker, 1, Duration.ZERO, dead, open.url());
        assertEquals(open.url(), results.get(0));
        // A new ranker that reads weight 1 shows the win was saved; waitFor allows the save to
        // finish later.
        waitFor(() -> new HostRanker().sumWeights(open.url()) == 1);

        HostRanker loaded = new HostRanker();
        // A losing URL gains no weight.
        assertEquals(0, loaded.sumWeights(dead));
        race(loaded, 2, Duration.ZERO, dead, deadUrl());
        // With every URL dead, the listener gets onAllFailed once, as the second result.
        assertEquals("failed", results.get(1));
        // A staggered round: the ranked URL goes first, though listed last.
        race(loaded, 3, Duration.ZERO, dead, open.url());
        assertEquals(open.url(), results.get(2));
    }

    @Test
    public void staggeredRoundStartsTheNextUrlAfterItsDelay() throws Exception {
        GameServer open = startServer();
        HostRanker ranker = new HostRanker();
        race(ranker, 1, Duration.ZERO, open.url());

        GameServer next = startServer();
        ranker.start(new String[]{deadUrl(), next.url()}, listener);
        // At 1990 ms of looper time the second URL must not have connected; the sleep and the
        // empty wait give any connection that had started time to show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(0, next.openSockets());
        // The last 10 ms reach the 2000 ms delay, so the second URL starts and wins the round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitFor(() -> results.size() == 2);
        assertEquals(next.url(), results.get(1));
        // Over 5 minutes since the last reset: all URLs race at once again.
        ReflectionHelpers.setField(ranker, "lastResetTime", System.currentTimeMillis() - 300_001);
        GameServer last = startServer();
        // With the reset window passed, the live server wins without any looper time passing.
        race(ranker, 3, Duration.ZERO, deadUrl(), last.url());
        assertEquals(last.url(), results.get(2));
    }
}
