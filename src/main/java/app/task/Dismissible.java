/*
 * Declares a single dismiss() callback with no arguments or result.
 */
package app.task;

public interface Dismissible {
    void dismiss();
}
