/*
 * Declares the Retrofit endpoints for home-page links, group cells, image download and version
 * checks, each returned as an RxJava Observable. Paths without a leading slash resolve under the
 * base URL's path, while paths starting with "/" replace that path from the host root.
 */
package com.galdalix.browser.view.hmpage.my.api;

import com.galdalix.browser.update.UpdateVersionResult;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCellInfo;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.homelinkview.LinkData;
import com.galdalix.browser.view.hmpage.my.homelinkview.LinkItemInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HomePageRestService {
    /**
     * 获取第一套网址导航
     */
    @GET("mobile/getFirstTypeUrls/{id}")
    Observable<LinkData> getFirstHpData(@Path("id") int id);

    @GET("mobile/getFirstTypeUrlsWithBase64Images/{id}")
    Observable<List<LinkItemInfo>> getFirstHpDataEx(@Path("id") int id);

    /**
     * type is sent as a query parameter, which the token interceptor then moves into the JSON it
     * sends as the body.
     */
    @GET("/LR_WaterMark/AppData/GetGroupItemList")
    Observable<AddGroupCellInfo> GetGroupItemList(@Query("type") int type);

    @GET("/Browser/AppApi/BrowseAllList")
    Observable<AddGroupCells> BrowseAllList();

    @GET("/Browser/AppApi/BrowseDefaultList")
    Observable<AddGroupCells> getDefaultList();

    /**
     * FormUrlEncoded is needed for the reason field, and the resulting FormBody is what the token
     * interceptor reads fields from.
     */
    @FormUrlEncoded
    @POST("Comments/{newsId}")
    Observable<LinkData> reportComment(@Path("newsId") String newsId,
                                         @Query("access_token") String userToken, @Field("reason") String reason);

    /**
     * Retrofit percent-encodes a slash inside fileName, so a nested path arrives as a single
     * segment.
     */
    @GET("/{fileName}")
    Observable<ResponseBody> downLoadImg(@Path("fileName") String fileName);

    /**
     * getNewVersion and getNewVersion2 take the same query names and differ only in path.
     */
    @GET("/LR_WaterMark/AppData/GetNewVersion")
    Observable<UpdateVersionResult> getNewVersion(@Query("appname") String appname, @Query("channel") String channel);

    @GET("/LR_WaterMark/AppData/GetNewVersion2")
    Observable<UpdateVersionResult> getNewVersion2(@Query("appname") String appname, @Query("channel") String channel);

}
