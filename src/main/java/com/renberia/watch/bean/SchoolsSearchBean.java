/*
 * Wraps a search result as a list of id and name pairs. The list is returned as stored, is null
 * until set, and keeps its entries in the order given.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Schools found by a search.
 */
public class SchoolsSearchBean {
    private List<SchoolsDTO> schools;

    public List<SchoolsDTO> getSchools() {
        return schools;
    }

    public void setSchools(List<SchoolsDTO> schools) {
        this.schools = schools;
    }

    /**
     * Nothing here checks the ids for duplicates.
     */
    public static class SchoolsDTO {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
