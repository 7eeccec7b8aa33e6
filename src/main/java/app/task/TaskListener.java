/*
 * Callback pair that Task2.run() invokes before and after doWork().
 */
package app.task;

public interface TaskListener {

    void onEnd(Task2 task);

    void onStart(Task2 task);
}
