/*
 * Holds one role entry for UGC editing: an add flag, a list of string keys each paired with a
 * string list, and references to an options bean, a role bean and a UGC config bean.
 * setOptionsBean and setRoleBean return this for chaining, while the other setters return void.
 */
package com.renberia.watch.bean;

import androidx.core.util.Pair;

import java.util.List;

public class UgcRoleBean {

    /**
     * boolean标题为添加，为true
     */
    private boolean isAdd;
    /**
     * Each Pair holds a String in first and a List<String> in second.
     */
    private List<Pair<String, List<String>>> list;
    private OptionsBean optionsBean;
    private RoleBean roleBean;

    private UgcConfigBean ugcConfigBean;

    public UgcConfigBean getUgcConfigBean() {
        return ugcConfigBean;
    }

    public void setUgcConfigBean(UgcConfigBean ugcConfigBean) {
        this.ugcConfigBean = ugcConfigBean;
    }


    public OptionsBean getOptionsBean() {
        return optionsBean;
    }

    public UgcRoleBean setOptionsBean(OptionsBean optionsBean) {
        this.optionsBean = optionsBean;
        return this;
    }


    public List<Pair<String, List<String>>> getList() {
        return list;
    }

    public void setList(List<Pair<String, List<String>>> list) {
        this.list = list;
    }

    public RoleBean getRoleBean() {
        return roleBean;
    }

    public UgcRoleBean setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
        return this;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }
}
