// Stand-in for Tencent QQ connect's Tencent: no QQ here; the privacy consent is taken and no one is signed in.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
