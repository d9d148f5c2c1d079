package com.lanriren.band.thread;

/**
 * Subclasses supply execute(); callers must handle any checked Exception thrown.
 */
public abstract class Executable<T> {
	/**
	 * 执行方法
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract T execute() throws Exception;
}
