/*
 * Shared numeric status codes used across these utilities.
 */
package com.renvolia.utils;

public class  Constant {

   public static final String USER_SERVICE_IMPL = "";

   /**
    * 已关闭启动图loadingDialog
    */
   public static final int CLOSE_DIALOG = 200020;

   /**
    * JS 回调成功的code码
    */
   public static final int MOBILE_SUCCESS = 103000;



}
