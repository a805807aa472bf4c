/*
 * Robolectric tests for core SDK pieces: StuffState merging and SubscriptionItem expiry against
 * the synced server clock, AppHelper's preferences, files and text helpers, and app.io's
 * ForwardingSource, SegmentPool and ByteUtil. Some tests set private or static fields directly to
 * reach cases that normal calls cannot, such as TimeSyncManager's offset or the pool's head and
 * size.
 */
package app.io;

import static org.junit.Assert.*;

import android.util.Base64;

import okio.Buffer;
import okio.Timeout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.device.AppHelper;
import app.model.SubscriptionInfo;
import app.model.SubscriptionInfo.StuffState;
import app.model.SubscriptionInfo.SubscriptionItem;
import app.runtime.TimeSyncManager;
import com.appsflyer.GameSdk;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class CoreTest extends SdkTest {
    private final SubscriptionInfo info = new SubscriptionInfo();

    @Test
    public void mergeTakesSetFieldsAndTheFlagFromJsonFirst() throws Exception {
        StuffState state = new StuffState();
        StuffState other = new StuffState();
        other.items = new ArrayList<>();
        other.minLevel = 0;
        other.weight = 2f;
        other.ratio = 0;
        other.stuffTurn = true;
        // Merging a fully set state and then an empty one gives the same values, so unset fields
        // in the source leave the target alone; the items list is taken by reference.
        for (StuffState o : new StuffState[]{other, new StuffState()}) {
            state.merge(o, null);
            assertSame(other.items, state.items);
            assertEquals("0 2.0 0.0 true", state.minLevel + " " + state.weight + " " + state.ratio + " " + state.stuffTurn);
        }
        // With a JSON object given, stuffTurn follows the value found there, false, although
        // other's flag is true.
        state.merge(other, new JSONObject("{\"\":false}"));
        assertFalse(state.stuffTurn);
        // An object without that entry leaves stuffTurn as it was instead of falling back to
        // other's true.
        state.merge(other, new JSONObject("{}"));
        assertFalse(state.stuffTurn);
        // The JSON value applies even when the source state is empty.
        state.merge(new StuffState(), new JSONObject("{\"\":true}"));
        assertTrue(state.stuffTurn);
        state.ratio = 40;
        state.minLevel = 5;
        // A state parsed from JSON with only minLevel changes minLevel from 5 to 3 but keeps ratio
        // at 40, so fields missing from the JSON count as unset.
        state.merge(GameSdk.getGson().fromJson("{\"minLevel\":3}", StuffState.class), null);
        assertEquals("3 40.0", state.minLevel + " " + state.ratio);
    }

    @Test
    public void itemIsValidUntilItExpiresOnTheServersClockAndEqualById() {
        SubscriptionItem item = info.new SubscriptionItem();
        // An item with no expiry set counts as valid.
        assertTrue(item.isValid());
        // expireTime is in seconds: 100 s in the past is invalid, 100 s ahead is valid.
        item.expireTime = (int) (System.currentTimeMillis() / 1000 - 100);
        assertFalse(item.isValid());
        item.expireTime += 200;
        assertTrue(item.isValid());
        // With the server clock 200 s ahead, an item that expires 100 s after the device's time
        // has already expired on the server's time.
        ReflectionHelpers.setField(TimeSyncManager.getInstance(), "offsetMs", 200_000L);
        assertFalse(item.isValid());

        SubscriptionItem same = info.new SubscriptionItem();
        item.id = same.id = "gold";
        assertTrue(item.equals(same) && item.hashCode() == same.hashCode());
        same.id = "silver";
        // A String equal to the id is still not equal to the item.
        assertFalse(item.equals(same) || item.equals("gold"));
    }

    @Test
    public void preferencesAndFilesComeBackAsSaved() {
        AppHelper.saveString(app, "s", "text");
        AppHelper.saveBoolean(app, "b", true);
        AppHelper.saveInt(app, "i", 7);
        assertEquals("text true 7", AppHelper.getString(app, "s", "d") + " " + AppHelper.getBoolean(app, "b", false)
                + " " + AppHelper.getInt(app, "i", 0));
        // Reading a key through the getter of another type returns the given default ("d", true,
        // -1) instead of throwing.
        assertEquals("d true -1", AppHelper.getString(app, "i", "d") + " " + AppHelper.getBoolean(app, "s", true)
                + " " + AppHelper.getInt(app, "b", -1));

        // The boolean selects one of two stores, so the name "f" holds "data" in one and "tmp" in
        // the other.
        assertTrue(AppHelper.writeFile(app, "f", "data", true) && AppHelper.writeFile(app, "f", "tmp", false));
        assertEquals("data tmp", AppHelper.readFile(app, "f", true) + " " + AppHelper.readFile(app, "f", false));
        // A missing file reads as an empty string, and a name with a missing directory makes
        // writeFile return false.
        assertEquals("", AppHelper.readFile(app, "none", true));
        assertFalse(AppHelper.writeFile(app, "no/f", "x", true));
    }

    @Test
    public void textHelpersUnzipParseAndSample() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("{\"a\":1}".getBytes());
        }
        // gzip followed by Base64 with flags 0 round-trips through decompressFromBase64.
        assertEquals("{\"a\":1}", AppHelper.decompressFromBase64(Base64.encodeToString(bytes.toByteArray(), 0)));
        // Input that is not Base64-encoded gzip gives an empty string instead of an exception.
        assertEquals("", AppHelper.decompressFromBase64("{\"a\":1}") + AppHelper.decompressFromBase64("e30="));
        // Values come back as strings, so the number 1 becomes "1"; a top-level array gives null.
        assertEquals(Map.of("a", "1", "b", "x"), AppHelper.parseJsonToMap("{\"a\":1,\"b\":\"x\"}"));
        assertNull(AppHelper.parseJsonToMap("[1]"));
        // Repeated 100 times: 0 must never sample and 100 must always sample.
        for (int i = 0; i < 100; i++) {
            assertTrue(!AppHelper.shouldSample(0) && AppHelper.shouldSample(100));
        }
    }

    @Test
    public void forwardingSourceHandsEachCallToItsDelegate() throws Exception {
        Buffer sink = new Buffer();
        // The delegate writes one marker byte per read and one on close, so the sink's size shows
        // which calls reached it.
        ForwardingSource source = new ForwardingSource(new Source() {
            public long read(Buffer sink, long byteCount) {
                sink.writeByte(1);
                return byteCount;
            }
            public Timeout timeout() {
                return Timeout.NONE;
            }
            public void close() {
                sink.writeByte(2);
            }
        }) {};
        // The count returned is the delegate's own 7, passed through unchanged.
        assertEquals(7, source.read(sink, 7));
        assertSame(Timeout.NONE, source.timeout());
        source.close();
        assertEquals(2, sink.size());
    }

    @Test
    public void segmentPoolKeepsUnlinkedOwnSegmentsUpTo64k() {
        // Clears the static pool so earlier tests cannot change the counts below.
        SegmentPool.head = null;
        SegmentPool.poolSize = 0;
        Segment segment = new Segment();
        segment.pos = 3;
        segment.limit = 9;
        SegmentPool.recycle(segment);
        assertSame(segment, SegmentPool.take());
        // take returns the pooled segment with pos and limit reset to 0, and the pool size drops
        // back to 0.
        assertEquals(0, segment.pos + segment.limit + SegmentPool.poolSize);
        // With the pool empty, take makes a new segment.
        assertNotSame(segment, SegmentPool.take());

        // A shared segment is not pooled, so the head stays null.
        segment.shared = true;
        SegmentPool.recycle(segment);
        assertNull(SegmentPool.head);
        for (int i = 0; i < 9; i++) {
            SegmentPool.recycle(new Segment());
        }
        // Nine recycled segments still leave the size at 65536, so the pool stops growing at that
        // size.
        assertEquals(65536, SegmentPool.poolSize);

        // A segment still linked to a neighbour in either direction is rejected with
        // IllegalArgumentException.
        segment.next = segment;
        assertThrows(IllegalArgumentException.class, () -> SegmentPool.recycle(segment));
        segment.next = null;
        segment.prev = segment;
        assertThrows(IllegalArgumentException.class, () -> SegmentPool.recycle(segment));
    }

    @Test
    public void byteUtilChecksRangesAndSwapsBytes() {
        // A range that ends exactly at the size passes: offset 0 and count 10 in a size of 10.
        ByteUtil.checkRange(10, 0, 10);
        // Each row is size, offset, count: a negative offset, an offset past the end, 4 + 7 = 11
        // beyond 10, and a negative count.
        for (long[] bad : new long[][]{{10, -1, 1}, {10, 11, 0}, {10, 4, 7}, {10, 0, -1}}) {
            assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteUtil.checkRange(bad[0], bad[1], bad[2]));
        }
        // Byte order is reversed: 0x80ff becomes 0xff80 and 0x80123401 becomes 0x01341280.
        assertEquals((short) 0xff80, ByteUtil.swapShort((short) 0x80ff));
        assertEquals(0x01341280, ByteUtil.swapInt(0x80123401));
    }
}
