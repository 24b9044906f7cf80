package com.dravavio.ppvoiceasraction;

public final class R {
    private R() {
    }
}
