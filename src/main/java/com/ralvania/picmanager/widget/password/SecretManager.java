/*
 * Overlays the SecretHelper passcode view on an Activity's content frame and removes it again.
 * getProxy gives each Activity a SecretViewProxy. Its init inflates the helper and registers a
 * receiver for home and recent-apps presses and screen on/off, which clears the stored pass result
 * and shows the overlay again. The overlay is found by a string tag among the parent's direct
 * children, so showPasswordView adds it only when none is found. Success runs an optional
 * follow-up Runnable, then either shows a one-time instruction dialog or hides the overlay and
 * stores the pass result. Three or more errors offer a support dialog.
 */
package com.ralvania.picmanager.widget.password;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.utils.Lg;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.MyApplication;
import com.common.tang.helper.ContactServerHelper;
import com.ralvania.picmanager.utils.SizeUtil;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.v.R;

/**
 * Description:
 * 密码弹窗管理器
 */
public class SecretManager{


    private static final String TAG = SecretManager.class.getSimpleName();

    /**
     * Tag set on the overlay view and compared by reference to find it among the parent's
     * children.
     */
    private static String WINDOW_PASSWORD_VIEW = "window-passwordView";

    /**
     * Every call builds a new proxy with its own SecretHelper; nothing is cached.
     */
    public static SecretViewProxy getProxy(Activity activity){
        return new SecretViewProxy(activity);
    }

    public static class SecretViewProxy{

        private Activity mActivity ;
        private Runnable followupRunnable = null ;

        public SecretViewProxy(Activity activity ){
            this.mActivity = activity ;
            // mHleper is a field initializer, so it already exists when the constructor body runs.
            mHleper.setContext(activity);
        }

        //外部调用者若加入此字段，可以判断 密码弹窗是否显示
        private boolean viewShowing =false ;
        public boolean isViewShowing() {
            return viewShowing;
        }
        public void setViewShowing(boolean viewShowing) {
            this.viewShowing = viewShowing;
        }

        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Helper views come first, then the receiver. release reverses this, and unregistering
         * without a prior registration makes Android throw.
         */
        public void init(){
            mHleper.init();
            registerBroadcast(mActivity);
        }

        public void release(){
            unregisterReceiver(mActivity);
            mHleper.release();
        }

