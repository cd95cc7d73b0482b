/*
 * Holds a single version string as a public static constant.
 */
package com.ralvalor.pushmanagerclient.start;

public class push_managerConstants {

  public static final String VERSION = "2.4.0";

}
