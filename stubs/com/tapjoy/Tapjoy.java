// Stand-in for the Tapjoy SDK (not served by the registry): the user consent is accepted and changes nothing.
package com.tapjoy;

public class Tapjoy {
    public static void setUserConsent(String value) {
    }
}
