/*
 * Lets an adapter choose a view type and layout id for each position and item.
 */
package com.fenvoVel.util;

public interface MultiItemTypeSupport<T>
{
	int getItemViewType(int position, T t);

	int getLayoutId(int position, T t);

	int getViewTypeCount();
}
