/*
 * Mutable record of a task: a long time value, an int reward, and a state taken from the three
 * constants declared here.
 */
package in.happy.bookhouse.base.data.data.bean;

public class TaskBean {

    /**
     * The state constants run 0, 1, 2, from read started to read completed to received.
     */
    public static final int TASK_STATE_READ_START = 0;
    public static final int TASK_STATE_READ_COMPLETED = 1;
    public static final int TASK_STATE_RECEIVED = 2;

    private long task_time = 0L;
    private int task_reward = 0;
    /**
     * A new task starts in TASK_STATE_READ_START, with its time and reward at 0.
     */
    private int task_state = TASK_STATE_READ_START;

    public TaskBean() {
    }

    public int getTask_reward() {
        return task_reward;
    }

    public int getTask_state() {
        return task_state;
    }

    public long getTask_time() {
        return task_time;
    }


    public void setTask_reward(int task_reward) {
        this.task_reward = task_reward;
    }

    /**
     * Accepts any int; nothing limits it to the three declared states.
     */
    public void setTask_state(int task_state) {
        this.task_state = task_state;
    }

    public void setTask_time(long task_time) {
        this.task_time = task_time;
    }


    @Override
    public String toString() {
        return "TaskBean{" +
                "task_time=" + task_time +
                ", task_reward=" + task_reward +
                ", task_state=" + task_state +
                '}';
    }


    /**
     * None of the arguments is checked, so any time, reward or state value is stored as given.
     */
    public TaskBean(long task_time, int task_reward, int task_state) {
        this.task_time = task_time;
        this.task_reward = task_reward;
        this.task_state = task_state;
    }
}
