/*
 * Wraps each backend call in one static method that builds a request bean, writes device data and,
 * for user calls, the signed-in user id into it, encrypts the bean's text into a
 * ContentRequestBean envelope and passes it to the matching NetAPI call. getContentRequestBean and
 * getContentUserRequestBean are the two envelope builders, and every business call goes through
 * one of them. They read shared state from GlobalInfo.userInfo and from the running app. Bean
 * building and encryption run on the calling thread. The HTTP request runs on the io scheduler,
 * and results reach the caller's BaseObserver on the Android main thread. getAreaWeather is the
 * one call that skips the envelope and uses RetrofitFactory_Weather instead of the business
 * factory.
 */
package com.common.tang.net;

import cn.shijihaiwai.browser.bean.HotWordsBean;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.galdalix.browser.db.entity.AreaWeatherBean;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.AlmanacRequestBean;
import com.tang.project.bean.request.BaseRequestBean;
import com.tang.project.bean.request.CancelAccountRequestBean;
import com.tang.project.bean.request.ContentRequestBean;
import com.tang.project.bean.request.HelpRequestBean;
import com.tang.project.bean.request.LoginRequestBean;
import com.tang.project.bean.request.PackageStatusRequestBean;
import com.tang.project.bean.request.PackageUpdateRequestBean;
import com.tang.project.bean.request.PayRequestBean;
import com.tang.project.bean.request.SuggestRequestBean;
import com.tang.project.bean.request.TicketRequestBean;
import com.tang.project.bean.request.UserRequestBean;
import com.tang.project.bean.request.VipRequestBean;
import com.tang.project.bean.request.WeatherRequestBean;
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
import com.tang.project.config.GlobalInfo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class MethodsRequest {
    public static String TAG = MethodsRequest.class.getName();

    // Key used to encrypt the request content
    private static final String AES_KEY = "YOUR_AES_KEY_HERE";

    /**
     * Sends an empty UserRequestBean. The body carries only device data and, when
     * GlobalInfo.userInfo is set, that user's id as filled in by getContentUserRequestBean.
     */
    public static void appStart(BaseObserver<BaseEntity<UserVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        // The envelope already exists before this chain starts. subscribeOn moves only the request
        // to the io scheduler, and observeOn delivers onNext and onError on the main thread, so
        // the observer may touch views.
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .appStart(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same empty-bean envelope as appStart, sent to the getUserInfo endpoint.
     */
    public static void getUserInfo(BaseObserver<BaseEntity<UserVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getUserInfo(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * This overload takes a caller-filled VipRequestBean and posts to getUserInfo1, a different
     * endpoint from the no-argument version. The bean is changed in place, so its device fields
     * and user id are overwritten before sending.
     */
    public static void getUserInfo(VipRequestBean ticketRequestBean, BaseObserver<BaseEntity<UserVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(ticketRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getUserInfo1(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The reply payload is a plain String. The ticket bean's user id is replaced by the signed-in
     * user's id unless the caller set it to -1.
     */
    public static void getPersonalPermission(TicketRequestBean ticketRequestBean, BaseObserver<BaseEntity<String>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(ticketRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getPersonalPermission(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The LoginRequestBean is a UserRequestBean, so it gets the same device data and user-id
     * handling as the other user calls before it is encrypted.
     */
    public static void login(LoginRequestBean loginRequestBean, BaseObserver<BaseEntity<UserVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(loginRequestBean);
        // The content is encrypted again from the same bean, which getContentUserRequestBean has
        // already filled. The text sent therefore includes the device data and user id written in
        // the step above.
        contentRequestBean.setContent(MyUtils.encryptString(loginRequestBean.toString(), AES_KEY));
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .login(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Follows the same two-step envelope pattern as login but posts to the bind endpoint. The
     * observer receives the resulting UserVo.
     */
    public static void bindUserInfo(LoginRequestBean loginRequestBean, BaseObserver<BaseEntity<UserVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(loginRequestBean);
        contentRequestBean.setContent(MyUtils.encryptString(loginRequestBean.toString(), AES_KEY));
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .bindUserInfo(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Uses getContentRequestBean, not the user variant, so this class writes only device data into
     * the CancelAccountRequestBean and no user id.
     */
    public static void cancelAccount(BaseObserver<BaseEntity<UserVo>> observer) {
        ContentRequestBean contentRequestBean = getContentRequestBean(new CancelAccountRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .cancelAccount(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Empty user-bean envelope. The reply is parsed as ConfigShareVo.
     */
    public static void getShare(BaseObserver<BaseEntity<ConfigShareVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getShare(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the running app's version code, read through Utils.getApp(), and receives a
     * ConfigPackageUpdateVo for that build.
     */
    public static void getPackageUpdateStatus(BaseObserver<BaseEntity<ConfigPackageUpdateVo>> observer) {
        PackageUpdateRequestBean packageUpdateRequestBean = new PackageUpdateRequestBean();
        packageUpdateRequestBean.setCode(MyUtils.getVersionCode(Utils.getApp()));
        ContentRequestBean contentRequestBean = getContentRequestBean(packageUpdateRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getPackageUpdateStatus(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the same version code as getPackageUpdateStatus. The reply is typed as Object, so the
     * observer gets whatever the converter produced without a specific class.
     */
    public static void getPackageStatus(BaseObserver<BaseEntity<Object>> observer) {
        PackageStatusRequestBean packageStatusRequestBean = new PackageStatusRequestBean();
        packageStatusRequestBean.setCode(MyUtils.getVersionCode(Utils.getApp()));
        ContentRequestBean contentRequestBean = getContentRequestBean(packageStatusRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getPackageStatus(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare BaseRequestBean carries only device data. The reply is a list of GoodsInfoCliVo.
     */
    public static void getVipInfo(BaseObserver<BaseEntity<List<GoodsInfoCliVo>>> observer) {
        ContentRequestBean contentRequestBean = getContentRequestBean(new BaseRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getVipInfo(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A bare BaseRequestBean carries only device data. The reply is a ConfigCsdSerVo.
     */
    public static void getServerQQ(BaseObserver<BaseEntity<ConfigCsdSerVo>> observer) {
        ContentRequestBean contentRequestBean = getContentRequestBean(new BaseRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getServerQQ(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The caller's SuggestRequestBean is changed in place: device fields and user id are written
     * into it before encryption.
     */
    public static void suggestion(SuggestRequestBean suggestRequestBean, BaseObserver<BaseEntity<SuggestVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(suggestRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .suggestion(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Posts to the same createOrder path as payForVipWithAli, and only the declared reply type
     * differs (OrderVo here). The server can tell the two calls apart only from the PayRequestBean
     * contents.
     */
    public static void payForVipWithWX(PayRequestBean payRequestBean, BaseObserver<BaseEntity<OrderVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(payRequestBean);
        // Logs the encrypted envelope at debug level, not the plain bean.
        LogUtils.d("aaa payForVipWithWX request" + contentRequestBean.toString());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .payForVipWithWX(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same path and envelope as payForVipWithWX, but the reply is typed as Object.
     */
    public static void payForVipWithAli(PayRequestBean payRequestBean, BaseObserver<BaseEntity<Object>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(payRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .payForVipWithAli(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * getFloatImage, getQQImage and getVoiceImage each send an empty user-bean envelope and expect
     * a HelpVo. They differ only in the endpoint.
     */
    public static void getFloatImage(BaseObserver<BaseEntity<HelpVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getFloatImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getQQImage(BaseObserver<BaseEntity<HelpVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getQQImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getVoiceImage(BaseObserver<BaseEntity<HelpVo>> observer) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getVoiceImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds an envelope without touching any user id. It writes device data into the given bean,
     * which is changed in place, then encrypts the bean's toString() output with AES_KEY. That
     * text is exactly what gets encrypted, so changing a bean's toString changes what the server
     * receives.
     */
    public static ContentRequestBean getContentRequestBean(BaseRequestBean baseRequestBean) {
        MyUtils.setDeviceInfoToBaseRequestBean(baseRequestBean);
        ContentRequestBean contentRequestBean = new ContentRequestBean();
        LogUtils.d("thl aaa baseRequestBean：" + baseRequestBean.toString());
        contentRequestBean.setContent(MyUtils.encryptString(baseRequestBean.toString(), AES_KEY));
        // The package name travels beside the encrypted content, not inside it.
        contentRequestBean.setPackageName(Utils.getApp().getPackageName());
        LogUtils.d("thl aaa 加密请求：" + contentRequestBean.toString());
        return contentRequestBean;
    }

    /**
     * Builds the same envelope as getContentRequestBean after first settling the user id. When
     * GlobalInfo.userInfo is null, the id stays as the caller left it.
     */
    public static ContentRequestBean getContentUserRequestBean(UserRequestBean baseRequestBean) {
        MyUtils.setDeviceInfoToBaseRequestBean(baseRequestBean);
        if (GlobalInfo.userInfo != null) {
            // With a user signed in, -1 is the only value that keeps the signed-in id out, and it
            // is sent as 0. Example with signed-in id 42: a bean id of -1 is sent as 0, and a bean
            // id of 7 is overwritten and sent as 42.
            if (baseRequestBean.getUserId() == -1) {
                baseRequestBean.setUserId(0L);
            } else {
                baseRequestBean.setUserId(GlobalInfo.userInfo.getId());
            }
        }

        ContentRequestBean contentRequestBean = new ContentRequestBean();
        LogUtils.d("thl aaa 不加密加密：" + baseRequestBean.toString());
        contentRequestBean.setContent(MyUtils.encryptString(baseRequestBean.toString(), AES_KEY));
        contentRequestBean.setPackageName(Utils.getApp().getPackageName());
        LogUtils.d("thl aaa 加密请求：" + contentRequestBean.toString());
        return contentRequestBean;
    }


    /**
     * Builds its own HelpRequestBean holding only the instruction type. The value is not checked
     * here before it is encrypted.
     */
    public static void getHelpImage(String instructionType,BaseObserver<BaseEntity<HelpVo>> observer) {
        HelpRequestBean helpRequestBean=new HelpRequestBean();
        helpRequestBean.setInstructionType(instructionType);
        ContentRequestBean contentRequestBean=getContentUserRequestBean(helpRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getHelpImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The date string goes into the bean as given; no format is checked here.
     */
    public static void getAlmanac(String date,BaseObserver<BaseEntity<AlmanacVo>> observer) {
        AlmanacRequestBean almanacRequestBean=new AlmanacRequestBean();
        almanacRequestBean.setDate(date);
        ContentRequestBean contentRequestBean=getContentUserRequestBean(almanacRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getAlmanac(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The caller's WeatherRequestBean goes through the encrypted business envelope, unlike
     * getAreaWeather.
     */
    public static void getWeather(WeatherRequestBean weatherRequestBean,BaseObserver<BaseEntity<WeatherVo>> observer) {
        ContentRequestBean contentRequestBean=getContentUserRequestBean(weatherRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getWeather(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Empty user-bean envelope. The reply is a list of AddGroupCells.
     */
    public static void getMenuList(BaseObserver<BaseEntity<List<AddGroupCells>>> observer) {
        ContentRequestBean contentRequestBean=getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getMenuList(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Empty user-bean envelope. The reply is a list of BrowserListBean.
     */
    public static void getBrowserList(BaseObserver<BaseEntity<List<BrowserListBean>>> observer) {
        ContentRequestBean contentRequestBean=getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getBrowserList(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Skips the encrypted envelope. The params map goes out as plain query parameters through
     * RetrofitFactory_Weather, and the reply is an AreaWeatherBean, not one wrapped in BaseEntity.
     */
    public static void getAreaWeather(HashMap<String, String>params,BaseObserver<AreaWeatherBean> observer) {
        RetrofitFactory_Weather.getInstence().create(NetAPI.class)
                .getAreaWeather(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Empty user-bean envelope. The reply is a list of HotWordsBean.
     */
    public static void getHotWordsList(BaseObserver<BaseEntity<List<HotWordsBean>>> observer) {
        ContentRequestBean contentRequestBean=getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getHotWordsList(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
