/*
 * Wraps each APIFunctions call in a static method that takes the request parameters and a
 * BaseObserver. Each method gets the Retrofit implementation from the shared RetrofitFactory_Buss
 * instance, runs the network call on RxJava's I/O scheduler and delivers the result to the
 * observer on the Android main thread. The methods return nothing, so results, errors and the
 * Disposable reach the caller only through the observer it passes in. Every method follows the
 * same steps; only the endpoint method and the element type change.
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
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.net.retrofit.RetrofitFactory_Buss;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no state. Every call goes through the factory singleton, so the first call of any method
 * here also builds the OkHttp client and the Retrofit instance.
 */
public class RequestMethod {
    public static void skipLogin(LoginParams p, BaseObserver<BaseModel<LoginBean>> s) {
        // create returns a Retrofit proxy, and the Observable it yields does nothing until
        // subscribe, so no request is sent before the last step. subscribeOn moves the blocking
        // HTTP call off the caller's thread, and observeOn switches onNext, onError and onComplete
        // onto the main thread so the observer may touch views.
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                skipLogin(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void getKeFu(BaseObserver<BaseModel<KeFuBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                getKeFu().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    /**
     * Takes the same LoginParams type as skipLogin but posts to the token path instead of the skip
     * path.
     */
    public static void Login(LoginParams p, BaseObserver<BaseModel<LoginBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                Login(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void ThirdLogin(ThirdLoginParams p, BaseObserver<BaseModel<LoginBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                ThirdLogin(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void GetLoginInfo(BaseObserver<BaseModel<LoginBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                GetLoginInfo().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    /**
     * Calls LoginOut, the DELETE on the token path, not the interface method named Logout.
     */
    public static void Logout(BaseObserver<LogoutBean> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                LoginOut().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    /**
     * Calls the interface's Logout, a DELETE on the user path. The two logout names here are
     * swapped relative to APIFunctions.
     */
    public static void LogoutUser(BaseObserver<LogoutBean> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                Logout().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void GetShare(BaseObserver<BaseModel<ShareBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                GoShare().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    /**
     * The result is a TokenBean read from the token status path, not a LoginBean.
     */
    public static void CheckToken(BaseObserver<BaseModel<TokenBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                GetToken().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void FeedBack(FeedbackParams p, BaseObserver<FeedbackBean> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                FeedBack(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void GetVipList(BaseObserver<BaseModel<VipProductsBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                GetVipList().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    /**
     * The observer's type must match the method chosen, because the order response is parsed into
     * that type.
     */
    public static void WxPay(PayParams p, BaseObserver<BaseModel<WxPayBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                WxPay(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void AliPay(PayParams p, BaseObserver<BaseModel<AliPayBean>> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                AliPay(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    /**
     * Takes BindRequestParams, while BindThirdSoft below takes BindParams; both return a
     * FeedbackBean.
     */
    public static void BindPhoneNumber(BindRequestParams p, BaseObserver<FeedbackBean> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                bindPhone(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }

    public static void BindThirdSoft(BindParams p, BaseObserver<FeedbackBean> s) {
        RetrofitFactory_Buss.getInstence().
                create(APIFunctions.class).
                bindThirdSoft(p).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s);
    }
}
