/*
 * Holds payment configuration as two nested plain records. One holds customer-service texts and a
 * refund-page flag; the other holds payment-method flags and one URL. Accessors only read and
 * write fields, nothing is validated, and unset references stay null.
 */
package com.renberia.watch.bean;

public class PayConfigBean {
    private CustomerServiceDTO customerService;
    private PaymentMethodDTO paymentMethod;

    public CustomerServiceDTO getCustomerService() {
        return customerService;
    }

    public void setCustomerService(CustomerServiceDTO customerService) {
        this.customerService = customerService;
    }

    public PaymentMethodDTO getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodDTO paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public static class CustomerServiceDTO {
        /**
         * Stored as text rather than a numeric type, so no parsing or range check applies to it.
         */
        private String number;
        /**
         * Primitive, so it reads false when unset, unlike the nullable Boolean flags in
         * PaymentMethodDTO.
         */
        private boolean displayRefundPage;
        /**
         * Fields that start with a capital letter still get getters such as getRefundFail.
         * JavaBeans introspection decapitalizes that to the property name refundFail, so the
         * property name differs from the field name RefundFail. The same applies to RefundHint,
         * RefundSucess and RefundUnavailable.
         */
        private String RefundFail;
        private String RefundHint;
        private String RefundSucess;
        /**
         * The unsubscribe texts are independent strings; none is required, and each stays null
         * until its setter is called.
         */
        private String unsubscribing;
        private String unsubscribeFail;
        private String unsubscribeHint;
        private String RefundUnavailable;
        private String unsubscribeSucess;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public boolean isDisplayRefundPage() {
            return displayRefundPage;
        }

        public void setDisplayRefundPage(boolean displayRefundPage) {
            this.displayRefundPage = displayRefundPage;
        }

        public String getRefundFail() {
            return RefundFail;
        }

        public void setRefundFail(String RefundFail) {
            this.RefundFail = RefundFail;
        }

        public String getRefundHint() {
            return RefundHint;
        }

        public void setRefundHint(String RefundHint) {
            this.RefundHint = RefundHint;
        }

        public String getRefundSucess() {
            return RefundSucess;
        }

        public void setRefundSucess(String RefundSucess) {
            this.RefundSucess = RefundSucess;
        }

        public String getUnsubscribing() {
            return unsubscribing;
        }

        public void setUnsubscribing(String unsubscribing) {
            this.unsubscribing = unsubscribing;
        }

        public String getUnsubscribeFail() {
            return unsubscribeFail;
        }

        public void setUnsubscribeFail(String unsubscribeFail) {
            this.unsubscribeFail = unsubscribeFail;
        }

        public String getUnsubscribeHint() {
            return unsubscribeHint;
        }

        public void setUnsubscribeHint(String unsubscribeHint) {
            this.unsubscribeHint = unsubscribeHint;
        }

        public String getRefundUnavailable() {
            return RefundUnavailable;
        }

        public void setRefundUnavailable(String RefundUnavailable) {
            this.RefundUnavailable = RefundUnavailable;
        }

        public String getUnsubscribeSucess() {
            return unsubscribeSucess;
        }

        public void setUnsubscribeSucess(String unsubscribeSucess) {
            this.unsubscribeSucess = unsubscribeSucess;
        }
    }

    public static class PaymentMethodDTO {
        /**
         * Every flag here is a boxed Boolean that can be null. A test like if (getWx()) throws
         * NullPointerException when unset, while Boolean.TRUE.equals(getWx()) treats null as
         * false.
         */
        private Boolean monthlyPay;
        private Boolean paytype;

        private Boolean yunshanfu;
        /**
         * The only non-flag field in this record; it is stored as text with no format check.
         */
        private String wxMiniProgramUrl;
        private Boolean wx;
        private Boolean zfb;
        private Boolean tonglian;

        public Boolean getMonthlyPay() {
            return monthlyPay;
        }

        public void setMonthlyPay(Boolean monthlyPay) {
            this.monthlyPay = monthlyPay;
        }

        public Boolean getPaytype() {
            return paytype;
        }

        public void setPaytype(Boolean paytype) {
            this.paytype = paytype;
        }

        public Boolean getYunshanfu() {
            return yunshanfu;
        }

        public void setYunshanfu(Boolean yunshanfu) {
            this.yunshanfu = yunshanfu;
        }

        public String getWxMiniProgramUrl() {
            return wxMiniProgramUrl;
        }

        public void setWxMiniProgramUrl(String wxMiniProgramUrl) {
            this.wxMiniProgramUrl = wxMiniProgramUrl;
        }

        public Boolean getWx() {
            return wx;
        }

        public void setWx(Boolean wx) {
            this.wx = wx;
        }

        public Boolean getZfb() {
            return zfb;
        }

        public void setZfb(Boolean zfb) {
            this.zfb = zfb;
        }

        public Boolean getTonglian() {
            return tonglian;
        }

        public void setTonglian(Boolean tonglian) {
            this.tonglian = tonglian;
        }
    }
}
