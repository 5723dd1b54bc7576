/*
 * A share target's provider label and package name; getPackageName returns the package field
 * unchanged.
 */
package com.norvenia.photolab.models;

public class AppShareItem {
    public String provider;
    public String packageName;

    public String getPackageName() {
        return packageName;
    }
}
