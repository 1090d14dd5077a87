/*
 * Stores and reads app settings, counters, the vault password and the logged-in user's record as
 * key/value pairs in one private SharedPreferences file. The generic put and get pick the typed
 * SharedPreferences call from the runtime type of the value or default passed in, and every named
 * accessor is a thin wrapper over them with a fixed key and default. The user record is kept as
 * one string under LOGIN_INFO, written from LoginBean.toString() and parsed back with Gson on
 * every read, so each user getter re-reads and re-parses the whole record. Writes go through
 * SharedPreferencesCompat, which calls apply when reflection finds it and commit otherwise.
 */
package apache.rio.kluas_base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreference 相关工具类
 */
public class SPUtils {
    /**
     * Every helper in this class opens this one file, so all keys below share a single namespace
     * and clear wipes them together.
     */
    private static final String FILE_NAME = "secretphoto";
    public static final String LAUNCH_NUM = "LAUNCH_NUM";
    public static final String ENCODE_NUM = "encode_num";
    public static final String ADV_LAUNCH_NUM = "ADV_LAUNCH_NUM";
    public static final String SHARE_INFO = "share_info";
    public static final String LOGIN_INFO = "login_info";
    public static final String TOKEN = "token";
    public static final String USER_ID = "user_id";
    public static final String VERSION_NAME = "version_name";
    public static final String IS_FIRST = "is_first";
    // 从后台回来的标志位
    public static final String IS_FROM_BACKGROUND = "is_from_background";
    // 是否展示了 输密码 的界面
    public static final String IS_SHOW_PWD = "is_show_pwd";
    public static final String IS_PWD_SET = "is_pwd_set";

    /**
     * Writes the same value to both flags, each through its own put and its own apply.
     */
    public static void setBackgroundShowPwdSate(Context context,boolean isThirdReturn) {
        setBackGroundState(context,isThirdReturn);
        setShowPwdState(context,isThirdReturn);
    }

    /**
     * Reads through the application context; an absent key reads as false.
     */
    public static boolean getBackGroundState(Context context) {
        return (boolean) get(context.getApplicationContext(), IS_FROM_BACKGROUND, false);
    }

    public static void setBackGroundState(Context context,boolean state) {
        put(context.getApplicationContext(), IS_FROM_BACKGROUND, state);
    }

    /**
     * Writes isPwdSet under IS_PWD_SET and returns nothing.
     */
    public static void getPsdIsSet(Context context,boolean isPwdSet) {
        put(context.getApplicationContext(), IS_PWD_SET, isPwdSet);
    }

    public static boolean getShowPwdState(Context context) {
        return (boolean) get(context.getApplicationContext(), IS_SHOW_PWD, false);
    }

    public static void setShowPwdState(Context context,boolean isShow) {
        put(context.getApplicationContext(), IS_SHOW_PWD, isShow);
    }

    private static final String TAG = SPUtils.class.getSimpleName();

    public static final String IS_SHOW_PSD = "is_show_psd";
    // 是否显示密码通知
    public static final String SHOW_PWD_NOTIFY = "show_pwd_notify";
    public static final String SHOW_POLICY = "show_policy";

    /**
     * An absent key reads as true, so showing is the default until setShowPwd stores false.
     */
    public static boolean getIsShowPwd(Context context) {
        return (boolean) get(context, IS_SHOW_PSD, true);
    }

    public static void setShowPwd(Context context, boolean isShowPwd) {
        put(context, IS_SHOW_PSD, isShowPwd);
    }

    public static boolean getIsShowPwdNotify(Context context) {
        return (boolean) get(context, SHOW_PWD_NOTIFY, true);
    }

    public static void setShowPwdNotify(Context context, boolean isShow) {
        put(context, SHOW_PWD_NOTIFY, isShow);
    }

    /**
     * 获取user 登录信息
     *
     * @return 返回登录信息的类
     */
    public static LoginBean getUser() {
        // When nothing is stored, the default is the string form of an empty LoginBean, so Gson
        // always gets input of the same shape; this relies on LoginBean.toString() producing JSON
        // that Gson can parse back.
        String json = (String) get(App.mContext, LOGIN_INFO, new LoginBean().toString());
        Gson gson = new Gson();
        return gson.fromJson(json, LoginBean.class);
    }

    /**
     * Merges rather than replaces: the stored record is parsed first and only the eight fields
     * copied below are overwritten, so any other field of the stored record keeps its old value.
     */
    public static void saveUser(LoginBean userinfo) {
        Log.d(TAG, "login info: uid=" + userinfo.getUid());
        String oldinfo = (String) get(App.mContext, LOGIN_INFO, new LoginBean().toString());
        Gson gson = new Gson();
        LoginBean bean = gson.fromJson(oldinfo, LoginBean.class);
        bean.setUid(userinfo.getUid());
        bean.setMobile(userinfo.getMobile());
        bean.setNickname(userinfo.getNickname());
        bean.setAvatar(userinfo.getAvatar());
        bean.setToken(userinfo.getToken());
        bean.setIsVip(userinfo.getIsVip());
        bean.setVipExpireDate(userinfo.getVipExpireDate());
        bean.setVipExpireText(userinfo.getVipExpireText());
        put(App.mContext, LOGIN_INFO, bean.toString());
        Lg.d(TAG, "saved uid=" + bean.getUid());
    }

    public static void clearLogin() {
        // Resets the record to an empty bean instead of removing the key, so later reads parse the
        // same way as on a fresh install.
        put(App.mContext, LOGIN_INFO, new LoginBean().toString());
    }

