/*
 * Declares the Retrofit service for the app's login, support, sharing, VIP product, payment and
 * binding endpoints. Each method maps one HTTP verb and path to an RxJava Observable whose element
 * type tells the converter what to parse the response into. RequestMethod gets an implementation
 * from RetrofitFactory_Buss and subscribes to these Observables.
 */
package com.ralvania.picmanager.net.http;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxPayBean;

import com.ralvania.picmanager.bean.AliPayBean;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.FeedbackBean;
import com.ralvania.picmanager.bean.LogoutBean;
import com.ralvania.picmanager.bean.TokenBean;
import com.ralvania.picmanager.bean.VipProductsBean;
import com.ralvania.picmanager.net.bean.BindParams;
import com.ralvania.picmanager.net.bean.BindRequestParams;
import com.ralvania.picmanager.net.bean.FeedbackParams;
import com.ralvania.picmanager.net.bean.KeFuBean;
import com.ralvania.picmanager.net.bean.LoginParams;
import com.ralvania.picmanager.net.bean.PayParams;
import com.ralvania.picmanager.net.bean.ThirdLoginParams;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Paths begin with a slash, so Retrofit resolves them against the host of the base URL and drops
 * any path the base URL carries.
 */
public interface APIFunctions {

    @POST("/api/v1/skip")
    Observable<BaseModel<LoginBean>> skipLogin(@Body LoginParams params);

    @GET("/api/v1/kefu")
    Observable<BaseModel<KeFuBean>> getKeFu();

    /**
     * POST on this path sends credentials, while GetLoginInfo reads the same path with GET and
     * LoginOut removes it with DELETE.
     */
    @POST("/api/v1/token")
    Observable<BaseModel<LoginBean>> Login(@Body LoginParams params);

    @POST("/api/v1/token/third")
    Observable<BaseModel<LoginBean>> ThirdLogin(@Body ThirdLoginParams params);

    @GET("/api/v1/token")
    Observable<BaseModel<LoginBean>> GetLoginInfo();

    @DELETE("/api/v1/token")
    Observable<LogoutBean> LoginOut();//登出

    @DELETE("/api/v1/user")
    Observable<LogoutBean> Logout();//注销用户

    @GET("/api/v1/share")
    Observable<BaseModel<ShareBean>> GoShare();

    @GET("/api/v1/token/status")
    Observable<BaseModel<TokenBean>> GetToken();

    @POST("/api/v1/feedback")
    Observable<FeedbackBean> FeedBack(@Body FeedbackParams params);

    @GET("/api/v1/products")
    Observable<BaseModel<VipProductsBean>> GetVipList();

    /**
     * WxPay and AliPay post the same PayParams to the same path. Which parser runs depends only on
     * the method the caller picks, not on anything in the request.
     */
    @POST("/api/v1/order")
    Observable<BaseModel<WxPayBean>> WxPay(@Body PayParams params);

    @POST("/api/v1/order")
    Observable<BaseModel<AliPayBean>> AliPay(@Body PayParams params);

    @POST("/api/v1/user/mobile")
    Observable<FeedbackBean> bindPhone(@Body BindRequestParams params);

    @POST("/api/v1/user/third")
    Observable<FeedbackBean> bindThirdSoft(@Body BindParams params);

}
