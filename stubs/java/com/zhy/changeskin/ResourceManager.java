// Stand-in for ChangeSkin (com.zhy.changeskin.ResourceManager): looks up the skin's resources by name in the app's own package, "<name>_<suffix>" first, then "<name>".
package com.zhy.changeskin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class ResourceManager {
    private final Resources mResources;
    private final String mPackageName;
    private final String mSuffix;

    ResourceManager(Resources resources, String packageName, String suffix) {
        mResources = resources;
        mPackageName = packageName;
        mSuffix = suffix;
    }

    /** The drawable (or colour) of that name, or null when the app has neither. */
    public Drawable getDrawableByName(String name) {
        int id = id(name, "drawable");
        if (id == 0) id = id(name, "color");
        return id == 0 ? null : ResourcesCompat.getDrawable(mResources, id, null);
    }

    public int getColor(String name) throws Resources.NotFoundException {
        return ResourcesCompat.getColor(mResources, colorId(name), null);
    }

    ColorStateList getColorStateList(String name) {
        return ResourcesCompat.getColorStateList(mResources, colorId(name), null);
    }

    private int colorId(String name) {
        int id = id(name, "color");
        if (id == 0) throw new Resources.NotFoundException("color " + name);
        return id;
    }

    private int id(String name, String type) {
        int id = mSuffix.isEmpty() ? 0 : mResources.getIdentifier(name + "_" + mSuffix, type, mPackageName);
        return id != 0 ? id : mResources.getIdentifier(name, type, mPackageName);
    }
}
