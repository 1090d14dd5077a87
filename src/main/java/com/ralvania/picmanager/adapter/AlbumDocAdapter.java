/*
 * Lists locked documents in a RecyclerView, one row per LockDocBean. Each row shows the original
 * name, an icon chosen from that name's extension, and the size of the locked file while it still
 * exists. The adapter keeps the caller's list by reference: the select-all call writes the checked
 * flag into those same beans, and getData hands that list back. Turning select mode on shows each
 * row's checkbox with the bean's flag; turning it off hides the checkbox and draws it unchecked.
 * Row taps go to the listener set with setOnItemClickListener, if one is set.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.utils.FileSearchUtils;

import java.io.File;
import java.util.List;

/**
 * <p>文件描述：doc文档适配器<p>
 */


public class AlbumDocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DocAdapter";
    /**
     * Held by reference and replaced wholesale by notifyDataSetChanged(List); every bind and count
     * reads whichever list is current.
     */
    private List<LockDocBean> mLockDocBeanList;
    private LayoutInflater mInflater;
    private Context mContext;

    //是否显示多选框
    private boolean mIsSelectMode;
    //设置是否显示多选框
    public void setSelectMode(boolean selectMode) {
        mIsSelectMode = selectMode;
        // A full refresh is needed because every visible row must show or hide its checkbox
        // together.
        notifyDataSetChanged();
    }
    public AlbumDocAdapter(Context context, List<LockDocBean> lockDocBeans) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLockDocBeanList = lockDocBeans;
    }
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = mInflater.inflate(R.layout.doc_media_item, parent, false);
        DocViewHolder holder = new DocViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //item的设置
        DocViewHolder docViewHolder = (DocViewHolder) holder;

        //获取当前的lockDocBean对象
        LockDocBean lockDocBean = this.mLockDocBeanList.get(position);
        // The original name is both displayed and used to pick the icon, while the size is read
        // from the locked path.
        String originName = lockDocBean.getOriginName();
        String pic_Url = lockDocBean.getLockPath();
        docViewHolder.docName.setText(originName);

        //文档类型
        String type = getFileType(originName);
        // getFileType lowercases, so "Report.DOCX" matches ".docx". Any other extension, or none,
        // gets the txt icon, the layout's default.
        if (type.equals(".doc") || type.equals(".docx")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.img_word);
        } else if (type.equals(".ppt") || type.equals(".pptx")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.img_ppt);
        } else if (type.equals(".xls") || type.equals(".xlsx")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.img_excel);
        } else {
            docViewHolder.docIcon.setImageResource(R.mipmap.img_txt);
        }
        //文件可能已被删除，存在时才显示大小
        File file = new File(pic_Url);
        // The locked file may have been removed. In that case the size text is cleared.
        if(file.exists()){
            // The parts returned by parseByteSize are joined with no separator to form the size
            // text.
            String[] sizeParts = FileSearchUtils.parseByteSize(file.length());
            String size = sizeParts[0] + sizeParts[1];
            docViewHolder.docSize.setText(size);
        } else {
            docViewHolder.docSize.setText("");
        }

        //item设置的监听
        docViewHolder.itemView.setOnClickListener(view -> {
            // With no listener registered, a tap does nothing.
            if(onItemClickListener != null){
                docViewHolder.getAdapterPosition();
                onItemClickListener.OnItemClick(docViewHolder,position);
            }
        });

        //多选框设置
        if (mIsSelectMode) {
            // In select mode the icon follows the bean's own checked flag, so selections survive
            // rebinding and scrolling.
            docViewHolder.setItemSelect(this.mLockDocBeanList.get(position).isChecked());
            docViewHolder.setVisible(true);
        } else {
            // Outside select mode the checkbox is reset to unchecked as well as hidden, so a
            // recycled row never carries a stale tick.
            docViewHolder.setItemSelect(false);
            docViewHolder.setVisible(false);
        }
    }

    //解锁界面选中全部或者是取消全部的时候调用
    public void setCheckedStatus(boolean isChecked){
        // Writes into the shared beans themselves, so getData afterwards sees the new flags.
        for(LockDocBean bean : mLockDocBeanList){
            bean.setChecked(isChecked);
        }
        this.notifyDataSetChanged();
    }
    /**
     * Returns the suffix from the last dot, lowercased, or "" when there is no dot. For example,
     * "Notes.Final.TXT" gives ".txt", while "README" gives "" and falls through to the txt icon.
     */
    private String getFileType(String name){
        String type = "";
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            type = name.substring(dot).toLowerCase();
        }
        return type;
    }

    /**
     * Swaps in a new list and redraws every row; it differs from the framework method only by its
     * parameter.
     */
    public void notifyDataSetChanged(List<LockDocBean> lockDocBeans) {
        this.mLockDocBeanList = lockDocBeans;
        super.notifyDataSetChanged();
    }

    //获取doc的数据集合
    public List<LockDocBean> getData() {
        return mLockDocBeanList;
    }
    @Override
    public int getItemCount() {
        return mLockDocBeanList.size();
    }

    public static class DocViewHolder extends RecyclerView.ViewHolder {
        private ImageView docIcon;
        private TextView docName;
        private TextView docSize;
        private ImageView docSelectIcon;

        private DocViewHolder(View view){
            super(view);
            docIcon = view.findViewById(R.id.doc_icon);
            docName = view.findViewById(R.id.doc_title);
            docSize = view.findViewById(R.id.doc_size);
            docSelectIcon = view.findViewById(R.id.doc_select_icon);
        }

        /**
         * Uses GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
         */
        public void setVisible(boolean isShow){
            if(isShow){
                docSelectIcon.setVisibility(View.VISIBLE);
            }else{
                docSelectIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Only swaps the picture; visibility is set separately by setVisible.
         */
        public void setItemSelect(boolean select){
            if(select){
                docSelectIcon.setImageResource(R.mipmap.icon_xxzz);
            }else{
                docSelectIcon.setImageResource(R.mipmap.icon_wexzo);
            }
        }

    }


    public interface OnItemClickListener {
        void OnItemClick(DocViewHolder holder, int position);
    }

}
