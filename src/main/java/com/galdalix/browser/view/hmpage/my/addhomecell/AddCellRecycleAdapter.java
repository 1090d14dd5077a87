/*
 * RecyclerView version of the add-cell list, in which tapping a whole row toggles a cell on or off
 * the home page. Each holder finds its views once, and draw() rebinds them from an
 * AddCellsItemInfo and the adapter's group sign, picking the add or remove button image from the
 * entry's added flag. A tap flips that flag on the shared entry. It then builds a CellItemInfo
 * tagged with the group sign and either adds it to or deletes it from the home page controller's
 * data model, followed by a toast.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.view.RoundRectImageView;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddCellRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext ;
    List<AddCellsItemInfo> mAddList ;
    /**
     * The group tag stamped on every cell this adapter adds or removes.
     */
    String groupSign;

    public AddCellRecycleAdapter(Context context, List<AddCellsItemInfo> addlist,String groupSign) {
        mContext = context ;
        mAddList = addlist ;
        this.groupSign = groupSign;
    }

    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_web_icon)
            .build();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the XML are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_addcell_recycle_item, null);
        return new CellViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AddCellsItemInfo info = mAddList.get(position);
        CellViewHolder cellViewHolder = (CellViewHolder) holder;
        cellViewHolder.draw(info,groupSign);
    }

    @Override
    public int getItemCount() {
        int itemCount = mAddList.size();
        return itemCount;
    }


    /**
     * An inner class rather than a static one, because its click handler needs the adapter's
     * context for strings and toasts.
     */
    class CellViewHolder extends RecyclerView.ViewHolder {
        private ImageView tv;
        private TextView title,desc;
        private RoundRectImageView icon;

        public CellViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.hp_add_cell_item_commit) ;
            title = view.findViewById(R.id.hp_add_cell_item_title) ;
            desc = view.findViewById(R.id.hp_add_cell_item_desc) ;

            icon = view.findViewById(R.id.hp_add_cell_item_icon) ;

        }
        public void draw(final AddCellsItemInfo info,final String groupSign) {
            title.setText(info.menuName);
            desc.setText(info.describe);

            // An empty icon path skips the load, drops any pending load and shows the default icon.
            if (!TextUtils.isEmpty(info.menuIcon)) {
                ImageLoader.getInstance().displayImage(info.menuIcon, icon, options);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(icon);
                icon.setImageResource(R.drawable.default_web_icon);
            }
            if (info.added) {
                tv.setImageResource(R.drawable.btn_remove);
            } else {
                tv.setImageResource(R.drawable.btn_add);
            }
            // The listener is replaced on every bind, so it always acts on the entry currently
            // shown, never on one from an earlier position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped before branching. An entry shown with the add image
                    // becomes added and goes through addCell; one shown with the remove image goes
                    // through deleteCell.
                    info.added = !info.added;
                    if (info.added) {
                        tv.setImageResource(R.drawable.btn_remove);
                        String showText = mContext.getResources().getString(R.string.hp_mock_cell_add_added);

                        CellItemInfo ad = new CellItemInfo();

                        ad.idStr = info.idStr;
                        ad.title = info.menuName;
                        ad.url = info.link;
                        ad.iconPath = info.menuIcon;
                        ad.groupSign=groupSign;
                        HomePageController.getInstance().getDataModel().addCell(ad);

                        Toast.makeText(mContext, "" + "\"" + info.menuName + "\"" + showText, Toast.LENGTH_SHORT).show();
                    } else {
                        tv.setImageResource(R.drawable.btn_add);
                        // Built with the same id, title, link, icon and group sign as on add, so
                        // deleteCell receives the same description of the cell that addCell got.
                        CellItemInfo ad = new CellItemInfo();

                        ad.idStr = info.idStr;
                        ad.title = info.menuName;
                        ad.url = info.link;
                        ad.iconPath = info.menuIcon;
                        ad.groupSign=groupSign;
                        String showText = mContext.getResources().getString(R.string.hp_mock_cell_add_cancel);
                        //remove the cell from the home page
                        HomePageController.getInstance().getDataModel().deleteCell(ad);

                        Toast.makeText(mContext, "" + "\"" + info.menuName + "\"" + showText, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
