/*
 * Stand-in for ShareSDK's WhatsApp platform class (cn.sharesdk.whatsapp): only its name is used.
 */
package cn.sharesdk.whatsapp;

public class WhatsApp {

    public static final String NAME = "WhatsApp";
}
