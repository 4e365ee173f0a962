/*
 * Holds one eagerly created, shared StrategyManager instance.
 */
package com.dravovik.crashsight.crashreport.common.strategy;

/**
 * The package's upload strategy.
 */
public final class StrategyManager {
    private static final StrategyManager sInstance = new StrategyManager();

    public static StrategyManager getInstance() {
        return sInstance;
    }
}
