/*
 * Compares two WorkItemBean lists for RecyclerView's DiffUtil. Items are matched by work name, and
 * a matched item counts as unchanged when its isManager flag is the same in both lists, so only a
 * change in manager status marks a row as changed.
 */
package com.renberia.watch.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.renberia.watch.bean.WorkItemBean;

import java.util.List;

public class ManagerDiffUtil extends DiffUtil.Callback{
    private final List<WorkItemBean> mOldList;
    private final List<WorkItemBean> mNewList;

    public ManagerDiffUtil(List<WorkItemBean> oldList, List<WorkItemBean> newList){
        this.mOldList = oldList;
        this.mNewList = newList;
    }
    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to null reports every item as inserted
        // or removed.
        return mOldList != null ? mOldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewList != null ? mNewList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        WorkItemBean oldItem = mOldList.get(oldItemPosition);
        WorkItemBean newItem = mNewList.get(newItemPosition);
        // equals is called on the old item's name, so work names in the old list must be non-null.
        return oldItem.getWorkName().equals(newItem.getWorkName());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        WorkItemBean oldBean = mOldList.get(oldItemPosition);
        WorkItemBean newBean= mNewList.get(newItemPosition);
        if(oldBean.isManager() != newBean.isManager()){
            return false;
        }
        return oldBean.isManager()==newBean.isManager();
    }
}
