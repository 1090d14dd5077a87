/*
 * Declares the Retrofit service that MethodsRequest calls, mapping each HTTP endpoint to an RxJava
 * Observable. Most methods are POSTs that take a ContentRequestBean envelope as the body and
 * return a BaseEntity-wrapped reply. getAreaWeather is a GET with a query map and an unwrapped
 * AreaWeatherBean, and downloadWaterMark fetches any absolute URL as a raw body. The interface
 * holds no state: the base URL, converter and call adapter come from whichever Retrofit instance
 * creates it.
 */
package com.common.tang.net;

import cn.shijihaiwai.browser.bean.HotWordsBean;

import com.galdalix.browser.db.entity.AreaWeatherBean;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.ContentRequestBean;
import com.tang.project.bean.response.AlmanacVo;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.bean.response.ConfigPackageUpdateVo;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.HelpVo;
import com.tang.project.bean.response.OrderVo;
import com.tang.project.bean.response.SuggestVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.bean.response.WeatherVo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every POST here takes the same envelope type, so only the path decides what the encrypted
 * content has to hold.
 */
public interface NetAPI {

    /*通用接口*/
    @POST("/commonconfig/common/appStart")
    Observable<BaseEntity<UserVo>> appStart(@Body ContentRequestBean content);

    //身份信息
    @POST("/commonconfig/personal/info")
    Observable<BaseEntity<UserVo>> getUserInfo(@Body ContentRequestBean content);

    //身份信息
    @POST("/commonpay/pay/updatePersonInfo")
    Observable<BaseEntity<UserVo>> getUserInfo1(@Body ContentRequestBean content);

    //获取指定用户的管理权限
    @POST("/commonpay/pay/getPersonalPermission")
    Observable<BaseEntity<String>> getPersonalPermission(@Body ContentRequestBean content);

    //身份信息
    @POST("/commonpay/personal/login")
    Observable<BaseEntity<UserVo>> login(@Body ContentRequestBean content);

    //绑定用户信息
    @POST("/commonconfig/personal/bind")
    Observable<BaseEntity<UserVo>> bindUserInfo(@Body ContentRequestBean content);

    //注销账号
    @POST("commonconfig/personal/quit")
    Observable<BaseEntity<UserVo>> cancelAccount(@Body ContentRequestBean contentRequestBean);

    //获取分享信息
    @POST("/commonconfig/common/getShare")
    Observable<BaseEntity<ConfigShareVo>> getShare(@Body ContentRequestBean content);

    //获取是否需要更新
    @POST("/commonconfig/common/packageUpdateStatus")
    Observable<BaseEntity<ConfigPackageUpdateVo>> getPackageUpdateStatus(@Body ContentRequestBean content);

    //上下架管理
    @POST("/commonconfig/common/packageStatus")
    Observable<BaseEntity<Object>> getPackageStatus(@Body ContentRequestBean content);

    //获取vip价格信息
    @POST("/commonpay/goods/getVipGoods")
    Observable<BaseEntity<List<GoodsInfoCliVo>>> getVipInfo(@Body ContentRequestBean content);

    //获取客服信息
    @POST("/commonconfig/common/getCsdInfog")
    Observable<BaseEntity<ConfigCsdSerVo>> getServerQQ(@Body ContentRequestBean content);

    //意见反馈
    @POST("/commonconfig/common/addLeavingMessage")
    Observable<BaseEntity<SuggestVo>> suggestion(@Body ContentRequestBean content);

    /*充值接口1：微信*/
    @POST("/commonpay/pay/createOrder")
    Observable<BaseEntity<OrderVo>> payForVipWithWX(@Body ContentRequestBean content);

    /*充值接口2：支付宝*/
    @POST("/commonpay/pay/createOrder")
    Observable<BaseEntity<Object>> payForVipWithAli(@Body ContentRequestBean payRequest);


    //获取指引信息
    @POST("/commonconfig/instruction/getFloatImage")
    Observable<BaseEntity<HelpVo>> getFloatImage(@Body ContentRequestBean content);

    //获取指引信息
    @POST("/commonconfig/instruction/getQQImage")
    Observable<BaseEntity<HelpVo>> getQQImage(@Body ContentRequestBean content);

    //获取指引信息
    @POST("/commonconfig/instruction/getVoiceImage")
    Observable<BaseEntity<HelpVo>> getVoiceImage(@Body ContentRequestBean content);

    /**
     * Used by MethodsRequest.getHelpImage, whose envelope carries the instruction type.
     */
    @POST("/commonconfig/instruction/getInstructionImg")
    Observable<BaseEntity<HelpVo>> getHelpImage(@Body ContentRequestBean content);

    /**
     * The envelope built by MethodsRequest.getAlmanac carries the requested date string.
     */
    @POST("/commonconfig/calendar/almanac")
    Observable<BaseEntity<AlmanacVo>> getAlmanac(@Body ContentRequestBean content);

    /**
     * Takes the enveloped WeatherRequestBean, separate from the plain getAreaWeather GET.
     */
    @POST("/commonconfig/calendar/weather")
    Observable<BaseEntity<WeatherVo>> getWeather(@Body ContentRequestBean content);

    /**
     * This path has no leading slash, unlike most paths above. Retrofit resolves it against the
     * base URL's own path rather than the host root, so the two forms only match when the base URL
     * has no path segment.
     */
    @POST("commonconfig/menu/list")
    Observable<BaseEntity<List<AddGroupCells>>> getMenuList(@Body ContentRequestBean content);

    /**
     * Relative path, resolved against the base URL's path as with the menu list.
     */
    @POST("commonresource/browser/list")
    Observable<BaseEntity<List<BrowserListBean>>> getBrowserList(@Body ContentRequestBean content);

    /**
     * A GET relative to the weather factory's base URL, where each map entry becomes one query
     * parameter. The reply is declared as AreaWeatherBean directly, with no BaseEntity wrapper.
     */
    @GET("area-to-weather")
    Observable<AreaWeatherBean> getAreaWeather( @QueryMap HashMap<String, String> params);

    @GET
    @Streaming
    Observable<ResponseBody> downloadWaterMark(@Url String url);

    /**
     * Relative path, so it resolves against the base URL's path.
     */
    @POST("commonresource/data-tianxing/hotWordsList-internet")
    Observable<BaseEntity<List<HotWordsBean>>> getHotWordsList(@Body ContentRequestBean content);
}