        private BroadcastReceiver mSecretReceiver = new BroadcastReceiver() {
            private String SYSTEM_DIALOG_REASON_KEY   = "reason";
            private String SYSTEM_DIALOG_REASON_RECENT_APPS   = "recentapps";
            private String SYSTEM_DIALOG_REASON_HOME_KEY   = "homekey";
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                boolean needPasswordView = false;
                // Only the home-key and recent-apps reasons of ACTION_CLOSE_SYSTEM_DIALOGS clear
                // the pass result.
                if ( Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) )   {  //比如按下Home键的话，会发出此Action
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if ( reason != null )    {
                        if ( SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) )  {
                            SPUtils.setPassReslut(MyApplication.mContext,false);
                            needPasswordView = true;
                        }

                        else if ( SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason) )  {
                            SPUtils.setPassReslut(MyApplication.mContext,false);
                            needPasswordView = true;
                        }
                    }
                }
                // Screen on and screen off both clear the pass result. ACTION_USER_PRESENT matches
                // no branch, so it leaves needPasswordView false.
                if (Intent.ACTION_SCREEN_ON.equals(action)){
                    SPUtils.setPassReslut(MyApplication.mContext,false);
                    needPasswordView = true;
                } else  if (Intent.ACTION_SCREEN_OFF.equals(action)){
                    SPUtils.setPassReslut(MyApplication.mContext,false);
                    needPasswordView = true;
                }

                // showPasswordIfNeed reads the pass flag that was just cleared, so the overlay is
                // shown.
                if (needPasswordView && (context instanceof Activity)) {
                    showPasswordIfNeed();
                }


            }
        };

        private void registerBroadcast(Activity activity){
            IntentFilter closeDialog = new IntentFilter();
            closeDialog.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            closeDialog.addAction(Intent.ACTION_SCREEN_ON);
            closeDialog.addAction(Intent.ACTION_SCREEN_OFF);
            closeDialog.addAction(Intent.ACTION_USER_PRESENT);
            activity.registerReceiver(mSecretReceiver,closeDialog);
        }

        private void unregisterReceiver(Activity activity){
            activity.unregisterReceiver(mSecretReceiver);
        }



        /**
         * mainHandler is declared above this initializer and is therefore already set when the
         * helper receives it.
         */
        private final SecretHelper mHleper = new SecretHelper(mainHandler, new SecretHelper.PasswordCallback() {
            @Override
            public void checkPwdRight() {
                // Runs the Runnable stored by showPasswordIfNeed(Runnable) before the overlay is
                // hidden; hiding then clears it.
                if(followupRunnable != null){
                    followupRunnable.run() ;
                }
                checkShowPwdNotify();
            }

            @Override
            public void checkPwdError(int error_times) {
                Log.d(TAG,"error_times :" + error_times);
                // Uses the same threshold of 3 at which SecretHelper's cleanFlag resets the count.
                if(error_times>=3){//错误三次
                    showPwdErrorDialog();
                }
            }

            @Override
            public void onPwdActionDown() {

            }

            @Override
            public void onPwdActionUp() {

            }
        });

        /**
         * 密码输入后显示的提示
         */
        private void checkShowPwdNotify() {
            // While the notice flag is set, success shows the instruction dialog first; otherwise
            // the overlay is hidden and the pass result is stored at once.
            if ( SPUtils.getIsShowPwdNotify(MyApplication.mContext) ){
                showPwdNotifyDialog();
            }else{
                showPasswordView(false);
                SPUtils.setPassReslut(MyApplication.mContext,true);
                removeAllPasswordView();
            }
        }

        /**
         * 错误三次或三次以上 出现dialog
         */
        private void showPwdErrorDialog() {
            DialogHelper.Builder b = new DialogHelper.Builder();
            b.setTitle("温馨提示");
            b.setMessage("是否需要联系客服帮忙处理忘记密码问题?");
            b.setShowMessage(true);
            b.setOkText("联系客服");
            b.setShowEditText(true);
            AlertDialog dg = DialogHelper.getInstance().createSureDialog(mActivity, b, new DialogHelper.SureCallback() {
                @Override
                public void onOk(AlertDialog dialog) {
                    ContactServerHelper.getServerQQ(mActivity);
                    dialog.dismiss();
                }
                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            dg.show();
            // Sized to 300 by 255 through SizeUtil after show.
            SizeUtil.setDialogSize(mActivity,dg,300,255);
        }

        /**
         * 密码输入成功后出现dialog
         */
        private void showPwdNotifyDialog(){
            DialogHelper.Builder b = new DialogHelper.Builder();
            b.setTitle("忘记密码操作说明");
            // The HTML string resource is turned into plain text for the message.
            b.setMessage(Html.fromHtml(mActivity.getResources().getString(R.string.pwd_notice)).toString());
            b.setShowMessage(true);
            b.setOkText("明白了");
            AlertDialog dg = DialogHelper.getInstance().createPasswordWarningDialog(mActivity, b, new DialogHelper.SureCallback() {
                @Override
                public void onOk(AlertDialog dialog) {
                    // Turns the notice off for later successes, then hides the overlay, stores the
                    // pass result and removes any remaining tagged views.
                    SPUtils.setShowPwdNotify(MyApplication.getContext(),false);
                    showPasswordView(false);
                    SPUtils.setPassReslut(MyApplication.getContext(),true);
                    removeAllPasswordView();
                    dialog.dismiss();
                }
                @Override
                public void onCancel(AlertDialog dialog) {}
            });
            // Not cancelable by back or an outside touch, so OK is the only way out.
            dg.setCancelable(false);
            dg.setCanceledOnTouchOutside(false);
            dg.show();
            SizeUtil.setDialog(dg);
        }

        /**
         * 移除所有已添加的密码视图
         */
        public void removeAllPasswordView(){
                //优先使用 android.R.id.content，取不到时使用 DecorView
                ViewGroup parent = mActivity.findViewById(android.R.id.content);
                // Uses the DecorView when android.R.id.content is not found.
                if (parent == null) {
                    parent = (ViewGroup) mActivity.getWindow().getDecorView();
                }
                if (parent != null) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View childAt = parent.getChildAt(i);
                        if (childAt.getTag() == WINDOW_PASSWORD_VIEW) {
                            parent.removeView(childAt);
                        }
                    }
                }
        }

        /**
         * If the user has already passed, showPasswordView(false) runs, which sets
         * followupRunnable to null, so the Runnable is never run.
         */
        public boolean showPasswordIfNeed(Runnable runnable){
            this.followupRunnable = runnable ;
            return  showPasswordView(!SPUtils.isPassed(MyApplication.mContext));
        }

        public boolean showPasswordIfNeed(){
            return showPasswordView(!SPUtils.isPassed(MyApplication.mContext));
        }

        public boolean hidePassword(){
            Lg.d("xxxxx",","+"hidePassword  ");
            return showPasswordView(false);
        }

        /**
         * Shows the overlay only when both stored flags are true; otherwise it hides it.
         */
        public boolean showPasswordFromBackground(){
            boolean backgroundSate = SPUtils.getBackGroundState(MyApplication.mContext);
            boolean isPwdShow = SPUtils.getShowPwdState(MyApplication.mContext);
            Lg.d("xxxxx",","+"showPasswordIfNeed backgroundSate "+backgroundSate);
            Lg.d("xxxxx",","+"showPasswordIfNeed isPwdShow "+isPwdShow);
            return showPasswordView(backgroundSate && isPwdShow);
        }

        /**
         * Real display height minus visible frame height, e.g. 2340 minus 2214 gives 126 px. When
         * the window manager or view is null, it reads the system navigation_bar_height dimension
         * instead.
         */
        private int getNavigationBarHeight(View view) {
            Context context = App.getContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && view != null) {
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= 17) {
                    windowManager.getDefaultDisplay().getRealSize(point);
                } else {
                    windowManager.getDefaultDisplay().getSize(point);
                }

                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);

                return point.y - rect.height();
            } else {
                Resources resources = context.getResources();
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                return resources.getDimensionPixelSize(id);
            }
        }
        /**
         * Finds the parent and any tagged child first. A bottom margin is used only on the
         * DecorView fallback, where the overlay would otherwise run under the navigation bar.
         */
        public boolean showPasswordView(boolean show){

            ViewGroup parent = mActivity.findViewById(android.R.id.content);
            int rootPaddingBottom = 0 ;
            if ( parent==null){
                Window window = mActivity.getWindow();
                parent = (FrameLayout) window.getDecorView();
                rootPaddingBottom = getNavigationBarHeight(window.getDecorView());
            }
            View passwordWindow = null;
            if (parent != null) {
                for (int i=0;i<parent.getChildCount();i++){
                    View childAt = parent.getChildAt(i);
                    if (childAt.getTag() == WINDOW_PASSWORD_VIEW){
                        passwordWindow = childAt ;
                        break;
                    }
                }
            }

            if (show) {
                // The helper's single view is added only once; a later show reuses the attached
                // view.
                if (passwordWindow==null){
                    View view = mHleper.getPasswordView();
                    view.setTag(WINDOW_PASSWORD_VIEW);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.bottomMargin = rootPaddingBottom;
                    parent.addView(view,layoutParams);
                    passwordWindow = view ;
                    // Brought to the front above the content and made clickable, so touches do not
                    // reach the views beneath.
                    passwordWindow.bringToFront();
                    passwordWindow.setClickable(true);
                }
                // Runs even when the view is already attached, resetting the tip, the mode and the
                // pass flags each time.
                mHleper.show(true);
                viewShowing = true ;
            }else {
                // Hiding also sets the pending follow-up Runnable to null.
                parent.removeView(passwordWindow);
                mHleper.show(false);
                viewShowing = false  ;
                followupRunnable = null ;
            }
            return viewShowing;
        }


    }





}
