/*
 * Holder of a list of nodes, each with a list of works; there are two levels of lists, and either
 * may be null.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Favourite works grouped in packages.
 */
public class FavBean {
    private List<NodeDTO> nodes;

    public List<NodeDTO> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodeDTO> nodes) {
        this.nodes = nodes;
    }

    /**
     * One package; its works list is null until set.
     */
    public static class NodeDTO {
        private List<WorkItemBean> favWorks;

        public List<WorkItemBean> getFavWorks() {
            return favWorks;
        }

        public void setFavWorks(List<WorkItemBean> favWorks) {
            this.favWorks = favWorks;
        }
    }
}
