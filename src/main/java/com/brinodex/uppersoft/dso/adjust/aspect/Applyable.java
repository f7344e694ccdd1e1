package com.brinodex.uppersoft.dso.adjust.aspect;

/**
 * Implemented by each tuning view so code can trigger the same effect as its Apply button.
 */
public interface Applyable {
    /**
     * Make the same operation as "Apply" button clicked.
     */
    public void apply();
}
