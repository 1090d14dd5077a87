/*
 * Lists image folders, each showing its first thumbnail, its name and a check mark on the
 * currently selected position. A click stores that row's adapter position as the selection,
 * rebinds every row to move the check mark and then passes the folder to the
 * OnFolderSelectListener. The folder list is held by reference from the constructor.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;

public class FolderAlbumAdapter extends RecyclerView.Adapter<FolderAlbumAdapter.ViewHolder> {

    private static final String TAG = FolderAlbumAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private ArrayList<ImageFolder> mFolders;
    private Context mContext;
    /**
     * It starts at 0, so the first folder is checked until another row is clicked.
     */
    private int mSelectItem;
    private OnFolderSelectListener mListener;

    public FolderAlbumAdapter(Context context, ArrayList<ImageFolder> folders) {
        this.mContext = context;
        mFolders = folders;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_folder, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ImageFolder folder = mFolders.get(position);
        // A folder without a first thumbnail clears any request left on the recycled view, so it
        // cannot keep another folder's image.
        if (folder.getFirstThumbnailBean() != null) {
            Glide.with(mContext)
                    .load(new File(folder.getFirstThumbnailBean().getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.folderImage);
        } else {
            Glide.with(mContext).clear(holder.folderImage);
        }
        holder.folderName.setText(folder.getName());
        if (position == mSelectItem) {
            holder.folderChecked.setVisibility(View.VISIBLE);

        } else {
            holder.folderChecked.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the stored selection follows the
                // row's current place in the list.
                mSelectItem = holder.getAdapterPosition();
                // A full rebind is used because both the old and the new checked rows must change.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.OnFolderSelect(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFolders == null ? 0 : mFolders.size();

    }


    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.mListener = listener;
    }

    public interface OnFolderSelectListener {
        void OnFolderSelect(ImageFolder imageFolder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView folderImage;
        TextView folderName;
        ImageView folderChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            folderImage = itemView.findViewById(R.id.tv_folder_icon);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            folderChecked = itemView.findViewById(R.id.tv_folder_checked);
        }
    }
}
