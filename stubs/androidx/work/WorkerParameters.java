// Stand-in for AndroidX WorkManager's WorkerParameters (an AAR no registry here serves): a worker's input.
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
