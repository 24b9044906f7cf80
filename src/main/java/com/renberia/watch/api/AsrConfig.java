/*
 * Holds which speech recognizer the dispatch config names, plus the supplier detail for it: a url,
 * a model and a wait time. supplierDetail stays null until setSupplierDetail runs.
 */
package com.renberia.watch.api;

/**
 * Speech recognition supplier chosen by the dispatch config ("asr" and "supplierDetail").
 */
public class AsrConfig {
    private String asr;
    private SupplierDetail supplierDetail;

    public String getAsr() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public SupplierDetail getSupplierDetail() {
        return supplierDetail;
    }

    public void setSupplierDetail(SupplierDetail supplierDetail) {
        this.supplierDetail = supplierDetail;
    }

    public static class SupplierDetail {
        private String url;
        private String model;
        /**
         * Kept as a long and 0 until setWaitTime runs; nothing here checks its sign or range, so a
         * negative value is stored as given.
         */
        private long waitTime;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }
    }
}
