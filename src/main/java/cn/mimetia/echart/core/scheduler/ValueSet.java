package cn.mimetia.echart.core.scheduler;

class ValueSet {
	public int pos;
	public int value;
}
