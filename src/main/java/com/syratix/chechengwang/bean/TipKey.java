/*
 * Bundles hot keyword entries with history keyword strings, both set once in the constructor. The
 * lists are stored as passed, so callers share them.
 */
package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Hot keywords and the local search history.
 */
public class TipKey {
    private List<SearchKey> searchKeys;
    private List<String> historyKeys;

    public TipKey(List<SearchKey> searchKeys, List<String> historyKeys) {
        this.searchKeys = searchKeys;
        this.historyKeys = historyKeys;
    }

    public List<SearchKey> getSearchKeys() {
        return searchKeys;
    }

    public List<String> getHistoryKeys() {
        return historyKeys;
    }
}
