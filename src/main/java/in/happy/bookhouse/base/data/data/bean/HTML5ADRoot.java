/*
 * Holds one ad carousel: an int time value and the list of BannerBean entries in it. The accessors
 * store and return values unchanged, so the int stays 0 and the list stays null until they are
 * set.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.util.List;

public class HTML5ADRoot {

    private int ad_carousel_time;
    private List<BannerBean> ad_carousel_body;

    public int getAd_carousel_time() {
        return this.ad_carousel_time;
    }

    public void setAd_carousel_time(int ad_carousel_time) {
        this.ad_carousel_time = ad_carousel_time;
    }

    public List<BannerBean> getAd_carousel_body() {
        return ad_carousel_body;
    }

    public void setAd_carousel_body(List<BannerBean> ad_carousel_body) {
        this.ad_carousel_body = ad_carousel_body;
    }


}
