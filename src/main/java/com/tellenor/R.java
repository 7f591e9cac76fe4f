package com.tellenor;

public final class R {
  public static final class drawable {
    public static final int ic_launcher = 0x7f02010b;
  }
  public static final class string {
    public static final int app_name = 0x7f0b0012;
  }
  public static final class style {
    public static final int AppBaseTheme = 0x7f0c0124;
    public static final int AppTheme = 0x7f0c0125;
  }
}
