/*
 * Tracks one reward entry: an id, whether it has been clicked, an int reward amount, and a long
 * countdown value. click_state uses the two int constants declared here.
 */
package in.happy.bookhouse.base.data.data.bean;

public class RewardsBean {

    /**
     * The allowed values for click_state; new instances start at CLICK_STATE_UNCLICKED.
     */
    public static final int CLICK_STATE_UNCLICKED = 0;
    public static final int CLICK_STATE_CLICKED = 1;
    /**
     * Evaluates to 300000, which is five minutes expressed in milliseconds. The operands are ints,
     * and the result fits easily before widening to long.
     */
    public static final long FIVE_MINUTES = 5*60*1000;

    private String reward_id;

    private int click_state = CLICK_STATE_UNCLICKED;
    private int click_reward = 0;
    private long countdown_time;

    public RewardsBean() {
    }


    public int getClick_reward() {
        return click_reward;
    }

    public void setClick_reward(int click_reward) {
        this.click_reward = click_reward;
    }

    public int getClick_state() {
        return click_state;
    }

    /**
     * Stores any int as given; nothing checks it against the two state constants.
     */
    public void setClick_state(int click_state) {
        this.click_state = click_state;
    }

    public long getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(long countdown_time) {
        this.countdown_time = countdown_time;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    @Override
    public String toString() {
        return "RewardsBean{" +
                "reward_id=" + reward_id +
                ", click_state=" + click_state +
                ", click_reward=" + click_reward +
                ", countdown_time=" + countdown_time +
                '}';
    }


    /**
     * The state argument is not checked either, so it can replace the unclicked default with any
     * value.
     */
    public RewardsBean(String reward_id, int click_state, int click_reward, long countdown_time) {
        this.reward_id = reward_id;
        this.click_state = click_state;
        this.click_reward = click_reward;
        this.countdown_time = countdown_time;
    }
}
