/*
 * Binds a list of CollectionBean entries into RecyclerView rows that show a title, a URL and a
 * checkbox, which appears only while a bean's show-check flag is set. Edit mode is driven from
 * outside: showBottomHandle toggles every checkbox and checkAll sets every check flag. Inside a
 * row, a checkbox click or a tap on the right-hand area changes one bean's check flag and passes
 * the whole list to the OnItemClickListener. The list is the shared state.
 * deleteCollectBean(TextView) removes checked beans from both the list and the database, then
 * posts a DataOperatMessage on EventBus. The IDragSelectAdapter side reports every index as
 * selectable.
 */
package com.galdalix.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.tang.project.message.DataOperatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectItemAdapter  extends RecyclerView.Adapter<CollectItemAdapter.ViewHolder> implements IDragSelectAdapter {

    private Context context;
    String searchKey="";
    private List<CollectionBean> collectionBeans;
    boolean isCalendar=false;
    boolean isRecycle =false;
    OnItemClickListener itemOnClickedListener;
    IItemOnClickedListener itemOnClickedListener1;
    public CollectItemAdapter(Context context) {
        this.context = context;
        collectionBeans = new ArrayList<>();
    }
    /**
     * The given list is stored as is, not copied, so later add, remove and clear calls through the
     * adapter change the caller's list too.
     */
    public CollectItemAdapter(Context context, List<CollectionBean> collectionBeans) {
        this.context = context;
        this.collectionBeans = collectionBeans;
    }

    // CollectItemAdapter 增加回调接口 能够向外部发送消息
    public interface OnItemClickListener{
        void onCheckClick(List<CollectionBean> list);
    }

    /**
     * Both setRecycleListener overloads are chosen by argument type: this one receives check-state
     * changes, while the IItemOnClickedListener overload receives whole-row clicks.
     */
    public void setRecycleListener(OnItemClickListener itemOnClickedListener){
        this.isRecycle=true;
        this.itemOnClickedListener=itemOnClickedListener;
    }

    public interface IItemOnClickedListener {
        void onClick(int position, Object object);
    }
    public void setRecycleListener(IItemOnClickedListener itemOnClickedListener1){
        this.isRecycle=true;
        this.itemOnClickedListener1=itemOnClickedListener1;
    }

    public List<CollectionBean> getCollectionNeans(){
        return collectionBeans;
    }

    public void setSearchKey(String text){
        this.searchKey=text;
    }

    public void clearAndAddCollectBeans(List<CollectionBean> collectionBeans) {
        this.collectionBeans.clear();
        this.collectionBeans.addAll(collectionBeans);
        this.notifyDataSetChanged();
    }
    public void addCollectBeans(List<CollectionBean> collectionBeans) {
        this.collectionBeans.addAll(collectionBeans);
        this.notifyDataSetChanged();
    }
    /**
     * Inserting at index 0 puts the newest bean at the top of the list.
     */
    public void addCollectBean(CollectionBean collectionBean){
        collectionBeans.add(0,collectionBean);
        notifyDataSetChanged();
    }
    /**
     * The position must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void deleteCollectBean(int position){
        if(collectionBeans==null){
            return;
        }
        collectionBeans.remove(position);
        notifyDataSetChanged();
    }

    //删除数据
    public void deleteCollectBean(TextView textView){
        if(collectionBeans==null){
            return;
        }

        // Removing through the iterator lets checked beans be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator<CollectionBean> collectionBeanIterator = collectionBeans.iterator();
        DataOperatMessage dataOperatMessage=null;
        while (collectionBeanIterator.hasNext()){
            CollectionBean collectionBean = collectionBeanIterator.next();
            if(collectionBean.isCheck()){
                collectionBeanIterator.remove();
                // 直接删除数据库中的数据
                collectionBean.delete();
                // Each match overwrites the message, so at most one event is posted per call,
                // carrying the last checked bean. For example, three checked beans yield one post,
                // for the third.
                dataOperatMessage = new DataOperatMessage(1,0,collectionBean);
            }

        }
        if(dataOperatMessage!=null){
            EventBus.getDefault().post(dataOperatMessage);
        }
        notifyDataSetChanged();
        // The count is taken after every checked bean has been removed, so the label is rewritten
        // with 0.
        textView.setText("删除（"+getCheckNum(collectionBeans)+"）");
    }

    /**
     * Counts the beans whose check flag is set; an empty list gives 0.
     */
    private int getCheckNum(List<CollectionBean> collectionBeans){
        int num=0;
        for (CollectionBean collectionBean : collectionBeans) {
            if(collectionBean.isCheck()){
                num++;
            }
        }
        return num;
    }

    public void updateCollectBean(long collectId){
        if(collectionBeans==null){
            return;
        }
        if(collectionBeans.size()==0){
            return;
        }
        // Each checked bean has both flags cleared and is saved with its own id before it leaves
        // the list, so it disappears from view but stays in storage with reset flags.
        Iterator<CollectionBean> collectionBeanIterator = collectionBeans.iterator();
        while (collectionBeanIterator.hasNext()){
            CollectionBean collectionBean = collectionBeanIterator.next();
            if(collectionBean.isCheck()){
                collectionBean.setShowCheck(false);
                collectionBean.setCheck(false);
                collectionBean.update(collectionBean.getId());
                collectionBeanIterator.remove();
            }

        }
        notifyDataSetChanged();
    }

    public void updateCollectBean(CollectionBean collectionBean, int position) {
        LogUtils.d("thl ddd [updateDiaryBean]  position:"+position);
        // The position must be a valid index. Only that one row is rebound.
        collectionBeans.set(position,collectionBean);
        notifyItemChanged(position);
    }

    public void updateCollectBean(CollectionBean collectionBean){
        // Matches on id and replaces only the first hit. If no bean has that id, nothing changes
        // and no row is refreshed.
        for(int i=0;i<collectionBeans.size();i++){
            if(collectionBeans.get(i).getId()==collectionBean.getId()){
                collectionBeans.set(i,collectionBean);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void checkAll(boolean checked) {
        for (CollectionBean collectionBean : collectionBeans) {
            collectionBean.setCheck(checked);
        }
        notifyDataSetChanged();
    }

    public void showBottomHandle(boolean show) {
        for (CollectionBean collectionBean : collectionBeans) {
            collectionBean.setShowCheck(show);
        }
        notifyDataSetChanged();
    }

    public CollectionBean getCollectBean(int position) {
        return collectionBeans.get(position);
    }
    public void setCalendar(boolean calendar){
        isCalendar=calendar;
    }

    @Override
    public CollectItemAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.collect_items, viewGroup, false);
        CollectItemAdapter.ViewHolder holder = new CollectItemAdapter.ViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(CollectItemAdapter.ViewHolder holder, int position) {
        CollectionBean collectionBean = collectionBeans.get(position);
        holder.title.setText(collectionBean.getTitle());
        holder.url.setText(collectionBean.getCollectUrl());
        // The checked state is applied only while the box is visible; a hidden box keeps whatever
        // state it had from its last use.
        if(collectionBean.isShowCheck()){
            holder.cbCollect.setVisibility(View.VISIBLE);
            holder.cbCollect.setChecked(collectionBean.isCheck());
        }else {
            holder.cbCollect.setVisibility(View.GONE);
        }

        handlItemOnClick(holder,position,collectionBean);
    }

    /**
     * The listeners are set again on every bind, so each one captures the bean and position of the
     * row's current data rather than a recycled row's old data.
     */
    private void handlItemOnClick(CollectItemAdapter.ViewHolder holder, int position, CollectionBean collectionBean) {
        holder.itemView.setOnClickListener(view -> {
            if (itemOnClickedListener1 != null) itemOnClickedListener1.onClick(position, collectionBean);
        });
        holder.cbCollect.setOnClickListener(view -> {
            // The CheckBox has already toggled itself when this runs, so isChecked gives the new
            // state. No redraw is needed because the box already shows it.
            collectionBean.setCheck(holder.cbCollect.isChecked());
            if(itemOnClickedListener!=null){
                itemOnClickedListener.onCheckClick(collectionBeans);
            }
        });
        holder.rightItem.setOnClickListener(view -> {
            // Taps on the right-hand area flip the flag only in edit mode. The full redraw is
            // needed here because the checkbox itself was not clicked and still shows the old
            // state.
            if(collectionBean.isShowCheck()){
                collectionBean.setCheck(!collectionBean.isCheck());
                if(itemOnClickedListener!=null){
                    itemOnClickedListener.onCheckClick(collectionBeans);
                }
                notifyDataSetChanged();
            }
        });
    }
    @Override
    public int getItemCount() {
        return collectionBeans.size();
    }

    @Override
    public boolean isIndexSelectable(int i) {
        return true;
    }

    @Override
    public void setSelected(int i, boolean b) {

    }

    /**
     * Looks up the row's four views once per holder so that binds do not repeat findViewById.
     */
    static class ViewHolder  extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView url;
        public RelativeLayout rightItem;
        public CheckBox cbCollect;

        private ViewHolder(View view) {
            super(view);
            initView(view);
        }
        private void initView(View view) {
            title = view.findViewById(R.id.tv_title);
            url = view.findViewById(R.id.tv_url);
            rightItem = view.findViewById(R.id.rl_right_item);
            cbCollect = view.findViewById(R.id.cb_collect);
        }
    }
}
