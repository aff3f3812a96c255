/*
 * Holds one update record: the version name, the download address, the change log text and the
 * force flag, all as strings.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdataData implements Serializable {
    private static final long serialVersionUID = -7706931882240574742L;
    private String versionName;
    private String downloadUrl;
    private String updateLog;
    /**
     * forceUpdate is text, not a boolean, so deciding whether an update is forced means comparing
     * its string value; a missing value stays null.
     */
    private String forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
