/*
 * Stores the chosen mode in SPUtils under IS_DISGUISE_MODE, then enables one of two launcher
 * activity-aliases and disables the other.
 */
package apache.rio.kluas_update.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import apache.rio.kluas_base.utils.SPUtils;

/**
 * 伪装模式：0 正常图标，4 计算器图标。保存模式并切换启动入口（清单中的两个 activity-alias）
 */
public class DisguiseMode {
    private static final String ALIAS_NORMAL = "apache.rio.kluas_update.NormalLauncher";
    private static final String ALIAS_CALCULATOR = "apache.rio.kluas_update.CalculatorLauncher";

    public static void setAlias(Context context, int mode) {
        SPUtils.put(context, SPUtils.IS_DISGUISE_MODE, mode);
        // Any non-zero mode picks the calculator alias, not only 4; for example, 4 enables
        // CalculatorLauncher and disables NormalLauncher, and 0 does the reverse.
        boolean calculator = mode != 0;
        setEnabled(context, ALIAS_CALCULATOR, calculator);
        setEnabled(context, ALIAS_NORMAL, !calculator);
    }

    private static void setEnabled(Context context, String alias, boolean enabled) {
        // DONT_KILL_APP keeps the running process alive while the launcher component changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, alias),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
