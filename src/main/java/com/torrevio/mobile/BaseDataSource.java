package com.torrevio.mobile;

/**
 * Base of the data sources that keep their elements in a store of their own.
 */
public abstract class BaseDataSource implements DataSource {
}
