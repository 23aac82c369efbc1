/*
 * Hands out increasing sequence numbers that survive restarts, stored in private SharedPreferences
 * under current_sequence. getInstance builds one shared counter and loads it. nextSequence
 * increments in memory and writes only every hundredth value.
 */
package dalsanex.ixrovik.lib.aly.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {
    private static Context appContext;
    private static volatile SequenceCounter instance;
    private SharedPreferences prefs;
    AtomicInteger sequence = new AtomicInteger(0);
    private boolean initialized;

    public static SequenceCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (SequenceCounter.class) {
                if (instance == null) {
                    // Only the first caller's context is kept; later calls return the existing
                    // instance and ignore their argument.
                    appContext = context;
                    SequenceCounter counter = new SequenceCounter();
                    counter.loadSequence();
                    instance = counter;
                }
            }
        }
        return instance;
    }

    public int nextSequence() {
        int i = this.sequence.incrementAndGet();
        // Persisting only at multiples of 100 keeps writes rare; loadSequence makes up for this by
        // skipping ahead on restart.
        if (i % 100 == 0) {
            saveSequence(i);
        }
        return i;
    }

    private synchronized void loadSequence() {
        if (!this.initialized) {
            this.prefs = appContext.getSharedPreferences("dalsanex.ixrovik.newconfig", 0);
            int initial = this.prefs.getInt("current_sequence", -1);
            if (initial < 0) {
                this.sequence.set(0);
                this.prefs.edit().putInt("current_sequence", 0).apply();
            } else {
                // The saved value trails the last issued one by at most 99, so adding 100 avoids
                // reuse: with 300 saved and 357 last issued, the next run resumes at 401.
                initial += 100;
                this.prefs.edit().putInt("current_sequence", initial).apply();
                this.sequence.set(initial);
            }
            this.initialized = true;
        }
    }

    private void saveSequence(int i) {
        if (this.prefs == null) {
            this.prefs = appContext.getSharedPreferences("dalsanex.ixrovik.newconfig", 0);
        }
        this.prefs.edit().putInt("current_sequence", i).apply();
    }
}
