/*
 * Stand-in for ShareSDK's LinkedIn platform class (cn.sharesdk.linkedin): only its name is used.
 */
package cn.sharesdk.linkedin;

public class LinkedIn {

    public static final String NAME = "LinkedIn";
}
