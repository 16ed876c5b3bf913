/*
 * Holds one release entry: an integer version, its display name and the release notes text; only
 * the version has a setter.
 */
package com.jalvomex.heartphotoeffects.modalclass;

public class WhatsNewObject {

    private int version;
    private String version_name;
    private String whats_new;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getWhats_new() {
        return whats_new;
    }

    public String getVersion_name() {
        return version_name;
    }
}
