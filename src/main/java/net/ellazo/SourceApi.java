package net.ellazo;

import f.a.b0;

import m.b0.f_2;
import m.b0.k_2;
import m.b0.t;
import m.b0.y;

/**
 * Every call returns the body as a String. Quoted names like "page", "q" and "searchkey" are
 * literal keys for the remote site, independent of Java parameter names.
 */
public interface SourceApi {

    @f_2
    b0<String> fetchDetail(@y String url);

    /**
     * searchMobilePage repeats this exact header list; change both together.
     */
    @k_2({"Accept:text/html,application/xhtml+xml,application/xml", "User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3",
            "Accept-Charset:UTF-8", "Connection:close", "Cache-Control:no-cache"})
    @f_2
    b0<String> fetchMobilePage(@y String url);

    @f_2
    b0<String> fetchHome(@y String url);

    @f_2
    b0<String> fetchByMode(@y String url, @t("m") String mode);

    @f_2
    b0<String> fetchPageOf(@y String url, @t("page") int page);

    @k_2({"Accept:text/html,application/xhtml+xml,application/xml", "User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3",
            "Accept-Charset:UTF-8", "Connection:close", "Cache-Control:no-cache"})
    @f_2
    b0<String> searchMobilePage(@y String url, @t("searchkey") String query);

    @f_2
    b0<String> fetchIndex(@y String url);

    @f_2
    b0<String> fetchCatalog(@y String url);

    @f_2
    b0<String> fetchPageList(@y String url, @t("page") int pageIndex);

    @f_2
    b0<String> fetchFinalPage(@y String url);

    /**
     * Takes "chn" plus "page"; fetchChannelPage sends "chanId" instead, and fetchChannelList sends
     * "chn".
     */
    @f_2
    b0<String> fetchRankPage(@y String url, @t("chn") int type, @t("page") int pageIndex);

    @f_2
    b0<String> fetchTopList(@y String url);

    @f_2
    b0<String> fetchTextPage(@y String url);

    @f_2
    b0<String> searchKeywordPage(@y String url, @t("keyword") String query);

    @f_2
    b0<String> searchByKeyword(@y String url, @t("keyword") String query);

    @f_2
    b0<String> searchByKey(@y String url, @t("searchkey") String query);

    @f_2
    b0<String> searchByQuery(@y String url, @t("q") String query);

    @f_2
    b0<String> searchQueryPage(@y String url, @t("q") String query);

    @f_2
    b0<String> fetchChapters(@y String url);

    @f_2
    b0<String> fetchChannelPage(@y String url, @t("chanId") int type, @t("page") int pageIndex);

    @f_2
    b0<String> fetchChannelList(@y String url, @t("chn") int type, @t("page") int pageIndex);
}
