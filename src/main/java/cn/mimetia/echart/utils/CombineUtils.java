/*
 * Generates selections from an array by index and passes each one to a CombineEachHandler: combine
 * gives every n-element combination, and permutation gives every ordered tuple of size elements,
 * optionally without repeated elements. The overloads without a handler collect everything in a
 * StoreCombineEachHandler and return its list.
 */
package cn.mimetia.echart.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CombineUtils {

	public static <T> void combine(T[] arr, int n, CombineEachHandler<T> each) {
		// 每次组合结果
		List<T> result = new ArrayList<T>();
		// 将第一个组合（[1,1,1,1,1,0,0]）保存，用于生成下一个组合
		String[] nowStr = new String[arr.length];
		for (int i = 0; i < nowStr.length; i++) {
			if (i < n) {
				// 1表示取，0表示不取
				nowStr[i] = "1";
			} else {
				nowStr[i] = "0";
			}
		}

		int index = 0;

		// 循环，直到得到最后一个组合
		while (true) {
			// 末尾n位中1的个数，等于n时说明已是最后一个组合
			int tailOnes = 0;
			// Ones filling the last n slots mark the final pattern; for length 4 and n 2 the order
			// is ab, ac, bc, ad, bd, cd, ending at 0011.
			for (int i = nowStr.length - 1; i >= nowStr.length-n; i--) {
				if (nowStr[i].equals("1")) {
					tailOnes++;
				}
			}
			// 取出当前组合中为1的位置对应的元素
			int last = index;
			int count = 0;
			for (index = 0; index < nowStr.length; index++) {
				if (nowStr[index].equals("1")) {
					result.add(arr[index]);
					if(++count==n){
						break;
					}
					last = index;
				}
			}
			if (index >= nowStr.length) {
				index = last;
			}

			// A copy is passed because result is cleared after each round, so handlers may keep
			// the list.
			each.handle(new ArrayList<>(result));

			// 已是最后一个组合时结束
			if (tailOnes == n) {
				return;
			}

			// 当1与0组合为10式时，交换为01(如110100变为101100)
			first: for (int i = 0; i < nowStr.length - 1; i++) {
				if (nowStr[i].equals("1") && nowStr[i + 1].equals("0")) {
					nowStr[i] = "0";
					nowStr[i + 1] = "1";
					// index marks the swap so the loop below can pack the ones before it to the
					// front: 0110 swaps at 2 to 0101, then packs to 1001.
					index = i;
					break first;
				}
			}

			// 将交换位置以前的所有1移到数组的最前面（如0111000变为1110000）
			for (int i = 0; i < index - 1; i++) {
				for (int j = i; j < index - 1; j++) {
					if (nowStr[i].equals("0")) {
						String t = nowStr[i];
						nowStr[i] = nowStr[j + 1];
						nowStr[j + 1] = t;
					}
				}
			}

			// 重置结果集，用于后续保存下一组合
			result.clear();
		}
	}

	public static <T> List<List<T>> combine(T[] arr, int n) {
		StoreCombineEachHandler<T> each = new StoreCombineEachHandler<>();
		combine(arr, n, each);
		return each.getResult();
	}

	/**
	 * 排列组合 <T> 双引号内说明接下来传入的参数里面的泛型是什么，再定义成员变量时可以用 T 来代替
	 * 
	 * @param data   代表传递进来的数组
	 * @param size   代表几个数字一组
	 * @param canSame 代表是否允许出现重复排列组合（如1,1,1）
	 * @return 返回结果集的数组
	 */
	public static <T> List<List<T>> permutation(T[] data, int size, boolean canSame) {

		StoreCombineEachHandler<T> each = new StoreCombineEachHandler<>();
		permutation(data, size, each, canSame);

		return each.getResult();
	}
	public static <T> void permutation(T[] data, int size,CombineEachHandler<T> each, boolean canSame) {
		
		
		int[] IDX; // 结果下标临时数组
		IDX = new int[size];
		for (int i = 0; i < size; i++) {
			IDX[i] = 0;
		}
		int radix = data.length; // 基数
		// 基数的size次乘方，即所有下标排列的个数
		int total = Double.valueOf(Math.pow(radix, size)).intValue();
		int c = 0;
		int d1 = size - 1;
		int digit = d1;
		do {
			List<T> list = new ArrayList<T>();

			for (int n : IDX) {
				list.add(data[n]);
			}

			if(!canSame){
				
				// Duplicates are judged by equals, so equal values at different positions also
				// drop the tuple; without canSame only [a,b] and [b,a] remain.
				HashSet<T> set = new HashSet<T>(list);
				
				if(set.size()==list.size()){
					each.handle(list);
				}
			} else {
				each.handle(list);
			}
			c++;

			digit = d1;
			// Odometer step: bump the last digit, carry left on overflow, and zero every digit to
			// the right of the one raised.
			while (digit >= 0) {
				int dig = IDX[digit] + 1;
				if (dig >= radix) {
					digit--;
				} else {
					IDX[digit] = dig;
					// 重置下级位
					if (digit < d1) {
						for (int i = digit + 1; i < size; i++) {
							IDX[i] = 0;
						}
					}
					break;
				}
			}
		} while (c < total);
		
		
	}

}
