/*
 * Holds one mod entry as plain fields: its link, cover image, title, description and screenshot
 * links. It is Serializable, and FrontPageFragment passes these objects to
 * DetailsFragment.createInstance when a row is clicked. The setters and getters store and return
 * values as given, with no checks.
 */
package com.bririnia.gunsweaponsmod_mcpe_addon.models;

import java.io.Serializable;
import java.util.List;

public class Mod implements Serializable {
    /**
     * No constructor or setter here assigns id, so it keeps the default 0 unless it is filled from
     * outside, such as by deserialization.
     */
    private int id;
    private String modUrl;
    private String modImageUrl;
    private String modTitle;
    private String modDescription;
    /**
     * The getter returns this same list object and the setter keeps the caller's list, so changes
     * on either side are shared.
     */
    private List<String> modScreenshotsUrls;

    public Mod() {
    }

    /**
     * Leaves modUrl, modDescription and modScreenshotsUrls null, so callers of the getters must
     * allow for that.
     */
    public Mod(String modTitle, String modImageUrl) {
        this.modTitle = modTitle;
        this.modImageUrl = modImageUrl;
    }

    public Mod(String modUrl, String modImageUrl, String modTitle, String modDescription, List<String> modScreenshotsUrls) {
        this.modUrl = modUrl;
        this.modImageUrl = modImageUrl;
        this.modTitle = modTitle;
        this.modDescription = modDescription;
        this.modScreenshotsUrls = modScreenshotsUrls;
    }

    public int getId() {
        return id;
    }

    public String getModUrl() {
        return modUrl;
    }

    public void setModUrl(String modUrl) {
        this.modUrl = modUrl;
    }

    public String getModImageUrl() {
        return modImageUrl;
    }

    public void setModImageUrl(String modImageUrl) {
        this.modImageUrl = modImageUrl;
    }

    public String getModTitle() {
        return modTitle;
    }

    public void setModTitle(String modTitle) {
        this.modTitle = modTitle;
    }

    public String getModDescription() {
        return modDescription;
    }

    public void setModDescription(String modDescription) {
        this.modDescription = modDescription;
    }

    public List<String> getModScreenshotsUrls() {
        return modScreenshotsUrls;
    }

    public void setModScreenshotsUrls(List<String> modScreenshotsUrls) {
        this.modScreenshotsUrls = modScreenshotsUrls;
    }
}
