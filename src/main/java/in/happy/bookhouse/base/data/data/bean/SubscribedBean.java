/*
 * Serializable record of a subscription to one book: name, URL, subscribe time, an auto-subscribe
 * flag, and an int chapter value. Defaults come from the field initializers, which the no-arg
 * constructor keeps and the full constructor overwrites.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.io.Serializable;

public class SubscribedBean implements Serializable {
    /**
     * Fixed so that stored serialized instances stay readable; changing it breaks deserializing
     * them.
     */
    private static final long serialVersionUID = 536871008L;

    private String bookName;
    private boolean autoSubscribe = false;
    private long subscribeTime;
    private String bookUrl;

    /**
     * Starts at 9 rather than 0, so an instance made with the no-arg constructor already carries 9
     * here.
     */
    private int subscribeChater = 9;


    /**
     * Returns the same field as isAutoSubscribe, so both names always agree.
     */
    public boolean getAutoSubscribe() {
        return autoSubscribe;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public int getSubscribeChater() {
        return subscribeChater;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setSubscribeChater(int subscribeChater) {
        this.subscribeChater = subscribeChater;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    @Override
    public String toString() {
        return "SubscribedBean{" +
                "bookName='" + bookName + '\'' +
                ", autoSubscribe=" + autoSubscribe +
                ", subscribeTime=" + subscribeTime +
                ", bookUrl='" + bookUrl + '\'' +
                ", subscribeChater=" + subscribeChater +
                '}';
    }


    /**
     * Keeps the defaults: autoSubscribe false, subscribeChater 9, and the strings null.
     */
    public SubscribedBean() {
    }

    /**
     * Every argument replaces its default, so passing 0 for subscribeChater gives 0 rather than 9.
     */
    public SubscribedBean(String bookName, boolean autoSubscribe, long subscribeTime, String bookUrl, int subscribeChater) {
        this.bookName = bookName;
        this.autoSubscribe = autoSubscribe;
        this.subscribeTime = subscribeTime;
        this.bookUrl = bookUrl;
        this.subscribeChater = subscribeChater;
    }
}
