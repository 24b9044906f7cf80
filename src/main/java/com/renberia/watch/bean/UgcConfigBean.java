/*
 * Describes the UGC story form in two parts. The first is a list of LayoutDTO groups, each a type
 * string, a label and an option list. The second is one WidgetsDTO with three WidgetDTO slots,
 * job, character and relation_main, each just a label and its options. The slot names line up with
 * RoleBean's job, character and relation_main fields.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Form of a new UGC story: the option groups (layout) and the role widgets.
 */
public class UgcConfigBean {
    private List<LayoutDTO> layout;
    private WidgetsDTO widgets;

    public List<LayoutDTO> getLayout() {
        return layout;
    }

    public void setLayout(List<LayoutDTO> layout) {
        this.layout = layout;
    }

    public WidgetsDTO getWidgets() {
        return widgets;
    }

    public void setWidgets(WidgetsDTO widgets) {
        this.widgets = widgets;
    }

    public static class LayoutDTO {
        /**
         * "radio" and "checkbox" groups offer options.
         */
        private String type;
        private String label;
        /**
         * Nothing here checks this list against type, so a group of any type may carry options or
         * leave them null.
         */
        private List<String> options;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }
    }

    /**
     * Uses fixed slots rather than a map, so a new widget kind needs a new field with its own
     * getter and setter.
     */
    public static class WidgetsDTO {
        private WidgetDTO job;
        private WidgetDTO character;
        /**
         * Has the same name as RoleBean.relation_main.
         */
        private WidgetDTO relation_main;

        public WidgetDTO getJob() {
            return job;
        }

        public void setJob(WidgetDTO job) {
            this.job = job;
        }

        public WidgetDTO getCharacter() {
            return character;
        }

        public void setCharacter(WidgetDTO character) {
            this.character = character;
        }

        public WidgetDTO getRelation_main() {
            return relation_main;
        }

        public void setRelation_main(WidgetDTO relation_main) {
            this.relation_main = relation_main;
        }

        public static class WidgetDTO {
            private String label;
            private List<String> options;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public List<String> getOptions() {
                return options;
            }

            public void setOptions(List<String> options) {
                this.options = options;
            }
        }
    }
}
