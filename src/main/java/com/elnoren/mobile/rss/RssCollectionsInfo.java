/*
 * Serializable record of one collected site: its id, name, owner, unit id and logo URL.
 * RssCollectionDao writes it to its table and reads it back. RssSiteCleaner uses the site id to
 * find the site's cache folder.
 */
package com.elnoren.mobile.rss;

import java.io.Serializable;

/**
 * A collected RSS site of a user.
 */
public class RssCollectionsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Together with owner and unitId, identifies a row in RssCollectionDao. A null id makes
     * RssSiteCleaner return false.
     */
    private String siteId;
    private String siteName;
    private String owner;
    private String unitId;
    private String logoUrl;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

}