    public static String getUserId() {
        // String concatenation turns the numeric uid into text, e.g. uid 42 becomes "42".
        return getUser().getUid() + "";
    }

    public static String getToken() {
        return getUser().getToken();
    }

    public static boolean isVip() {
        return getUser().getIsVip();
    }

    public static boolean isLogin() {
        // A uid of 0 counts as logged out.
        return getUser().getUid() != 0;
    }

    // 判断当前账号是否处于游客模式
    public static boolean isVisitorMode() {
        LoginBean user = getUser();
        // Both tests must hold: a nickname of "SKIP" with an 11-digit mobile, for example, is not
        // visitor mode.
        return user.getNickname().equals("SKIP") && user.getMobile().length() < 11;
    }

    public static String getHeader() {
        return getUser().getAvatar();
    }

    public static String getVipDate() {
        return getUser().getVipExpireDate();
    }

    /**
     * 返回用户的示例名字
     *
     * @return 优先phone 就算没有，返回name，如果还为空，返回null
     */
    public static String getUserName() {
        LoginBean user = getUser();
        String name = user.getMobile();
        // An empty mobile or the literal text "null" in any letter case counts as missing, so the
        // nickname is tried next under the same rule, and null is returned when both fail.
        if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
            name = user.getNickname();
            if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
                name = null;
            }
        }
        return name;
    }


    /**
     * 伪装模式标志，非0为伪装，0为正常
     */
    public static final String IS_DISGUISE_MODE = "is_disguise";

    public static boolean isDisguiseType(Context context) {
        // The flag is stored as an int; an absent key reads as 0 and gives false, and any other
        // value gives true.
        int is_disguise_mode = (int) get(context, IS_DISGUISE_MODE, 0);
        return is_disguise_mode != 0;
    }

    public static final String KEY_SECRET_VAULT_PASSWORD = "jmxc_mm";
    public static final String KEY_SECRET_VAULT_PASSWORD_PASS = "jmxc_yzm";
    public static final String DIALOG_DELETE = "dialog_delete";
    public static final String DIALOG_DISGUISE = "dialog_disguise";
    public static final String DIALOG_EXPORT = "dialog_export";


    /**
     * 获取密码
     */
    public static String getPassword(Context context) {
        // Returns the empty string when no password has been stored.
        return (String) get(context.getApplicationContext(), KEY_SECRET_VAULT_PASSWORD, "");
    }

    /**
     * 设置密码
     */
    public static void setPassword(Context context, String password) {
        put(context.getApplicationContext(), KEY_SECRET_VAULT_PASSWORD, password);
    }

    /**
     * 获取加密次数
     */
    public static int getEncodeNum(Context context) {
        return (int) get(context, ENCODE_NUM, 0);
    }

    public static void addEncodeNum(Context context) {
        // Read, add one and write back, e.g. a stored 3 becomes 4; an absent key starts from 0.
        int encodeNum = (int) get(context, ENCODE_NUM, 0);
        Log.d("shaoqi_617", "addEncodeNum: ");
        put(context, ENCODE_NUM, encodeNum + 1);
    }

    public static void subEncodeNum(Context context) {
        int encodeNum = (int) get(context, ENCODE_NUM, 0);
        Log.d("shaoqi_617", "subEncodeNum: ");
        // Floors the count at zero: 5 becomes 4, while 1 or 0 both become 0.
        if (encodeNum > 1) {
            put(context, ENCODE_NUM, encodeNum - 1);
        }else {
            put(context, ENCODE_NUM, 0);
        }
    }

    /**
     * 是否是具备输入密码条件
     */
    public static boolean isPassed(Context context) {
        // An absent key reads as false.
        return (boolean) get(context.getApplicationContext(), KEY_SECRET_VAULT_PASSWORD_PASS, false);
    }

    public static void setPassReslut(Context context, boolean result) {
        put(context.getApplicationContext(), KEY_SECRET_VAULT_PASSWORD_PASS, result);
    }


    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context 上下文
     * @param key     键
     * @param object  对象
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The value's runtime type picks the typed setter, e.g. put(ctx, ENCODE_NUM, 3) autoboxes
        // to Integer and reaches putInt.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString() text, so it can only be read back through
            // get with a String default.
            editor.putString(key, object.toString());
        }

        // Nothing is written until the editor is applied or committed here.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context       上下文
     * @param key           键
     * @param defaultObject 默认值
     * @return 结果值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's runtime type chooses the typed getter, so it must match the type the key
        // was written with; a mismatch makes the SharedPreferences getter throw
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // Defaults of any other type, including null, skip every branch and get null back without
        // reading the file.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context 上下文
     * @param key     键
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有的数据
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Deletes every key in the file, including the login record and the vault password.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     *
     * @param context 上下文
     * @param key     键
     * @return 是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context 上下文
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // The returned map holds each stored key with its boxed value.
        return sp.getAll();
    }

    /**
     * 创建一个解决 SharedPreferencesCompat.apply方法存在的兼容工具类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used, then reused by every apply call.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return method
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                // A missing method throws NoSuchMethodException, which is swallowed so the lookup
                // falls through to return null.
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }

            return null;
        }

        /**
         * 如果找到是用apply，否则使用commit
         *
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply writes to disk in the background, while the commit fallback below writes
                // synchronously on the calling thread.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when apply was not found or its reflective call threw, so each edit is still
            // saved through commit.
            editor.commit();
        }
    }
}
