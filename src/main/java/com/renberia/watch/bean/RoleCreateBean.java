/*
 * Holds a role-creation form in three nested levels: the outer bean wraps one form, the form holds
 * a list of items, and each item pairs a fieldKey string with its list of selectable values. Every
 * class is a plain mutable holder with no validation. Getters hand back the stored references, so
 * a list changed through a getter changes the bean itself. Unset fields stay null, or 0 for
 * consumeRead.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Form for creating a role: items by fieldKey (gender, nickname, openingLine, appearance...).
 */
public class RoleCreateBean {
    /**
     * Null until set, so callers must check it before reaching the items.
     */
    private RoleCreationFormDTO roleCreationForm;

    public RoleCreationFormDTO getRoleCreationForm() {
        return roleCreationForm;
    }

    public void setRoleCreationForm(RoleCreationFormDTO roleCreationForm) {
        this.roleCreationForm = roleCreationForm;
    }

    /**
     * Items keep the order of the list that was set. Nothing here sorts them or removes duplicates
     * by fieldKey, so two items with the same key can both be present.
     */
    public static class RoleCreationFormDTO {
        private List<ItemsDTO> items;

        public List<ItemsDTO> getItems() {
            return items;
        }

        public void setItems(List<ItemsDTO> items) {
            this.items = items;
        }

        public static class ItemsDTO {
            private String fieldKey;
            private List<FieldValuesDTO> fieldValues;

            public String getFieldKey() {
                return fieldKey;
            }

            public void setFieldKey(String fieldKey) {
                this.fieldKey = fieldKey;
            }

            public List<FieldValuesDTO> getFieldValues() {
                return fieldValues;
            }

            public void setFieldValues(List<FieldValuesDTO> fieldValues) {
                this.fieldValues = fieldValues;
            }

            /**
             * One choice within an item. Its id, title and picUrl are stored and returned exactly
             * as given.
             */
            public static class FieldValuesDTO {
                private String id;
                private String title;
                private String picUrl;
                /**
                 * Id of the role a nickname or opening line belongs to.
                 */
                private String roleNameId;
                /**
                 * Reading coupons this choice costs.
                 */
                private int consumeRead;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPicUrl() {
                    return picUrl;
                }

                public void setPicUrl(String picUrl) {
                    this.picUrl = picUrl;
                }

                public String getRoleNameId() {
                    return roleNameId;
                }

                public void setRoleNameId(String roleNameId) {
                    this.roleNameId = roleNameId;
                }

                /**
                 * An int, so a value that was never set reads as 0, which looks the same as a
                 * choice that costs nothing.
                 */
                public int getConsumeRead() {
                    return consumeRead;
                }

                public void setConsumeRead(int consumeRead) {
                    this.consumeRead = consumeRead;
                }
            }
        }
    }
}
