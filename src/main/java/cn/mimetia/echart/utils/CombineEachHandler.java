/*
 * Callback that receives each generated combination or permutation as a list.
 */
package cn.mimetia.echart.utils;

import java.util.List;

public interface CombineEachHandler<T> {

	public void handle(List<T> list);

}
