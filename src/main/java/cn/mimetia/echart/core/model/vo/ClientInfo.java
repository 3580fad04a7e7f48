/*
 * Empty serializable type that declares no fields or methods of its own.
 */
package cn.mimetia.echart.core.model.vo;

import java.io.Serializable;

public class ClientInfo implements Serializable{
	
}
