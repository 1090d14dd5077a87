/*
 * Fills an adapter-view list of candidate home-page cells, where each row shows a title,
 * description and icon plus a commit button. Tapping the button marks the entry as added in the
 * backing list. It then builds a CellItemInfo in the MENU_INDEX group, hands it to the home page
 * controller's data model and shows a toast. Rows are disabled for selection, so only the button
 * reacts.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.shijihaiwai.browser.R;

import com.common.tang.config.MyConstant;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.changeskin.SkinManager;

import java.util.List;

public class AddCellAdapter extends BaseAdapter {
    Context mContext ;
    List<AddCellsItemInfo> mAddList ;

    public AddCellAdapter(Context context, List<AddCellsItemInfo> addlist) {
        mContext = context ;
        mAddList = addlist ;
    }

    @Override
    public int getCount() {
        return mAddList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Whole rows are never clickable; all interaction goes through the row's button.
        return false;
    }

    @Override
    public Object getItem(int position) {
        return mAddList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by every instance: icons are cached in memory and on disk, and a failed load falls
     * back to the default web icon.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_web_icon)
            .build();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView ==null) {
            // The skin is injected only when a row is first inflated, because a recycled row
            // already carries it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_addcell_item,null) ;
            SkinManager.getInstance().injectSkin(convertView);
        }
        FrameLayout layout = (FrameLayout) convertView;

        final AddCellsItemInfo info = mAddList.get(position) ;

        final TextView tv = layout.findViewById(R.id.hp_add_cell_item_commit) ;
        TextView title = layout.findViewById(R.id.hp_add_cell_item_title) ;
        title.setText(info.menuName);
        TextView desc = layout.findViewById(R.id.hp_add_cell_item_desc) ;
        desc.setText(info.describe);

        ImageView icon = layout.findViewById(R.id.hp_add_cell_item_icon) ;
        ImageLoader.getInstance().displayImage(info.menuIcon, icon, options);

        // Recycled rows must reset both the enabled state and the text, otherwise a row reused
        // from an added entry would stay disabled.
        if(info.added){
            tv.setEnabled(false);
            tv.setText(R.string.hp_mock_cell_add_added);
        }else{
            tv.setEnabled(true);
            tv.setText(R.string.hp_mock_cell_add_add);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                ((TextView)v).setText(R.string.hp_mock_cell_add_added);
                // The flag is written to the list, not only to the view, so a later rebind of this
                // position still shows the entry as added.
                mAddList.get(position).added = true ;
                String showText = mContext.getResources().getString(R.string.hp_mock_cell_add_added);

                CellItemInfo ad = new CellItemInfo();

                ad.idStr = info.idStr;
                ad.title = info.menuName;
                ad.url = info.link;
                ad.iconPath = info.menuIcon;
                ad.groupSign = MyConstant.MENU_INDEX;

                HomePageController.getInstance().getDataModel().addCell(ad);

                // The toast shows the menu name in double quotes, followed by the "added" string.
                Toast.makeText(mContext,""+"\""+info.menuName+"\""+showText,Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }
}
