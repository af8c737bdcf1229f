/*
 * Data-binding variable and property ids, as the data-binding compiler generates them; written here for
 * the Maven build.
 */
package com.lanvavel.moonlight;

public class BR {
  public static final int _all = 0;

  public static final int active = 1;

  public static final int chapter = 2;

  public static final int content = 3;

  public static final int context = 4;

  public static final int downloadProgress = 5;

  public static final int freeAmount = 6;

  public static final int isDisconnecting = 7;

  public static final int isFreeLevel = 8;

  public static final int mPlayerData = 9;

  public static final int marketing = 10;

  public static final int name = 11;

  public static final int progress = 12;

  public static final int remoteConfigService = 13;

  public static final int unzipProgess = 14;

  public static final int vampireName = 15;

  public static final int isFastRegister = 16;
}
