/*
 * Base activity that drives a fixed startup order. onCreate inflates getLayoutId, binds views with
 * ButterKnife, styles the system bars, calls initView, then runs the runtime permission flow.
 * initData and initListener run through onGranted only once every listed permission is granted,
 * either at once or after the permission dialog answers; refused permissions go to onDenied
 * instead. The class also provides navigation helpers that start activities with optional extras,
 * and a double-press exit check.
 */
package com.ralvania.picmanager.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.zackratos.ultimatebar.UltimateBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code for runtime permissions
     */
    private static final int REQUEST_CODE_PERMISSION = 1001;

    /**
     * Lets subclasses and anonymous listeners refer to the activity as a context.
     */
    protected BaseActivity mContext;
    private Unbinder mUnBinder;
    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long mTimeStamp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView so the annotated views exist; the Unbinder is
        // released in onDestroy.
        mUnBinder = ButterKnife.bind(this);
        setImmersionBar();
        initView(savedInstanceState);
        initPermissionList();
        // With no permissions to request, onGranted, and so initData, runs synchronously inside
        // onCreate.
        requestRuntimePermission();
    }

    protected void setImmersionBar() {
        UltimateBar.Companion.with(this).statusDark(true).statusDrawable2(null).applyNavigation(false)
                .navigationDark(false).navigationDrawable2(null).create().immersionBar();
    }

    /**
     * Called when permissions are granted.
     */
    protected void onGranted() {
        initData();
        initListener();
    }

    /**
     * Called when permissions are denied.
     *
     * @param unGrantedPms List of denied permissions.
     */
    protected void onDenied(List<String> unGrantedPms) {

    }


    /**
     * Permissions to be requested. Empty array if no permissions need to be requested.
     *
     * @return permissions
     */
    protected String[] initPermissionList() {
        return new String[0];
    }

    protected void requestRuntimePermission() {
        String[] permissions = initPermissionList();
        // A null list is treated the same as an empty one.
        if (permissions == null || permissions.length == 0) {
            onGranted();
            return;
        }
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet held are requested; for [A, B] with A already granted, the
        // dialog asks for B alone.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p);
            }
        }

        if (!permissionList.isEmpty()) {
            // The answer comes back through onRequestPermissionsResult with
            // REQUEST_CODE_PERMISSION.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_PERMISSION);
        } else {
            onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Permissions granted or denied are all taken.
     *
     * @param requestCode  code
     * @param permissions  list
     * @param grantResults results
     */
    protected void requestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored, and so is an empty result array, which Android delivers
        // when the request is interrupted; in those cases neither onGranted nor onDenied runs.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            List<String> permissionList = new ArrayList<>();
            // permissions and grantResults are parallel arrays, matched by index.
            for (int index = 0; index < grantResults.length; index++) {
                int result = grantResults[index];
                String permission = permissions[index];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (permissionList.isEmpty()) {
                onGranted();
            } else {
                // onDenied receives only the refused subset, not the full requested list.
                onDenied(permissionList);
            }
        }
    }


    /**
     * 页面跳转
     */
    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * 页面跳转
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 页面跳转并关闭当前页面
     */
    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * 页面跳转并关闭当前页面
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        // The new activity is started before this one finishes.
        finish();
    }

    /**
     * 带有结果返回的页面跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        // This overload carries no extras.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 带有结果返回的页面跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 检查退出
     */
    protected void checkExit() {
        // The first press always shows the toast because mTimeStamp starts at 0. A second press
        // within 2000 ms exits: presses at t and t+1500 exit, while presses at t and t+2500 show
        // the toast again. super.onBackPressed bypasses any subclass override of onBackPressed.
        if (System.currentTimeMillis() - mTimeStamp < 2000) {
            super.onBackPressed();
        } else {
            mTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, "请再次点击退出", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 获取控件ID
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 获取数据
     */
    protected abstract void initData();

    /**
     * 事件监听
     */
    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        // Views are unbound before the platform teardown in super.onDestroy.
        mUnBinder.unbind();
        super.onDestroy();
    }
}
