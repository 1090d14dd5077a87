// Stand-in for ChangeSkin (com.zhy.changeskin.SkinManager): the night skin is the app's own "<name>_night" resources; no skin package is read.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ChangeSkin, which loads the skin plugin in the background and reports a failure through
 * onError, this stub's changeSkin runs on the caller's thread and calls onStart and then
 * onComplete directly, and onError is never called.
 */
public class SkinManager {
    private static final String PREF_NAME = "skin_plugin_pref";
    private static final String KEY_SUFFIX = "key_plugin_suffix";
    /** Views opt in with a tag such as "skin:skin_common_bg:background", several joined by '|'. */
    private static final String TAG_PREFIX = "skin:";
    private static final SkinManager INSTANCE = new SkinManager();

    private Context mContext;
    private String mSuffix = "";
    private final List<Activity> mActivities = new ArrayList<>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mSuffix = prefs().getString(KEY_SUFFIX, "");
    }

    public ResourceManager getResourceManager() {
        return new ResourceManager(mContext.getResources(), mContext.getPackageName(), mSuffix);
    }

    public boolean needChangeSkin() {
        return !mSuffix.isEmpty();
    }

    /** Switches to the night variants of the app's resources; the skin file and package are not used. */
    public void changeSkin(String skinPluginPath, String pkgName, ISkinChangingCallback callback) {
        callback.onStart();
        setSuffix("night");
        callback.onComplete();
    }

    public void removeAnySkin() {
        setSuffix("");
    }

    public void register(final Activity activity) {
        mActivities.add(activity);
        final View content = activity.findViewById(android.R.id.content);
        content.post(() -> injectSkin(content));
    }

    public void unregister(Activity activity) {
        mActivities.remove(activity);
    }

    /** Applies the current skin to every tagged view in the tree. */
    public void injectSkin(View view) {
        if (view.getTag() instanceof String) {
            for (String item : ((String) view.getTag()).split("[|]")) {
                String[] parts = item.split(":");
                if (item.startsWith(TAG_PREFIX) && parts.length == 3) apply(view, parts[1], parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) injectSkin(group.getChildAt(i));
        }
    }

    private void apply(View view, String resName, String attr) {
        ResourceManager resources = getResourceManager();
        try {
            if (attr.equals("background")) {
                Drawable drawable = resources.getDrawableByName(resName);
                if (drawable != null) view.setBackground(drawable);
            } else if (attr.equals("src") && view instanceof ImageView) {
                Drawable drawable = resources.getDrawableByName(resName);
                if (drawable != null) ((ImageView) view).setImageDrawable(drawable);
            } else if (attr.equals("textColor") && view instanceof TextView) {
                ((TextView) view).setTextColor(resources.getColorStateList(resName));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setSuffix(String suffix) {
        mSuffix = suffix;
        prefs().edit().putString(KEY_SUFFIX, suffix).apply();
        for (Activity activity : new ArrayList<>(mActivities)) {
            injectSkin(activity.findViewById(android.R.id.content));
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
