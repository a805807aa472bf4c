/*
 * Base for one race over the owner's current hosts. prepareCandidates turns each host into a
 * candidate that holds its past weight sum and a fresh weight entry, then sorts the candidates by
 * that sum. checkAllFailed reports failure once every candidate's socket has closed or failed.
 * Subclasses create the sockets, set done and selected when a socket opens, and supply the name
 * used in logging.
 */
package app.privanor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RaceRound {

    protected final HostRanker owner;

    protected Candidate[] candidates;

    /**
     * Candidate whose socket opened first; the owner reads its url when logging success.
     */
    Candidate selected;

    /**
     * Set by the first open event, so later opens do not replace selected.
     */
    protected boolean done = false;

    abstract String getName();

    RaceRound(HostRanker owner) {
        this.owner = owner;
    }

    /**
     * The sum is read before the attempt is recorded, which keeps the new zero entry out of this
     * round's sort key. The sort is stable, so hosts with equal sums keep their order from hosts.
     */
    public void prepareCandidates() {
        String[] hosts = owner.hosts;
        List<Candidate> list = new ArrayList<>();

        for(String url : hosts) {

            Candidate candidate = new Candidate();
            candidate.url = url;
            candidate.weightSum = owner.sumWeights(url);
            candidate.weightEntry = owner.recordAttempt(url);
            list.add(candidate);
        }

        // Highest weight sum first.
        Collections.sort(list, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate candidate, Candidate candidate2) {
                // Orders by descending sum: for example, sums 7 and 3 give a diff of 4, so the
                // host with 7 sorts first.
                int diff = candidate.weightSum - candidate2.weightSum;
                if (diff > 0) {
                    return -1;
                }
                if (diff < 0) {
                    return 1;
                }
                return 0;
            }
        });

        candidates = new Candidate[hosts.length];
        // The array is sized to hosts, which matches the list size, so toArray fills it in place.
        list.toArray(candidates);
    }

    /**
     * Counts candidates whose socket is CLOSED or FAILED; a null candidate or one without a socket
     * is not counted, so failure is reported only when every slot holds an ended socket.
     */
    protected void checkAllFailed() {
        int i = 0;
        int endedCount = 0;
        while (true) {
            if (i >= candidates.length) {
                break;
            }
            Candidate candidate = candidates[i];
            if (!(candidate == null || candidate.socket == null || (candidate.socket.getState() != RaceSocket.SocketState.CLOSED && candidate.socket.getState() != RaceSocket.SocketState.FAILED))) {
                endedCount++;
            }
            i++;
        }
        if (endedCount == candidates.length) {
            owner.onRoundFailed(this);
        }
    }

    class Candidate {
        String url;

        public int weightSum;

        RaceSocket socket;

        /**
         * Open sequence number set by a parallel round, starting at 1; 0 means the socket never
         * opened.
         */
        public int order;

        /**
         * Position in the sorted array at which a staggered round started this socket; it stays 0
         * in a parallel round.
         */
        public int index;

        /**
         * The entry recordAttempt added for this host; setting its weight updates the owner's
         * history.
         */
        public HostRanker.WeightEntry weightEntry;
    }
}
