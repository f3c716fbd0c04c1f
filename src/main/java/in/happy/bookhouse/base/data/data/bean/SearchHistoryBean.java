/*
 * Serializable record of one search: an optional Long id, the search text, and a long time value.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.io.Serializable;

public class SearchHistoryBean implements Serializable {

    /**
     * Fixed so that previously serialized instances still deserialize; changing it makes them
     * unreadable.
     */
    private static final long serialVersionUID = 536871008L;

    private Long id;
    private String searchKey;
    private long searchTime;

    public SearchHistoryBean() {

    }

    public Long getId() {
        return id;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    /**
     * Leaves id null and searchTime 0, so only the key is set.
     */
    public SearchHistoryBean(String searchKey) {
        this.searchKey = searchKey;
    }


    public SearchHistoryBean(Long id, String searchKey, long searchTime) {
        this.id = id;
        this.searchKey = searchKey;
        this.searchTime = searchTime;
    }
}
