/*
 * Plain data holder that groups several book payloads in one object: a banner list, a chapter
 * list, a single content object, and four lists of book summaries. Each getter returns the stored
 * reference unchanged, and each setter replaces it with no copy or null check. Every field is
 * therefore null until it is set, and callers share the very list objects held here.
 */
package in.happy.bookhouse.base.data.data.bean;

import app.base.model.ClassAwareSerializable;

import java.util.List;

public class BooksData extends ClassAwareSerializable {
    private List<BannerBean> banners;
    private List<ChapterListBean> chapters;
    /**
     * The only single-object field here; every other field is a list.
     */
    private BookContentBean content;
    /**
     * These four fields share the element type BookInfoBean, so only the field a list is stored in
     * tells hot, ranked, recommended and searched books apart.
     */
    private List<BookInfoBean> hots;
    private List<BookInfoBean> ranks;
    private List<BookInfoBean> recommends;
    private List<BookInfoBean> searches;


    public List<BannerBean> getBanners() {
        return banners;
    }

    public List<ChapterListBean> getChapters() {
        return chapters;
    }


    public BookContentBean getContent() {
        return content;
    }


    public List<BookInfoBean> getHots() {
        return hots;
    }


    public List<BookInfoBean> getRanks() {
        return ranks;
    }

    public List<BookInfoBean> getRecommends() {
        return recommends;
    }

    public List<BookInfoBean> getSearches() {
        return searches;
    }


    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }


    public void setChapters(List<ChapterListBean> chapters) {
        this.chapters = chapters;
    }


    public void setContent(BookContentBean content) {
        this.content = content;
    }

    public void setHots(List<BookInfoBean> hots) {
        this.hots = hots;
    }


    public void setRanks(List<BookInfoBean> ranks) {
        this.ranks = ranks;
    }

    public void setRecommends(List<BookInfoBean> recommends) {
        this.recommends = recommends;
    }

    public void setSearches(List<BookInfoBean> searches) {
        this.searches = searches;
    }
}
