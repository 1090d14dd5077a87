/*
 * Base class for screens that runs a fixed start-up sequence: onCreate sets the subclass layout,
 * calls the binding hook, registers a weak reference with ActivityMgr, styles the status bar,
 * calls initView, then asks PermissionX for the permissions that initPermissionList returns.
 * initData and initListener are called from onGranted, which runs when every requested permission
 * is granted, either from the PermissionX callback or from requestPermissionResult. The weak
 * reference registered in onCreate is removed again in onDestroy. Other helpers check the network,
 * start other activities with optional extras, and require a double back press to exit.
 */
package apache.rio.kluas_base.base;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import apache.rio.kluas_base.R;
import apache.rio.kluas_base.utils.NetworkUtil;
import apache.rio.kluas_base.widget.CustomDialog;
import apache.rio.kluas_base.widget.NetworkDialog;

import com.github.zackratos.ultimatebar.UltimateBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate, so lambdas and anonymous callbacks can reach the activity.
     */
    protected BaseActivity mContext;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long mTimeStamp = 0;
    /**
     * The same reference object is passed to ActivityMgr.add and ActivityMgr.remove, so it must be
     * kept for the whole lifecycle.
     */
    private WeakReference<Activity> mWeakReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 绑定布局
        setContentView(getLayoutId());
        // 绑定ButterKnife
        bindButterKnife();
        //把当前的Activity添加到集合
        mWeakReference = new WeakReference<Activity>(this);
        // Only the weak reference goes into the shared collection, so it does not by itself keep a
        // destroyed activity reachable.
        ActivityMgr.add(mWeakReference);
        //设置状态栏透明
        setImmersionBar();
        //初始化View
        initView(savedInstanceState);
        //初始化需要请求的权限
        initPermissionList();
        //请求权限
        requestRuntimePermission();
    }

    /**
     * Dark status bar icons with no status bar drawable; the navigation bar is left unstyled
     * because applyNavigation is false.
     */
    protected void setImmersionBar() {
        UltimateBar ultimateBar = UltimateBar.Companion.with(this)
                .statusDark(true)
                .statusDrawable2(null)
                .applyNavigation(false)
                .navigationDark(false)
                .navigationDrawable2(null)
     .create();
        ultimateBar.immersionBar();
    }

    protected abstract int getLayoutId();

    protected abstract void bindButterKnife();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();


    /**
     * 初始化所有需要获得的Permission
     *
     * @return 需要请求的权限列表
     */
    protected List<String> initPermissionList() {
        // The default asks for nothing; subclasses return the permissions they need, and
        // requestRuntimePermission calls this method again to build its request.
        return new ArrayList<>();
    }

    /**
     * 检查当前手机网络是否连接
     */
    protected void checkNetWork() {
        // Shows a dialog only when there is no connection, and its button closes this activity.
        if (!NetworkUtil.isNetworkAvailable(mContext.getApplicationContext())) {
            new NetworkDialog.Builder(this).setButton(getResources()
                    .getString(R.string.dialog_i_know), v -> finish()).create().show();
        }
    }

    /**
     * 判断网络状态
     * @return 网络是否可用
     */
    protected boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(mContext.getApplicationContext());
    }

    /**
     * show没有网络对话框
     */
    protected void showNetWorkDialog() {
        new NetworkDialog.Builder(this).setButton(getResources()
                .getString(R.string.dialog_i_know), v -> finish()).create().show();
    }

    /**
     * 动态申请权限成功后的回调
     */
    protected void onGranted() {
        // Data loading and listeners wait until permissions are granted, so a subclass that
        // overrides this without calling super skips both.
        initData();
        initListener();
    }

    /**
     * 动态申请权限被拒绝的回调
     *
     * @param list 被拒绝的权限
     */
    protected void onDenied(List<String> list) {
    }

    /**
     * 开始请求动态权限
     */
    protected void requestRuntimePermission() {
        // PermissionX first calls the explain callback for permissions denied once, then the
        // settings callback for permissions denied permanently, and finally reports the overall
        // result to the request callback.
        PermissionX.init(this).permissions(initPermissionList()).onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                // The final true passed to this dialog differs from the false given to the
                // settings dialog below, and this dialog passes an empty string where that one
                // passes a second button label.
                scope.showRequestReasonDialog(new CustomDialog(mContext, R.style.CustomDialog, deniedList,
                        "本应用希望访问您的照片及媒体信息，让您管理以及加密手机中的文件，若拒绝可能无法正常使用", "立即开启", "",
                        true));
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                // Shown for permissions the user denied permanently, so the only way to grant them
                // is the system settings page.
                scope.showForwardToSettingsDialog(new CustomDialog(mContext, R.style.CustomDialog, deniedList,
                        "您需要在设置中打开被永久拒绝的权限", "好的", "拒绝", false));
            }
        }).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList,
                    @NonNull List<String> deniedList) {
                // A single denied permission sends control to onDenied instead of onGranted, so
                // initData is not called on this path.
                if (allGranted) {
                    onGranted();
                } else {
                    StringBuffer permissionNames = new StringBuffer();
                    for (String s : deniedList) {
                        permissionNames.append(s + ", ");
                    }
                    onDenied(deniedList);
                }
            }
        });
    }

    /**
     * 动态权限申请结果回调
     *
     * @param requestCode  请求码
     * @param permissions  所有的权限
     * @param grantResults 结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissionResult(requestCode, permissions, grantResults);
    }

    protected void requestPermissionResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only results carrying REQUEST_CODE_PERMISSION are handled, and an empty result array, as
        // returned when a request is interrupted, is ignored.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            // Reads permissions and grantResults in step, which assumes both arrays have the same
            // length. For example, results {GRANTED, DENIED} for {CAMERA, STORAGE} give deniedList
            // = [STORAGE].
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                //获得所有权限
                onGranted();
            } else {
                onDenied(deniedList);
            }
        }
    }

    private static final int REQUEST_CODE_PERMISSION = 1001;

    protected void readyGo(Class<?> clz) {
        readyGo(clz, null);
    }

    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the activity with no extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到其它Act后，销毁当前Act
     *
     * @param clz 目标Act
     */
    protected void readyGoThenKill(Class<?> clz) {
        readyGoThenKill(clz, null);
    }

    /**
     * 跳转到其它Act后，销毁当前Act
     *
     * @param clz    目标Act
     * @param bundle 传递的参数
     */
    protected void readyGoThenKill(Class<?> clz, Bundle bundle) {
        // finish runs after startActivity, so the new screen has already been requested when this
        // one closes.
        readyGo(clz, bundle);
        finish();
    }

    /**
     * The result arrives in onActivityResult with the same requestCode.
     */
    protected void readyGoForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(this, clz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void checkExit() {
        // Exits only when two presses come within 2000 ms: a press at 10000 stores the time and
        // shows the toast, and a press at 11500 gives 1500 < 2000, so the back action goes ahead.
        if (System.currentTimeMillis() - mTimeStamp < 2000) {
            super.onBackPressed();
        } else {
            mTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, "请再次点击退出", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Removing the same reference that onCreate added keeps ActivityMgr from holding entries
        // for destroyed screens.
        super.onDestroy();
        //将当前的Activity从集合中移除
        ActivityMgr.remove(mWeakReference);

    }
}
