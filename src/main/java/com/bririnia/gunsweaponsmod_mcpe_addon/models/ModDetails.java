package com.bririnia.gunsweaponsmod_mcpe_addon.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the mods API's answer: the page's mods and how many pages there are in all.
 */
public class ModDetails implements Serializable {
    /**
     * Gson fills these by field name. Missing keys leave data null and totalPageNumber 0.
     */
    private List<Mod> data;
    private int totalPageNumber;

    public List<Mod> getData() {
        return data;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }
}
