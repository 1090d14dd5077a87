/*
 * Lists matched document files from disk in a RecyclerView. The type string given to the
 * constructor picks one icon for every row: "word", "ppt", "excel" or "txt". Each row shows the
 * file's own name and its current size, read from disk on every bind. Select mode and the
 * select-all call act on the MatchedFile objects in the caller's list, which is the same list
 * getData returns.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.utils.FileSearchUtils;

import java.io.File;
import java.util.List;

public class ListDocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DocAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private String mType;
    /**
     * Held by reference and replaced by notifyDataSetChanged(List); every bind and count reads the
     * current list.
     */
    private List<MatchedFile> mMatchedFileList;

    // 是否显示多选框
    private boolean mIsSelectStatus = false;

    public ListDocAdapter(Context context, String type, List<MatchedFile> matchedFileList){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Compared with equals against four fixed strings; any other value sets no icon.
        mType = type;
        mMatchedFileList = matchedFileList;

    }
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.doc_media_item, parent, false);
        DocViewHolder holder = new DocViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //item的设置
        DocViewHolder docViewHolder = (DocViewHolder) holder;
        MatchedFile matchedFile = this.mMatchedFileList.get(position);

        File file = new File(matchedFile.getMFilePath());
        // An existing empty file clears the row's name, size, click listener and checkbox, then
        // returns here.
        if(file.exists()){
            if(file.length() == 0) {
                docViewHolder.docName.setText("");
                docViewHolder.docSize.setText("");
                docViewHolder.itemView.setOnClickListener(null);
                docViewHolder.setVisible(false);
                return;
            }
        }
        // A file that does not exist gets no icon, but still gets its name and a size, because
        // File.length returns 0 for a missing file.
        if(file.exists()){
            if(mType.equals("word")) {
                docViewHolder.docIcon.setImageResource(R.mipmap.img_word);
            }
            else if(mType.equals("ppt")) {
                docViewHolder.docIcon.setImageResource(R.mipmap.img_ppt);
            }
            else if(mType.equals("excel")){
                docViewHolder.docIcon.setImageResource(R.mipmap.img_excel);
            }
            else if(mType.equals("txt")){
                docViewHolder.docIcon.setImageResource(R.mipmap.img_txt);
            }
        }

        //设置doc名称
        String docTitle = file.getName();
        // The name comes from the last segment of the path, not from a field of MatchedFile.
        docViewHolder.docName.setText(docTitle);

        //显示数据大小
        String[] sizeParts = FileSearchUtils.parseByteSize(file.length());
        // The parts returned by parseByteSize are joined with no separator.
        String size = sizeParts[0] + sizeParts[1];
        docViewHolder.docSize.setText(size);

        //item设置的监听
        docViewHolder.itemView.setOnClickListener(view -> {
            // A tap does nothing until setOnItemClickListener has been called.
            if(mListener != null){
                docViewHolder.getAdapterPosition();
                mListener.OnItemClick(docViewHolder,position);
            }
        });

        //多选框设置
        if (mIsSelectStatus) {
            // In select mode the checkbox follows the file's own flag, which survives rebinding
            // and scrolling.
            docViewHolder.setItemSelect(matchedFile.getMIsChecked());
            docViewHolder.setVisible(true);
        } else {
            // Reset to unchecked as well as hidden, so a recycled row shows no stale tick.
            docViewHolder.setItemSelect(false);
            docViewHolder.setVisible(false);
        }

    }

    /**
     * Redraws all rows so every checkbox is shown or hidden at once.
     */
    public void setSelectStatusMode(boolean isSelectStatus) {
        mIsSelectStatus = isSelectStatus;
        notifyDataSetChanged();
    }

    public void setCheckedStatus(boolean isSelectStatus) {

        // Writes the flag into every MatchedFile in the current list, then redraws.
        for (MatchedFile matchedFile : mMatchedFileList) {
            matchedFile.setMIsChecked(isSelectStatus);
        }
        this.notifyDataSetChanged();
    }

    public List<MatchedFile> getData() {
        return mMatchedFileList;
    }

    public void notifyDataSetChanged(List<MatchedFile> matchedFileList){
        mMatchedFileList = matchedFileList;
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mMatchedFileList.size();
    }

    public static class DocViewHolder extends RecyclerView.ViewHolder {
        private ImageView docIcon;
        private TextView docName;
        private TextView docSize;
        private ImageView docCheckIcon;
        private RelativeLayout docCheckedBtn;

        private DocViewHolder(View view){
            super(view);
            docIcon = view.findViewById(R.id.doc_icon);
            docName = view.findViewById(R.id.doc_title);
            docSize = view.findViewById(R.id.doc_size);
            docCheckIcon = view.findViewById(R.id.doc_select_icon);
            docCheckedBtn = view.findViewById(R.id.doc_checked_btn);
        }

        /**
         * Uses GONE, so the hidden checkbox takes no room in the row.
         */
        public void setVisible(boolean isShow) {
            if (isShow) {
                docCheckIcon.setVisibility(View.VISIBLE);
            } else {
                docCheckIcon.setVisibility(View.GONE);
            }
        }

        public void setItemSelect(boolean select){
            if(select){
                docCheckIcon.setImageResource(R.mipmap.icon_xxzz);
            }else{
                docCheckIcon.setImageResource(R.mipmap.icon_wexzo);
            }
        }
    }


    public interface OnItemClickListener {
        void OnItemClick(DocViewHolder holder, int position);
    }
}
