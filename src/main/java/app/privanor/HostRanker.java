/*
 * Keeps a per-host history of integer weights and uses it to race WebSocket connections to a list
 * of hosts, reporting the first one that opens. start stores the hosts and listener, picks a round
 * type and calls prepareCandidates on it. The first call runs a parallel round, as does any later
 * call made more than five minutes after lastResetTime; other calls run a staggered round. Rounds
 * read weights through sumWeights, add a fresh entry per host through recordAttempt, set that
 * entry's weight when they settle, and call saveWeights. saveWeights writes the whole map as JSON
 * to a stored string, which loadWeights reads back at construction. Rounds report back through
 * onRoundSuccess and onRoundFailed, which ignore any round that is no longer current.
 */
package app.privanor;

import androidx.collection.ArrayMap;

import app.device.AppHelper;

import com.appsflyer.AppContextHolder;
import com.appsflyer.LogTools;
import okhttp3.Response;

import codec.StringDecoder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostRanker {
    /**
     * Cap on entries kept per host; recordAttempt drops the oldest entry once a list grows past
     * this size, so a host's sum covers at most its last ten attempts.
     */
    private static final int MAX_HISTORY = 10;
    private static HostRanker instance = null;
    /**
     * Five minutes; once more than this has passed since lastResetTime, start runs a parallel
     * round again and moves lastResetTime to now.
     */
    private static final long RESET_INTERVAL_MS = 300000;
    /**
     * Tag passed to the log call in onRoundSuccess.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private RaceRound currentRound;
    private boolean firstRound = true;
    /**
     * Host URLs from the latest start call, read directly by RaceRound.prepareCandidates.
     */
    String[] hosts;
    private RaceListener listener;
    private long lastResetTime = 0;
    /**
     * Per-host list of weight entries, oldest first; filled from storage at construction and
     * written back whole by saveWeights.
     */
    private final Map<String, List<WeightEntry>> weightsByHost = new ArrayMap<>();

    /**
     * Adds up the weights in a host's history, skipping null entries; a host with no list gives 0.
     * For example, entries 5, 0 and 2 give 7. New entries start at 0, so an attempt whose weight
     * is never set adds nothing.
     */
    public int sumWeights(String host) {
        int sum = 0;

        List<WeightEntry> entries;

        if (!weightsByHost.containsKey(host) || (entries = weightsByHost.get(host)) == null) {
            return 0;
        }
        for (final WeightEntry weightEntry : entries) {
            if (weightEntry == null) continue;
            sum += weightEntry.weight;
        }
        return sum;

    }

    /**
     * Receiver of a round's outcome: onSuccess gets the first socket to open in the current round,
     * and onAllFailed fires once every candidate socket of that round has closed or failed.
     */
    public interface RaceListener {
        void onSuccess(RaceSocket webSocket, Response response);

        void onAllFailed();
    }

    /**
     * One attempt's score; it stays 0 until a round sets it.
     */
    public static class WeightEntry {
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Creating the instance on the first call runs the constructor, which loads the stored
     * weights.
     */
    public static HostRanker getInstance() {
        if (instance == null) {
            instance = new HostRanker();
        }
        return instance;
    }


    /**
     * Setting lastResetTime here makes the five-minute interval for a later parallel round count
     * from construction.
     */
    protected HostRanker() {
        this.lastResetTime = System.currentTimeMillis();
        this.loadWeights();
    }

    /**
     * Rebuilds weightsByHost from a stored JSON object that maps each host to an array of ints. An
     * array element that is not a number becomes 0, and a key whose value is not an array gets an
     * empty list. Text that is not valid JSON throws JSONException, which is printed; the map then
     * keeps only the hosts read before the error.
     */
    private void loadWeights() {
        String json = AppHelper.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        try {
            JSONObject object = new JSONObject(json);
            final Iterator<String> iter = object.keys();

            while (iter.hasNext()) {
                final String host = iter.next();
                final List<WeightEntry> weightEntries = new LinkedList<>();
                // The list goes into the map before it is filled, so the entries added below land
                // in the mapped list.
                weightsByHost.put(host, weightEntries);

                JSONArray arr = object.optJSONArray(host);
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        WeightEntry weight = new WeightEntry();
                        weight.weight = arr.optInt(i, 0);
                        weightEntries.add(weight);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializes every host's weights, in list order, into one JSON object and stores it as a
     * string in the format loadWeights reads. Rounds call this after setting weights.
     */
    public void saveWeights() {
        try {
            JSONObject root = new JSONObject();

            Iterator<Map.Entry<String, List<WeightEntry>>> entryIter = weightsByHost.entrySet().iterator();
            while (entryIter.hasNext()) {
                Map.Entry<String, List<WeightEntry>> entry = entryIter.next();
                String key = entry.getKey();
                JSONArray arr = new JSONArray();

                Iterator<WeightEntry> weightIter = entry.getValue().iterator();
                while (weightIter.hasNext()) {
                    WeightEntry weightEntry = weightIter.next();
                    arr.put(weightEntry.weight);
                }

                root.put(key, arr);
            }
            AppHelper.saveString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a new zero-weight entry to the host's history, creating the list for a new host, and
     * returns the entry so the round can set its weight later. For example, a host with 10 entries
     * gets an 11th, then its oldest is removed, leaving 10.
     */
    WeightEntry recordAttempt(String host) {
        WeightEntry attempt = new WeightEntry();
        List<WeightEntry> list;
        if (!weightsByHost.containsKey(host)) {
            list = new LinkedList<>();
            weightsByHost.put(host, list);
        } else {
            list = weightsByHost.get(host);
        }

        list.add(attempt);
        if (list.size() > MAX_HISTORY) {
            list.remove(0);
        }

        return attempt;
    }

    /**
     * Assigning currentRound before prepareCandidates means callbacks from any earlier round fail
     * the currentRound check and are ignored.
     */
    public void start(String[] hosts, RaceListener listener) {
        this.listener = listener;
        this.hosts = hosts;
        if (firstRound) {
            firstRound = false;
            currentRound = new ParallelRound(this);
        } else if (System.currentTimeMillis() - lastResetTime > RESET_INTERVAL_MS) {
            currentRound = new ParallelRound(this);
            lastResetTime = System.currentTimeMillis();
        } else {
            currentRound = new StaggeredRound(this);
        }
        currentRound.prepareCandidates();
    }

    public void init() {
    }

    /**
     * Forwards the socket and response to the listener only for the current round; success from a
     * round replaced by a later start call is dropped.
     */
    public void onRoundSuccess(RaceRound round, RaceSocket websocket, Response response) {
        if(currentRound != round) return;
        LogTools.d(TAG, round.getName() + StringDecoder.decode(new byte[]{}, "") + round.selected.url);
        if (listener != null) {
            listener.onSuccess(websocket, response);
        }
    }

    /**
     * Reports failure only for the current round, once its candidates have all ended without being
     * selected.
     */
    public void onRoundFailed(RaceRound round) {
        if(currentRound != round) return;
        if(listener != null) listener.onAllFailed();
    }
}
