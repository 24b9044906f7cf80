package com.dravavio.exoplayeraction;

public final class R {
  private R() {}
}
