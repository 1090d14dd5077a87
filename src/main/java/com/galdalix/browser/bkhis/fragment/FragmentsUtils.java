package com.galdalix.browser.bkhis.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.shijihaiwai.browser.R;

import com.common.tang.config.MyConstant;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;

public class FragmentsUtils {
    /**
     * Adds a page (e.g. a web application offered by the page's script) as a home page cell.
     */
    public static void insertQuick(MainActivity activity, String url, String title, String imgUrl, String appid) {
        CellItemInfo cell = new CellItemInfo();
        cell.idStr = appid;
        cell.title = title;
        cell.url = url;
        cell.iconPath = imgUrl;
        cell.groupSign = MyConstant.MENU_INDEX;
        HomePageController.getInstance().getDataModel().addCell(cell);
        if (activity != null) {
            Toast.makeText(activity, "\"" + title + "\"" + activity.getString(R.string.hp_mock_cell_add_added),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the url on the main screen and closes the bookmark/history screen.
     */
    static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
