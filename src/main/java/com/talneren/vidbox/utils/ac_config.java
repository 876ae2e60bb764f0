/*
 * Holds the signed-in user id in one static field that the whole app shares; it stays null until
 * some code assigns it.
 */
package com.talneren.vidbox.utils;

public class ac_config {
    // id of the signed-in user, "0" when nobody is signed in
    public static String Ac_User_Id;
}
