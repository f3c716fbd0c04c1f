package app.task;

/**
 * Receives the start and completion of a task, in that order.
 */
public interface TaskListener {
    void onStart();

    void complete();
}
