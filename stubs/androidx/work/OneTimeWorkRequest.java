// Stand-in for AndroidX WorkManager's OneTimeWorkRequest (an AAR no registry here serves): one run of a worker.
package androidx.work;

import java.util.HashSet;
import java.util.Set;

/**
 * Carries no id or constraints, and unlike WorkManager the builder adds no tag naming the worker
 * class.
 */
public final class OneTimeWorkRequest {
    final Class<? extends Worker> workerClass;
    final Set<String> tags;
    final Data input;

    private OneTimeWorkRequest(Builder b) {
        workerClass = b.workerClass;
        tags = b.tags;
        input = b.input;
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final Set<String> tags = new HashSet<>();
        private Data input = new Data.Builder().build();

        public Builder(Class<? extends Worker> workerClass) { this.workerClass = workerClass; }
        public Builder addTag(String tag) { tags.add(tag); return this; }
        public Builder setInputData(Data data) { input = data; return this; }
        public OneTimeWorkRequest build() { return new OneTimeWorkRequest(this); }
    }
}
