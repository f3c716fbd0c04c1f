package app.task;

/**
 * Receives the failure or the completion of a task.
 */
public interface TaskListener {
    void fail();

    void complete();
}
