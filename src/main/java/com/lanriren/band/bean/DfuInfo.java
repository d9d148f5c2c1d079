/*
 * Carries five String values (date, desc, limit, download URL and version) through getters and
 * setters whose names drop the fields' m prefix. Nothing is parsed, so limit and version are never
 * compared as numbers here.
 */
package com.lanriren.band.bean;

import java.io.Serializable;

/**
 * It declares no serialVersionUID, so Java serialization computes one from the class shape. Adding
 * or renaming a field changes that ID and stops earlier serialized instances from being read back.
 */
public class DfuInfo implements Serializable {
    private String mDate;
    private String mDesc;
    private String mLimit;
    private String mDownloadUrl;
    private String mVersion;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getLimit() {
        return mLimit;
    }

    public void setLimit(String limit) {
        this.mLimit = limit;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
