/*
 * Shows a grid of encrypted images, each of which is decoded through EncryptUtils and drawn with
 * Glide, captioned with its file name and the size of its decoded temp file. The adapter keeps one
 * ThumbnailBean list that refresh replaces and setData appends to. setSelectMode and
 * setCheckedStatus change shared state and then rebind every row, so the select icon shows each
 * bean's checked flag only while select mode is on. Row clicks go to the listener passed to
 * setOnItemClickListener.
 */
package com.meltenix.imagepicker.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AlbumDecoderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = AlbumDecoderAdapter.class.getSimpleName();
    private final static int TYPE_BUTTON = 1;
    private final static int TYPE_IMAGE = 2;
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    /**
     * While false, binding hides the select icon and ignores each bean's checked flag.
     */
    private boolean mSelectMode = false;

    private boolean isVideo = false;

    private ArrayList<ThumbnailBean> mImages;
    private LayoutInflater mInflater;

    /**
     * The list starts empty rather than null, so setData can append before refresh is ever called.
     */
    public AlbumDecoderAdapter(Context context) {
        mContext = context;
        mImages = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean mode) {
        this.mSelectMode = mode;
        notifyDataSetChanged();
    }

    /**
     * 设置选中状态
     *
     * @param isCheck true 选中
     */
    public void setCheckedStatus(boolean isCheck) {

        // Sets the same flag on every loaded bean and then rebinds all rows; the icons change
        // visibly only in select mode.
        for (ThumbnailBean image : mImages) {
            image.setChecked(isCheck);
        }
        notifyDataSetChanged();
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.adapter_decode_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        view.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;

        ThumbnailBean image = getImage(position);
        // Decoding runs through the listener, so the thumbnail appears only when onDecodeSuccess
        // fires, after the text and select state below have been set.
        EncryptUtils.loadEncodeImage(mContext, image, holder.ivImage, new Listeners.DecodeListener() {
            @Override
            public void onDecodeStart() {
                Log.d(TAG, "onDecodeStart");

            }

            @Override
            public void onDecodeSuccess(EncryptBean bean) {
                // The decoded bitmap is drawn only when the context is an Activity that is neither
                // finishing nor destroyed. With any other context nothing is loaded into the row.
                // runOnUiThread lets the callback arrive on any thread.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    ((Activity) mContext).runOnUiThread(() -> {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(bean.getTempPath())
                                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))
                                .into(holder.ivImage);
                    });
                }


            }

            @Override
            public void onDecodeFailed(String msg) {
                Log.d(TAG, "onDecodeFailed : msg" + msg);
            }
        });

        try {
            String path = image.getPath();
            if (!TextUtils.isEmpty(path)) {
                int lastIndex = path.lastIndexOf("/");
                // A path with no slash, or one that ends in a slash, returns from onBindViewHolder
                // at once, so the size text, select icon and click listener below are not set for
                // that row; "/a/b.jpg" gives the title "b.jpg".
                if (lastIndex == -1 || lastIndex == path.length() - 1) {
                    return;
                }
                String fileName = path.substring(lastIndex + 1);
                holder.tvTitle.setText(fileName);

                // The size comes from the decoded temp file, not from the source path. File.length
                // gives 0 for a missing file, which shows as "0B". A null temp path throws in new
                // File, and the catch below absorbs it.
                File file = new File(image.getTempPath());
                long length = file.length();
                String[] strings = parseByteSize(length);
                holder.tvSize.setText(strings[0] + strings[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rows are recycled, so both branches reset the icon, or a row could keep another image's
        // check state.
        if (mSelectMode) {
            holder.setItemSelect(image.isChecked());
            holder.setVisible(true);
        } else {
            holder.setItemSelect(false);
            holder.setVisible(false);
        }

        // The lambda captures the position passed to this bind call; adapterPosition is read but
        // not passed on.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                mItemClickListener.OnItemClick(holder, position);
            }
        });
    }

    /**
     * 格式化
     */
    public static String[] parseByteSize(long fileByteSize) {
        String[] res = new String[2];
        // Each branch divides by the largest unit that the size reaches: 1572864 bytes gives
        // 1572864/MB = 1, so the result is "1.5" with "MB". 500 bytes reaches no unit and gives
        // "500" with "B".
        final long GB = 1024 * 1024 * 1024;//定义GB的计算常量
        final long MB = 1024 * 1024;//定义MB的计算常量
        final long KB = 1024;//定义KB的计算常量

        //格式化小数
        DecimalFormat df = new DecimalFormat("0.0");
        String resultSize = "";
        if (fileByteSize / GB >= 1) {


            //如果当前Byte的值大于等于1GB
            resultSize = df.format((float) fileByteSize / GB);
            res[0] = resultSize;
            res[1] = "GB";
        } else if (fileByteSize / MB >= 1) {
            //如果当前Byte的值大于等于1MB
            resultSize = df.format((float) fileByteSize / MB);
            res[0] = resultSize;
            res[1] = "MB";

        } else if (fileByteSize / KB >= 1) {
            //如果当前Byte的值大于等于1KB


            resultSize = String.valueOf((int) fileByteSize / 1024);
            res[0] = resultSize;
            res[1] = "KB";
        } else {
            res[0] = String.valueOf(fileByteSize);
            res[1] = "B";
        }
        return res;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero rows.
        return ((mImages == null) || (mImages.size() == 0)) ? 0 : mImages.size();
    }


    /**
     * Returns the adapter's own list, so changes made by the caller show up at the next rebind.
     */
    public ArrayList<ThumbnailBean> getData() {
        if (mImages == null) {
            return null;
        }
        return mImages;
    }

    /**
     * Replaces the list reference, so later setData calls append to the list given here, and a
     * null argument makes setData throw.
     */
    public void refresh(ArrayList<ThumbnailBean> images) {
        mImages = images;
        notifyDataSetChanged();
    }


    /**
     * 追加数据集
     */
    public void setData(ArrayList<ThumbnailBean> images) {
        // Appends without notifying, so the caller must call a notify method before the new rows
        // appear.
        mImages.addAll(images);
    }


    private ThumbnailBean getImage(int position) {
        return mImages.get(position);
    }


    /**
     * The views are looked up once per inflated row and reused across binds.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivSelectIcon;
        TextView tvTitle;
        TextView tvSize;

        public ImageViewHolder(View itemView) {

            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivSelectIcon = itemView.findViewById(R.id.iv_select);
            tvTitle = itemView.findViewById(R.id.iv_title);
            tvSize = itemView.findViewById(R.id.iv_size);
        }

        /**
         * GONE rather than INVISIBLE, so the icon takes no layout space outside select mode.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                ivSelectIcon.setVisibility(View.VISIBLE);
            } else {
                ivSelectIcon.setVisibility(View.GONE);
            }
        }

        public void setItemSelect(boolean b) {
            if (b) {
                ivSelectIcon.setImageResource(R.mipmap.btn_checked);
            } else {
                ivSelectIcon.setImageResource(R.mipmap.btn_uncheck);
            }
        }


    }

    public interface OnItemClickListener {
        void OnItemClick(ImageViewHolder view, int position);

    }


    public interface OnAddListener {
        void onItemClick(View view, int position);
    }

    private OnAddListener mAddPhotoClickListener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
