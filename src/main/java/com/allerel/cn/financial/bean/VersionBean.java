/*
 * Read-only holder for the version reply: every field is private with a getter and no setter, so
 * values arrive only through whatever fills the object from the response.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_version: the latest release; force selects the mandatory update dialog.
 */
public class VersionBean extends BaseBean {

    private int version;
    private String downLoadUrl;
    private String name;
    private List<String> updateContent;
    private boolean force;

    public int getVersion() {
        return version;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getName() {
        return name;
    }

    public List<String> getUpdateContent() {
        return updateContent;
    }

    public boolean isForce() {
        return force;
    }
}
