// Stand-in for the feichongtech permissions SDK (cn.feichongtech.permissions.manager.PermissionsManager): asks Android for the storage (and any listed) permissions through the activity, and answers whether all were granted.
package cn.feichongtech.permissions.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionsManager {
    public static final PermissionsManager INSTANCE = new PermissionsManager();

    private boolean mSdList;
    private String mDescription;
    private List<String> mPermissions = new ArrayList<>();

    private PermissionsManager() {
    }

    public PermissionsManager init() {
        mSdList = false;
        mDescription = null;
        mPermissions = new ArrayList<>();
        return this;
    }

    public PermissionsManager setPermissionsSdList(boolean sdList) {
        mSdList = sdList;
        return this;
    }

    public PermissionsManager setPermissionsData(String description, List<String> permissions) {
        mDescription = description;
        mPermissions = permissions;
        return this;
    }

    public void request(Context context, Function1<? super Boolean, Unit> callback) {
        List<String> missing = new ArrayList<>();
        List<String> wanted = new ArrayList<>(mPermissions);
        if (mSdList) {
            wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        for (String p : wanted) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            callback.invoke(true);
        } else if (context instanceof FragmentActivity) {
            if (mDescription != null) Toast.makeText(context, mDescription, Toast.LENGTH_LONG).show();
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        } else {
            callback.invoke(false);
        }
    }

    /** Headless fragment that runs one system permission request and reports its result. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        Function1<? super Boolean, Unit> callback;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    callback.invoke(!result.isEmpty() && !result.containsValue(false));
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated after the process or configuration went away: nobody waits for it
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (savedInstanceState == null) {
                launcher.launch(permissions);
            }
        }
    }
}
