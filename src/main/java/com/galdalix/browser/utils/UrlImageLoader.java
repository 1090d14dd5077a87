/*
 * Delivers cached site icons to ImageViews. A process-wide singleton holds a map from a domain key
 * to soft references to Drawables; initCache fills it from DataController, and lookups refill it
 * whenever it is empty. loadImage and loadHomeImage each start a new thread per request, and that
 * thread calls the synchronized private overload. The overload looks up the key from
 * NavUtil.getTopDomainName and posts the listener callback through a Handler, so onImageLoad or
 * onError runs on the looper of the thread that created the instance. clearCache empties the map
 * and drops the singleton, so the next getInstance builds a fresh loader that needs initCache
 * before it can refill.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.galdalix.browser.db.DataController;
import com.galdalix.browser.view.hmpage.nav.NavUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UrlImageLoader {
    private Context mContext;
    /**
     * This gate is checked inside each posted success callback: when it is false, onImageLoad is
     * skipped, while onError still fires.
     */
    private boolean mAllowLoad = true;
    private static UrlImageLoader mInstance;
    
    /**
     * Keys are a domain, or "home/" plus a domain. Soft references let the VM reclaim Drawables
     * under memory pressure; after that, get() returns null and the lookup reports onError.
     */
    private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

    /**
     * Creates the instance lazily on the first call, and the Handler field is built at that
     * moment, so the looper of the calling thread receives all callbacks.
     */
    public static UrlImageLoader getInstance() {
        if(mInstance==null){
            mInstance = new UrlImageLoader();
        }
        return mInstance;
    }

    /**
     * Clears the current map, stores the Context for later refills, then replaces the map with the
     * one DataController returns.
     */
    public synchronized void initCache(Context context) {
        if(imageCache!=null){
            imageCache.clear();
        }

        mContext = context;
        imageCache = DataController.getInstance().getImageCache(context);
    }

    public static void clearCache(){
        if(mInstance==null){
            return;
        }

        // Locks on the instance, the same monitor the synchronized methods use, so a lookup
        // already running finishes before the map is cleared and set to null.
        synchronized (mInstance) {
            if(mInstance.imageCache!=null){
                mInstance.imageCache.clear();
                mInstance.imageCache = null;
            }
        }

        mInstance = null;
    }

	/**
	 * 加载图片
	 * @param mImageUrl
	 * @param mt
	 * @param mListener
	 */
	public void loadImage(final String mImageUrl, final ImageView mt,
			final OnImageLoadListener mListener) {
		// Each call spawns its own thread, but lookups still run one at a time because the
		// overload they call is synchronized on this loader.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadImage(mt, mImageUrl, mListener);
			}
		}).start();
	}

	public void loadHomeImage(final String mImageUrl, final ImageView mt,
			final OnImageLoadListener mListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadHomeImage(mt, mImageUrl, mListener);
			}
		}).start();
	}

    private synchronized void loadImage(final ImageView mt, String imageUrl,
                           final OnImageLoadListener mListener) {
        final String mUrl = imageUrl;
        final String domain = NavUtil.getTopDomainName(mUrl);
        // A null or empty map is reloaded from DataController, but only if initCache has stored a
        // Context; otherwise the lookup goes on with whatever map exists.
        if(imageCache==null || imageCache.size()<=0){
            if(mContext!=null){
                imageCache = DataController.getInstance().getImageCache(mContext);
            }
        }
        // There are three outcomes: a present key with a live Drawable gives onImageLoad, a
        // present key whose Drawable was reclaimed gives onError, and an absent key or no map
        // gives onError.
        if(imageCache!=null && imageCache.containsKey(domain)){
            final Drawable drawable = imageCache.get(domain).get();
            if (drawable != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // call back to update the UI
                        if (mAllowLoad) {
                            Util.zLog("mini", "ender, loadImage onImageLoad");
                            mListener.onImageLoad(mt, drawable);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // call back to update the UI
                        Util.zLog("mini", "ender, loadImage 111 onError");
                        mListener.onError(mt);
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // call back to update the UI
                    Util.zLog("mini", "ender, loadImage 222 onError");
                    mListener.onError(mt);
                }
            });
		}
	}

	/**
	 * new Handler() binds to the looper of the thread that constructs the loader, and it throws if
	 * that thread has none, so getInstance must first run on a looper thread such as the main
	 * thread.
	 */
	final Handler handler = new Handler();

	/**
	 * 回调接口
	 * 
	 */
	public interface OnImageLoadListener {
		void onImageLoad(ImageView t, Drawable drawable);

		void onError(ImageView t);
	}

	private synchronized void loadHomeImage(final ImageView mt, String imageUrl,
			final OnImageLoadListener mListener) {
		final String mUrl = imageUrl;
		final String domain = NavUtil.getTopDomainName(mUrl);
        if(imageCache==null || imageCache.size()<=0){
            if(mContext!=null){
                imageCache = DataController.getInstance().getImageCache(mContext);
            }
        }
        // Unlike loadImage, a map that is still null ends the lookup here with onError instead of
        // going on to the key check.
        if(imageCache==null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // call back to update the UI
                    Util.zLog("mini", "ender, loadHomeImage 222 onError");
                    mListener.onError(mt);
                }
            });
            return;
        }

		String key;
		// The "home/" image is preferred and the plain domain is the fallback. When neither
		// exists, the listener gets onError.
		if (imageCache.containsKey("home/" + domain)) {
			key = "home/" + domain;
		} else {
			key = domain;
		}

		// For example, for domain d, a map holding only d uses d, and a map holding "home/d" uses
		// that key even if d also exists. If the chosen entry's Drawable was reclaimed, the result
		// is null and onError follows, with no retry using the other key.
		final Drawable drawable = imageCache.containsKey(key) ? imageCache.get(key).get() : null;

		if (drawable != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// call back to update the UI
					if (mAllowLoad) {
						Util.zLog("mini", "ender, loadHomeImage onImageLoad");
						mListener.onImageLoad(mt, drawable);
					}
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// call back to update the UI
					Util.zLog("mini", "ender, loadHomeImage 111 onError");
					mListener.onError(mt);
				}
			});
		}
	}
}
