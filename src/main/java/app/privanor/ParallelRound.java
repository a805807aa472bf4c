package app.privanor;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import codec.StringDecoder;

public class ParallelRound extends RaceRound {

    private boolean finished;
    private int openCount = 0;
    private int successCount;
    WebSocketListener socketListener = new WebSocketListener() {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            for (int i = 0; i < candidates.length; i++) {
                final RaceRound.Candidate candidate = candidates[i];
                if (candidate != null && candidate.socket != null && candidate.socket == webSocket) {
                    successCount++;
                    openCount++;
                    candidate.order = openCount;
                    if (!done) {
                        done = true;
                        selected = candidate;
                        owner.onRoundSuccess(ParallelRound.this, (RaceSocket)webSocket, response);
                    }
                }
            }

            checkFinished();
        }

        @Override
        public void onClosed(WebSocket webSocket, int i, String str) {
            checkFinished();
            checkAllFailed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable th, @Nullable Response response) {
            checkFinished();
            checkAllFailed();
        }
    };


    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelRound(HostRanker it) {
        super(it);
    }

    private void checkFinished() {
        if (!finished) {
            int n = 0;
            Candidate[] all = candidates;
            int total = all.length;

            int j;
            Candidate candidate;
            for(j = 0; j < total; ++j) {
                candidate = all[j];
                if (candidate.socket.getState() == RaceSocket.SocketState.CONNECTING) {
                    ++n;
                }
            }

            if (!done || n > 1) {
                if (n != 0) {
                    return;
                }
            }

            finished = true;
            all = candidates;
            total = all.length;

            for(j = 0; j < total; ++j) {
                candidate = all[j];
                // Candidates that opened earlier get a larger weight.
                if (candidate.order != 0 && candidate.order != candidates.length) {
                    HostRanker.WeightEntry weightEntry = candidate.weightEntry;
                    int weight = candidates.length * 2 - candidate.order - successCount - 1;
                    weightEntry.setWeight(weight);
                }

                if (candidate != selected) {
                    candidate.socket.cancel();
                }
            }

            owner.saveWeights();
        }
    }

    @Override
    public void prepareCandidates() {
        super.prepareCandidates();
        Candidate[] all = candidates;
        int total = all.length;

        for(int j = 0; j < total; ++j) {
            Candidate candidate = all[j];
            candidate.socket = new RaceSocket(candidate.url, this.socketListener);
        }

    }
}
