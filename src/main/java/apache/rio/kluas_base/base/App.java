package apache.rio.kluas_base.base;

import android.content.Context;

import com.thl.commonframe.FrameApplication;

/**
 * Application base of the vault: FrameApplication's start-up, background hooks and static context.
 */
public abstract class App extends FrameApplication {

    public static Context getContext() {
        return mContext;
    }
}
