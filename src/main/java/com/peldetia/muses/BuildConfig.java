package com.peldetia.muses;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
