package com.renberia.watch.activity.chat.progress;

import java.util.List;

/**
 * Progress table of a work: how far (in percent) each plot brings the story.
 */
public class ProgressTableBean {
    private List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    public void setRows(List<RowsDTO> rows) {
        this.rows = rows;
    }

    public static class RowsDTO {
        private String plotNum;
        /**
         * Progress in percent reached at this plot; 100 means an ending. Null when absent.
         */
        private Integer process;

        public String getPlotNum() {
            return plotNum;
        }

        public void setPlotNum(String plotNum) {
            this.plotNum = plotNum;
        }

        public Integer getProcess() {
            return process;
        }

        public void setProcess(Integer process) {
            this.process = process;
        }
    }
}
