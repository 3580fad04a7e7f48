/*
 * Enumerates two media states, PLAY and STOP.
 */
package cn.mimetia.echart.enums;

public enum MediaState {
	
	PLAY,
	STOP;

}
