package app.privanor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RaceRound {

    protected final HostRanker owner;

    protected Candidate[] candidates;

    Candidate selected;

    protected boolean done = false;

    abstract String getName();

    RaceRound(HostRanker owner) {
        this.owner = owner;
    }

    public void prepareCandidates() {
        String[] hosts = owner.hosts;
        List<Candidate> list = new ArrayList();

        for(String urlt : hosts) {

            Candidate candidate = new Candidate();
            candidate.url = urlt;
            candidate.weightSum = owner.sumWeights(urlt);
            candidate.weightEntry = owner.recordAttempt(urlt);
            list.add(candidate);
        }

        // Highest weight sum first.
        Collections.sort(list, new Comparator() {
            public int compareCandidates(RaceRound.Candidate candidate, RaceRound.Candidate candidate2) {
                int weightSum = candidate.weightSum - candidate2.weightSum;
                if (weightSum > 0) {
                    return -1;
                }
                if (weightSum < 0) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compare(Object obj, Object obj2) {
                return this.compareCandidates((RaceRound.Candidate) obj, (RaceRound.Candidate) obj2);
            }
        });

        candidates = new Candidate[hosts.length];
        list.toArray(candidates);
    }

    protected void checkAllFailed() {
        int i = 0;
        int i2 = 0;
        while (true) {
            final Candidate[] candidateArr = candidates;
            if (i >= candidateArr.length) {
                break;
            }
            Candidate candidate = candidateArr[i];
            if (!(candidate == null || candidate.socket == null || (candidate.socket.getState() != RaceSocket.SocketState.CLOSED && candidate.socket.getState() != RaceSocket.SocketState.FAILED))) {
                i2++;
            }
            i++;
        }
        if (i2 == candidates.length) {
            owner.onRoundFailed(this);
        }
    }

    class Candidate {
        String url;

        public int weightSum;

        RaceSocket socket;

        public int order;

        public int index;

        public HostRanker.WeightEntry weightEntry;

        Candidate() {
        }
    }
}
