/*
 * Holds one balance record: the current balance, the date and amount of a purchase, the amount
 * consumed so far, and the last update time. It has plain getters and setters and a no-argument
 * constructor next to the full one. No field is derived or validated; each setter stores its
 * argument as given.
 */
package in.happy.bookhouse.base.data.data.bean;

public class BalanceBean {

    /**
     * A boxed Long, so unlike the other fields it can be null; the no-argument constructor leaves
     * it null.
     */
    private Long id;
    /**
     * 账号余额
     */
    private int balance;
    /**
     * 购买日期
     */
    private long purchaseDate;
    /**
     * 购买数量
     */
    private int purchaseAmount;
    /***
     * 当前被消耗的钱
     */
    private int balanceConsume;
    /**
     * 更新日期
     */
    private long updateDate;

    /**
     * Arguments are stored unchanged. Nothing ties balance, purchaseAmount and balanceConsume
     * together.
     */
    public BalanceBean(Long id, int balance, long purchaseDate, int
            purchaseAmount, int balanceConsume, long updateDate) {
        this.id = id;
        this.balance = balance;
        this.purchaseDate = purchaseDate;
        this.purchaseAmount = purchaseAmount;
        this.balanceConsume = balanceConsume;
        this.updateDate = updateDate;
    }

    public int getBalance() {
        return balance;
    }

    public int getBalanceConsume() {
        return balanceConsume;
    }

    public Long getId() {
        return id;
    }

    public int getPurchaseAmount() {
        return purchaseAmount;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBalanceConsume(int balanceConsume) {
        this.balanceConsume = balanceConsume;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPurchaseAmount(int purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        return "BalanceBean{" +
                "id=" + id +
                ", balance=" + balance +
                ", purchaseDate=" + purchaseDate +
                ", purchaseAmount=" + purchaseAmount +
                ", balanceConsume=" + balanceConsume +
                ", updateDate=" + updateDate +
                '}';
    }

    /**
     * Leaves id null and every numeric field at 0.
     */
    public BalanceBean() {
    }

}
