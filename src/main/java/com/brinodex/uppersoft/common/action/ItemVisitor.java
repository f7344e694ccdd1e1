package com.brinodex.uppersoft.common.action;

/**
 * Gives the label of one item of an ItemGroup and does what choosing it means.
 */
public interface ItemVisitor<T> {
	public void invoke(T t);

	public String getText(T t);
}
