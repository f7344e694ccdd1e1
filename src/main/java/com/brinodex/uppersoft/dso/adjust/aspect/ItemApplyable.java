package com.brinodex.uppersoft.dso.adjust.aspect;

/**
 * Applies only the item at the given index, unlike Applyable, which applies everything.
 */
public interface ItemApplyable {
    /**
     * do the operation of the index confirmed item.
     * 
     * @param i
     */
    void applyItem(int i);
}
