package com.garrolio.zg.model;

import java.io.Serializable;

/**
 * The latest app version the server offers, e.g. {"version":"1.2.0"}.
 */
public class VersionEntity implements Serializable {
    /**
     * Compare versions numerically, part by part. As text, "1.10.0" sorts before "1.9.0".
     */
    private String version;

    public String getVersion() {
        return version;
    }
}
