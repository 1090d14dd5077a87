/*
 * Shows image or video folders in a grid. A folder whose name marks it as the add tile gets its
 * own view type, layout and holder, and tapping it calls the create listener. Other folders show a
 * name, a count line and a cover. The cover is a placeholder when the folder has no entries;
 * otherwise one thumbnail is decrypted through EncryptUtils and loaded with Glide once decoding
 * succeeds. The video flag sets the count wording and the placeholders, and it is copied into each
 * holder when the holder is created, so setVideo affects only holders made after the call.
 */
package com.ralvania.picmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.ralvania.picmanager.listener.PicCreateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder grid adapter. A folder named "com_ralvania_pic", "com_ralvania_video" or "com_ralvania_text"
 * is drawn as the add-folder tile instead of a normal folder.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for the add tile. Normal folders keep the superclass default of
     * 0, so the two types never collide.
     */
    private static final int IS_ADD_ITEM = -1;

    private static final String TAG = "PictureAdapter";
    private Context mContext;
    private List<ImageFolder> mImageFolders;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Read only when a folder holder is created; see setVideo.
     */
    private boolean isVideo = false;

    // 新建文件夹item的点击监听
    private PicCreateListener mCreatedListener;

    public FolderAdapter(Context context, List<ImageFolder> imageFolders, PicCreateListener createdListener){
        mContext = context;
        mCreatedListener = createdListener;
        mImageFolders = imageFolders;
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 添加文件夹的item使用单独的ViewHolder
        if(viewType == IS_ADD_ITEM){
            View view = mInflater.inflate(R.layout.item_per_folder_add, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }else{
            View view = mInflater.inflate(R.layout.item_per_folder, parent, false);
            viewHolder = new FolderViewHolder(mContext, view, isVideo);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof FolderViewHolder){
            // An empty list or a null entry leaves the row's views as they were last bound.
            if(mImageFolders.size()==0) return;
            if(mImageFolders.get(position)==null) return;
            final FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.setName(mImageFolders.get(position));
            folderViewHolder.setCount(mImageFolders.get(position));
            folderViewHolder.setData(mImageFolders.get(position));
            // Both the row and its more button report the same position; the listener tells them
            // apart by the View it receives.
            folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setItemClickListener must have been called before a folder row can be
                    // tapped.
                    mItemClickListener.onItemClick(v, position);
                }
            });
            //更多按钮的设置
            folderViewHolder.picDoMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position);
                }
            });
        }else if(holder instanceof EmptyViewHolder){
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder)holder;
            // The add tile always shows the same fixed icon, fit-centred with rounded corners of
            // radius 15.
            Glide.with(mContext).load(R.mipmap.icon_datjbb)
                    .apply(new RequestOptions()
                            .transform(new FitCenter(), new RoundedCorners(15)))
                    .into(emptyViewHolder.mPicAddFolder);
            emptyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The create listener passed to the constructor is called here with no null
                    // check, so it must be non-null for the add tile.
                    mCreatedListener.createdClicked();
                }
            });

        }

    }

    /**
     * Keeps its own copy of the video flag, plus the Context used for Glide and for reaching the
     * UI thread.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private boolean isVideo;
        private ImageView picFolderIcon;
        private TextView picFolderName, picFolderCount;
        private RelativeLayout picDoMore;

        private FolderViewHolder(Context context, View itemView, boolean isVideo) {
            super(itemView);
            this.context = context;
            this.isVideo = isVideo;
            picFolderIcon = itemView.findViewById(R.id.pic_folder_image);
            picFolderName = itemView.findViewById(R.id.pic_folder_name);
            picFolderCount = itemView.findViewById(R.id.pic_folder_count);
            picDoMore = itemView.findViewById(R.id.pic_do_more);
        }

        private void setName(ImageFolder imageFolder){
            picFolderName.setText(imageFolder.getName());
        }

        void setCount(ImageFolder imageFolder){
            // For example, 12 pictures give "12张照片", while a count of 0 gives "暂无照片" instead;
            // video folders use the video wording.
            String unit = isVideo? "个视频": "张照片";
            String empty = isVideo ? "暂无视频": "暂无照片";
            picFolderCount.setText(imageFolder.getCount() == 0 ? empty : imageFolder.getCount() + unit);
        }

        public void setData(ImageFolder imageFolder){
            // Folders with no data get a placeholder; the others show their cover.
            if(imageFolder.getData() == null || imageFolder.getData().size() == 0){
                if(isVideo){
                    Glide.with(context).load(R.mipmap.img_mrspin)
                            .apply(new RequestOptions().transform(new FitCenter(), new RoundedCorners(15)))
                            .into(picFolderIcon);
                }else{
                    Glide.with(context).load(R.mipmap.img_mrzaop)
                            .apply(new RequestOptions().transform(new FitCenter(), new RoundedCorners(15)))
                            .into(picFolderIcon);
                }
            } else {
                fetchThumbFromCache(imageFolder.getData(), imageFolder.getDir());
            }
        }

        private void fetchThumbFromCache(ArrayList<ThumbnailBean> list, String folderPath){
            // Only one thumbnail is decoded: the cover chosen for this folder, else the first. A
            // null or empty list, or a null first entry, leaves the icon unchanged.
            if(list != null && list.size() > 0){
                ThumbnailBean thumbnailBean = list.get(0);
                if(thumbnailBean == null) return;
                // The cover is stored under the MD5 of the folder path, and each entry is compared
                // by the MD5 of its own path. When several entries match, the last one wins; with
                // no match, the first entry is kept.
                String cover = ThumbMd5Util.getThumb(MD5Utils.encode(folderPath), "");
                for (ThumbnailBean bean : list) {
                    if (cover.equals(MD5Utils.encode(bean.getPath()))) thumbnailBean = bean;
                }
                getThumb(thumbnailBean, folderPath);
            }

        }

        /**
         * Results arrive through the listener callbacks, and each callback loads its image on the
         * UI thread itself.
         */
        private void getThumb(ThumbnailBean data, String folderPath) {
            EncryptUtils.loadEncodeThumb(context, data, picFolderIcon, folderPath, new Listeners.DecodeListener() {
                @Override
                public void onDecodeStart() {
                    Log.d("FolderAdapter", "onDecodeStart");
                }

                @Override
                public void onDecodeSuccess(EncryptBean bean) {
                    // When the Context is not an Activity, a successful decode draws nothing and
                    // the icon keeps what it had.
                    if(context instanceof Activity){
                        // 如果外层传进来activity，在里面跑到UI线程去加载显示glide图片
                        ((Activity)context).runOnUiThread(() ->
                                Glide.with(context).load(bean.getTempPath())
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(15)))
                                .into(picFolderIcon)
                        );
                    }
                }

                @Override
                public void onDecodeFailed(String msg) {
                    Log.d("FolderAdapter", "onDecodeFailed :" + msg);
                    // On failure the icon falls back to the same placeholder used for an empty
                    // folder of this kind, loaded on the main thread.
                    picFolderIcon.post(() -> {
                    if(isVideo){
                        // 解码不成功，就加载默认的视频封面
                        Glide.with(context).load(R.mipmap.img_mrspin)
                                .apply(new RequestOptions().transform(new FitCenter(), new RoundedCorners(15)))
                                .into(picFolderIcon);
                    }else{
                        Glide.with(context).load(R.mipmap.img_mrzaop)
                                .apply(new RequestOptions().transform(new FitCenter(), new RoundedCorners(15)))
                                .into(picFolderIcon);
                    }
                    });
                }
            });
        }
    }

    /**
     * Replaces the folder list and redraws every row, including any add tile.
     */
    public void notifyDataSetChanged(List<ImageFolder> imageFolders) {
        mImageFolders = imageFolders;
        super.notifyDataSetChanged();
    }

    public boolean isVideo(){
        return isVideo;
    }

    public void setVideo(boolean isVideo){
        this.isVideo = isVideo;
    }

    /**
     * Logs each folder's name, then swaps the list without notifying, so the grid changes only on
     * the next refresh.
     */
    public void setImageFiles(List<ImageFolder> imageFolders) {
        if(imageFolders.size()>0){
            for (ImageFolder imageFolder : imageFolders) {
                Log.d("move_test", "setImageFiles: "+imageFolder.getName());
            }
        }
        mImageFolders = imageFolders;
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return mImageFolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Names are compared exactly and case-sensitively, and getName must not return null for a
        // non-null folder.
        if (mImageFolders != null &&
                mImageFolders.get(position) != null &&
                (mImageFolders.get(position).getName().equals("com_ralvania_pic") ||
                        mImageFolders.get(position).getName().equals("com_ralvania_video") ||
                        mImageFolders.get(position).getName().equals("com_ralvania_text"))) {
            return IS_ADD_ITEM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holder for the add tile; it keeps only the image view that onBindViewHolder fills.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPicAddFolder;

        EmptyViewHolder(View itemView) {
            super(itemView);
            mPicAddFolder = itemView.findViewById(R.id.pic_folder_add);
        }
    }
}
