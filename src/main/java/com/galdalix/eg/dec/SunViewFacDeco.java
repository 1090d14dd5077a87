/*
 * Forwards each factory call to a wrapped base factory, so subclasses override only the calls they
 * change. Each method returns null or does nothing when the base is null. setParentActivity also
 * keeps the activity as mContext, which subclasses use to build their own views.
 */
package com.galdalix.eg.dec;

import android.app.Activity;
import android.content.Context;

import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

public class SunViewFacDeco implements ISunViewFac {
    protected Context mContext;
    private ISunViewFac factoryBase;

    SunViewFacDeco(ISunViewFac factoryBase){
        this.factoryBase=factoryBase;
    }

    @Override
    public void setParentActivity(Activity act) {
        if(factoryBase==null) return;
        factoryBase.setParentActivity(act);
        // Stored only after the base has been told, so mContext stays unset when there is no base.
        this.mContext = act;
    }

    @Override
    public ISunView createSunView() {
        if(factoryBase==null) return null;
        return factoryBase.createSunView();
    }

    @Override
    public ISunView createSunView(int flag) {
        if(factoryBase==null) return null;
        return factoryBase.createSunView(flag);
    }

    @Override
    public void destroySunView(ISunView view) {
        if(factoryBase==null) return;
        factoryBase.destroySunView(view);
    }

    @Override
    public Context getContext() {
        if(factoryBase==null) {return mContext;}
        return factoryBase.getContext();
    }
}
