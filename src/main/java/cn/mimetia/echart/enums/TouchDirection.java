/*
 * Lists the four directions LEFT, RIGHT, TOP and BOTTOM.
 */
package cn.mimetia.echart.enums;

/**
 * 方向事件
 * 
 */
public enum TouchDirection {
	
	LEFT,
	RIGHT,
	TOP,
	BOTTOM

}
