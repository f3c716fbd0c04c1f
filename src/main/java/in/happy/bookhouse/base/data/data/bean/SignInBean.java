/*
 * Mutable record of sign-in progress: a Long id, a user id, a consecutive-day count, a long update
 * time, a signed-in flag, and an int reward.
 */
package in.happy.bookhouse.base.data.data.bean;

public class SignInBean {

    /**
     * Boxed, so it stays null until it is assigned, unlike the primitive fields, which start at 0
     * or false.
     */
    private Long id;

    private String user_id;

    private int continue_days;
    private long update_time;
    private boolean isSignIn;
    private int rewards;

    public SignInBean() {
    }

    public int getContinue_days() {
        return continue_days;
    }

    public Long getId() {
        return id;
    }

    public int getRewards() {
        return rewards;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * The getter and the setter for isSignIn use the names isSignIn and setSignIn, the bean naming
     * form for a boolean property called signIn.
     */
    public boolean isSignIn() {
        return isSignIn;
    }

    public void setContinue_days(int continue_days) {
        this.continue_days = continue_days;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public void setSignIn(boolean signIn) {
        isSignIn = signIn;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "SignInBean{" +
                "id=" + id +
                ", user_id='" + user_id + '\'' +
                ", continue_days=" + continue_days +
                ", update_time=" + update_time +
                ", isSignIn=" + isSignIn +
                ", rewards=" + rewards +
                '}';
    }


    /**
     * Sets the stored identity and progress fields, but leaves isSignIn false and rewards 0.
     */
    public SignInBean(Long id, String user_id, int continue_days, long update_time) {
        this.id = id;
        this.user_id = user_id;
        this.continue_days = continue_days;
        this.update_time = update_time;
    }

    /**
     * Sets only the day count, the flag and the reward, so id and user_id stay null and
     * update_time stays 0.
     */
    public SignInBean(int continue_days, boolean isSignIn, int rewards) {
        this.continue_days = continue_days;
        this.isSignIn = isSignIn;
        this.rewards = rewards;
    }
}
