/*
 * Wraps a single list of roles. The getter returns that list itself, and it is null until
 * setSystemRoles is called.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Roles of the role square.
 */
public class RoleSquareBean {
    private List<RolesBean> systemRoles;

    public List<RolesBean> getSystemRoles() {
        return systemRoles;
    }

    public void setSystemRoles(List<RolesBean> systemRoles) {
        this.systemRoles = systemRoles;
    }
}
