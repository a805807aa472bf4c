/*
 * Runs a round that opens WebSocket connections one candidate at a time, in weight order, with
 * growing delays on the main looper, and takes the first to open. On that open it stops further
 * starts, cancels and clears every other started candidate, scores the winner by its start
 * position, saves the weights and reports success to the owner. Close and failure events run
 * checkAllFailed.
 */
package app.privanor;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import codec.StringDecoder;

public class StaggeredRound extends RaceRound {

    /**
     * Schedules the delayed starts; its callbacks run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the candidate that the next startNext run will open.
     */
    private int nextIndex = 0;
    WebSocketListener socketListener = new WebSocketListener() {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!done) {
                done = true;
                // Removing the pending startNext keeps candidates that have not started from being
                // opened.
                handler.removeCallbacks(startNext);

                for (int i = 0; i < candidates.length; i++) {
                    final Candidate candidate = candidates[i];
                    if (candidate != null && candidate.socket != null) {
                        if (candidate.socket == webSocket) {
                            selected = candidate;
                            if (candidate.index != 0) {
                                // Weight is index*3 - 1: index 1 gives 2 and index 2 gives 5,
                                // while the first candidate, index 0, keeps 0.
                                candidate.weightEntry.setWeight(candidate.index * 3 - 1);
                            }
                        } else {
                            candidate.socket.cancel();
                            // Clearing the slot removes the cancelled candidate from the array.
                            candidates[i] = null;
                        }
                    }
                }

                owner.saveWeights();
                owner.onRoundSuccess(StaggeredRound.this, (RaceSocket)webSocket, response);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            checkAllFailed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
            checkAllFailed();
        }
    };

    /**
     * Starts the candidate at nextIndex and, unless it was the last, schedules the next one. With
     * 4 candidates, index 0 starts at once, index 1 after 2 s, index 2 after 3 s more, and index 3
     * after 4 s more.
     */
    Runnable startNext = new Runnable() {
        @Override
        public void run() {
            // With an empty candidate array, nextIndex 0 exceeds -1, so nothing starts.
            if (nextIndex > candidates.length - 1) {
                return;
            }
            final Candidate candidate = candidates[nextIndex];
            candidate.index = nextIndex;
            candidate.socket = new RaceSocket(candidate.url, socketListener);
            if(nextIndex >= candidates.length - 1) {
                return;
            }
            nextIndex += 1;
            // Start the next candidate after a growing delay.
            handler.postDelayed(startNext, (nextIndex + 1) * 1000);
        }
    };


    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    StaggeredRound(HostRanker owner) {
        super(owner);
    }

    @Override
    public void prepareCandidates() {
        super.prepareCandidates();
        // The first candidate starts on the calling thread; later ones start from the handler.
        startNext.run();

    }
}
