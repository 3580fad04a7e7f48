/*
 * Serializable bean that describes an alert dialog. It holds a message and title, and for each of
 * the positive, negative and neutral buttons a label, a URL and a command type/content pair. It
 * also holds beforeUrl and afterUrl. Every field is an object type with a plain getter and setter,
 * so a button that was never configured reports null for its text, URL and command type.
 */
package cn.mimetia.echart.api.model.vo;

import java.io.Serializable;

public class AlertMsgVo implements Serializable {

	/**
	 * The fixed serialVersionUID lets serialized instances still deserialize after compatible
	 * field changes; change it only to break compatibility on purpose.
	 */
	private static final long serialVersionUID = 2318829004796756296L;
	private String msg;
	private String title;
	private String positiveBtnText;
	private String negativeBtnText;
	private String neutralBtnText;
	private String positiveUrl;
	private String negativeUrl;
	private String neutralUrl;
	/**
	 * beforeUrl and afterUrl are not tied to any one button, unlike the three per-button URLs
	 * above.
	 */
	private String beforeUrl;
	private String afterUrl;
	/**
	 * Command types are Integer rather than int, so null means no command was set, distinct from
	 * type 0; each type pairs with the content string that follows it.
	 */
	private Integer positiveCmdType;
	private String positiveCmdContent;
	private Integer negativeCmdType;
	private String negativeCmdContent;
	private Integer neutralCmdType;
	private String neutralCmdContent;

	/**
	 * Accessors have no validation, so a command type can be set without content, or content
	 * without a type.
	 */
	public Integer getPositiveCmdType() {
		return positiveCmdType;
	}

	public void setPositiveCmdType(Integer positiveCmdType) {
		this.positiveCmdType = positiveCmdType;
	}

	public String getPositiveCmdContent() {
		return positiveCmdContent;
	}

	public void setPositiveCmdContent(String positiveCmdContent) {
		this.positiveCmdContent = positiveCmdContent;
	}

	public Integer getNegativeCmdType() {
		return negativeCmdType;
	}

	public void setNegativeCmdType(Integer negativeCmdType) {
		this.negativeCmdType = negativeCmdType;
	}

	public String getNegativeCmdContent() {
		return negativeCmdContent;
	}

	public void setNegativeCmdContent(String negativeCmdContent) {
		this.negativeCmdContent = negativeCmdContent;
	}

	public Integer getNeutralCmdType() {
		return neutralCmdType;
	}

	public void setNeutralCmdType(Integer neutralCmdType) {
		this.neutralCmdType = neutralCmdType;
	}

	public String getNeutralCmdContent() {
		return neutralCmdContent;
	}

	public void setNeutralCmdContent(String neutralCmdContent) {
		this.neutralCmdContent = neutralCmdContent;
	}

	public String getBeforeUrl() {
		return beforeUrl;
	}

	public void setBeforeUrl(String beforeUrl) {
		this.beforeUrl = beforeUrl;
	}

	public String getAfterUrl() {
		return afterUrl;
	}

	public void setAfterUrl(String afterUrl) {
		this.afterUrl = afterUrl;
	}

	public String getPositiveUrl() {
		return positiveUrl;
	}

	public void setPositiveUrl(String positiveUrl) {
		this.positiveUrl = positiveUrl;
	}

	public String getPositiveBtnText() {
		return positiveBtnText;
	}

	public void setPositiveBtnText(String positiveBtnText) {
		this.positiveBtnText = positiveBtnText;
	}

	public String getNegativeUrl() {
		return negativeUrl;
	}

	public void setNegativeUrl(String negativeUrl) {
		this.negativeUrl = negativeUrl;
	}

	public String getNegativeBtnText() {
		return negativeBtnText;
	}

	public void setNegativeBtnText(String negativeBtnText) {
		this.negativeBtnText = negativeBtnText;
	}

	public String getNeutralUrl() {
		return neutralUrl;
	}

	public void setNeutralUrl(String neutralUrl) {
		this.neutralUrl = neutralUrl;
	}

	public String getNeutralBtnText() {
		return neutralBtnText;
	}

	public void setNeutralBtnText(String neutralBtnText) {
		this.neutralBtnText = neutralBtnText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
