/*
 * Runs a round that opens a WebSocket to every candidate host at once and picks the first to open.
 * Each socket that opens gets an order number by opening sequence; the first one sets done,
 * becomes selected and is reported to the owner. After every open, close or failure, checkFinished
 * decides whether the round can be settled. Settling scores candidates by open order, cancels
 * every socket but the selected one and saves the weights. Close and failure events also run
 * checkAllFailed to report when every socket has ended.
 */
package app.privanor;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import codec.StringDecoder;

public class ParallelRound extends RaceRound {

    /**
     * Set once checkFinished has scored and cancelled, so that work runs at most once per round.
     */
    private boolean finished;
    /**
     * Count of sockets opened so far; each opener takes the incremented count as its order, so
     * orders start at 1.
     */
    private int openCount = 0;
    /**
     * Incremented together with openCount, so it holds the same number.
     */
    private int successCount;
    WebSocketListener socketListener = new WebSocketListener() {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Finds the candidate owning this socket; only the first socket to open in the round
            // is selected and reported, while later ones just get their order.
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
        public void onClosed(WebSocket webSocket, int code, String reason) {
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

    ParallelRound(HostRanker owner) {
        super(owner);
    }

    /**
     * Settles the round once no socket is still connecting, or once a winner exists and at most
     * one socket is still connecting.
     */
    private void checkFinished() {
        if (!finished) {
            int connectingCount = 0;
            for (Candidate candidate : candidates) {
                if (candidate.socket.getState() == RaceSocket.SocketState.CONNECTING) {
                    ++connectingCount;
                }
            }

            if (!done || connectingCount > 1) {
                if (connectingCount != 0) {
                    return;
                }
            }

            finished = true;

            for (Candidate candidate : candidates) {
                // Candidates that opened earlier get a larger weight.
                if (candidate.order != 0 && candidate.order != candidates.length) {
                    // With 4 candidates of which 3 opened, order 1 gets 8-1-3-1 = 3, order 2 gets
                    // 2, and order 3 gets 1; candidates that never opened (order 0) keep their
                    // zero entry.
                    candidate.weightEntry.setWeight(candidates.length * 2 - candidate.order - successCount - 1);
                }

                // Every socket except the winner is cancelled, including any that are still
                // connecting.
                if (candidate != selected) {
                    candidate.socket.cancel();
                }
            }

            // The entries were placed in the owner's lists by recordAttempt, so setting them above
            // has already changed those lists; this call stores them.
            owner.saveWeights();
        }
    }

    @Override
    public void prepareCandidates() {
        super.prepareCandidates();
        for (Candidate candidate : candidates) {
            // A socket is created for every candidate right away with this round's listener, so
            // all their events feed the callbacks above.
            candidate.socket = new RaceSocket(candidate.url, this.socketListener);
        }

    }
}
