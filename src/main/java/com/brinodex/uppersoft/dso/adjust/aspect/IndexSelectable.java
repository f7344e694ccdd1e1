package com.brinodex.uppersoft.dso.adjust.aspect;

/**
 * Lets a caller move a combobox selection by index.
 */
public interface IndexSelectable {
    /**
     * used to set the Combobox selection as index
     * 
     * @param index
     */
    void setSelectIndex(int index);
}
