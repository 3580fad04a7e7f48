package cn.mimetia.echart.core.cmd;

public class HttpRequestCmdStatus {
	// 运行状态，1:开始请求
	private int runStatus;
	//是否正在运行
	private boolean running;
	
	
	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
		this.runStatus=1;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
	
	
}
