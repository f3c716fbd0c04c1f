/*
 * Retrofit service whose GET methods all take the full address per call through @Url and return
 * the raw response body as a String Observable. The methods differ only in the headers and query
 * parameters they add, such as m, page, searchkey, keyword, q, chn and chanId. An absolute @Url
 * replaces the Retrofit base URL, and a relative one is resolved against it. String results rely
 * on a scalars converter, which HttpClientFactory.buildRetrofit installs.
 */
package net.ellazo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SourceApi {

    @GET
    Observable<String> fetchDetail(@Url String url);

    /**
     * Sends fixed browser-like headers that ask for UTF-8, no caching and a closed connection
     * after the reply.
     */
    @Headers({"Accept:text/html,application/xhtml+xml,application/xml", "User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3",
            "Accept-Charset:UTF-8", "Connection:close", "Cache-Control:no-cache"})
    @GET
    Observable<String> fetchMobilePage(@Url String url);

    @GET
    Observable<String> fetchHome(@Url String url);

    /**
     * If mode is null, Retrofit leaves the m parameter out.
     */
    @GET
    Observable<String> fetchByMode(@Url String url, @Query("m") String mode);

    @GET
    Observable<String> fetchPageOf(@Url String url, @Query("page") int page);

    /**
     * Uses the same fixed headers as fetchMobilePage, plus the searchkey query.
     */
    @Headers({"Accept:text/html,application/xhtml+xml,application/xml", "User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3",
            "Accept-Charset:UTF-8", "Connection:close", "Cache-Control:no-cache"})
    @GET
    Observable<String> searchMobilePage(@Url String url, @Query("searchkey") String query);

    @GET
    Observable<String> fetchIndex(@Url String url);

    @GET
    Observable<String> fetchCatalog(@Url String url);

    @GET
    Observable<String> fetchPageList(@Url String url, @Query("page") int pageIndex);

    @GET
    Observable<String> fetchChapterList(@Url String url);

    @GET
    Observable<String> fetchRankPage(@Url String url, @Query("chn") int type, @Query("page") int pageIndex);

    @GET
    Observable<String> fetchSitePage(@Url String url);

    @GET
    Observable<String> fetchTextPage(@Url String url);

    @GET
    Observable<String> searchKeywordPage(@Url String url, @Query("keyword") String query);

    @GET
    Observable<String> searchByKeyword(@Url String url, @Query("keyword") String query);

    @GET
    Observable<String> searchByKey(@Url String url, @Query("searchkey") String query);

    @GET
    Observable<String> searchByQuery(@Url String url, @Query("q") String query);

    @GET
    Observable<String> searchQueryPage(@Url String url, @Query("q") String query);

    @GET
    Observable<String> fetchBannerList(@Url String url);

    /**
     * Same shape as fetchChannelList, except that the type goes in chanId rather than chn.
     */
    @GET
    Observable<String> fetchChannelPage(@Url String url, @Query("chanId") int type, @Query("page") int pageIndex);

    @GET
    Observable<String> fetchChannelList(@Url String url, @Query("chn") int type, @Query("page") int pageIndex);
}
