/*
 * Base for runnables whose run() wraps the subclass's doWork() between listener onStart and onEnd
 * callbacks, and skips both callbacks when no listener is set.
 */
package app.task;

public abstract class Task2 implements Runnable {

    public TaskListener listener;

    public int taskId = 0;

    public abstract void doWork();

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart(this);
        }
        doWork();
        if (listener != null) {
            listener.onEnd(this);
        }
    }
}
