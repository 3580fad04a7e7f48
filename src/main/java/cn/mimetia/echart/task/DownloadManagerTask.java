/*
 * Polls the Android DownloadManager for one download id on a background thread and mirrors its
 * byte progress in a ProgressDialog. It keeps polling until the download succeeds, fails or
 * disappears, or until 20 minutes have passed. The outcome is kept in the success, errorMsg and
 * localFile fields. onPostExecute reports it on the UI thread through the FileDownloadHandler:
 * onSuccess receives the local file, and onError receives the message.
 */
package cn.mimetia.echart.task;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

/**
 * 文件下载任务
 */
public class DownloadManagerTask extends AsyncTask<String, Integer, String> {

    /**
     * Id returned by DownloadManager.enqueue for the download being watched.
     */
    private long fileId;
    private ProgressDialog progressDialog;
    private FileDownloadHandler handler;
    private DownloadManager dm;
    private boolean success;
    private String errorMsg;
    /**
     * Resolved from the first non-empty local URI the query reports, and passed to onSuccess.
     */
    private File localFile;


    public DownloadManagerTask(ProgressDialog progressDialog,FileDownloadHandler handler,DownloadManager dm, long fileId) {
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.fileId = fileId;
        this.dm = dm;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The string arguments are ignored; all input comes from the constructor.
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            long start = System.currentTimeMillis();
            // The limit is 20*60*1000 = 1,200,000 ms, so at most about 1,200 one-second polls run.
            while (System.currentTimeMillis() - start<20*60*1000) {

                // The sleep comes first, so the first query happens one second after start.
                Thread.sleep(1000);//一秒查询一次
                //通过Query实现
                DownloadManager.Query query = new DownloadManager.Query();
                //设置过滤条件，这里以ID为例
                query.setFilterById(fileId);

                Cursor c = dm.query(query);
                if (c != null && c.moveToFirst()) {
                    int localFileUriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    int totalSizeIndex = c.getColumnIndex(
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES);//文件总大小
                    int downloadedSizeIndex = c.getColumnIndex(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);//下载的进度


                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));//判断是否下载完毕
                    int totalSize = c.getInt(totalSizeIndex);
                    int downloadedSize = c.getInt(downloadedSizeIndex);
                    String localFileUriStr = c.getString(localFileUriIndex);
                    // The cursor is closed as soon as all columns have been read, before any early
                    // return below.
                    c.close();
                    // The file path is taken once; later polls do not replace it.
                    if (localFile == null && localFileUriStr != null && !localFileUriStr.isEmpty()) {
                        System.out.println("localFileUri："+ localFileUriStr);
                        localFile = new File(Uri.parse(localFileUriStr).getPath());
                    }
                    // Sends raw byte counts, downloaded first and total second, and
                    // onProgressUpdate reads them in that order.
                    publishProgress(new Integer[]{downloadedSize, totalSize});
                    switch (status) {
                        // A paused download falls through and logs all three tags, then polls
                        // again, just as a pending or running one does.
                        case DownloadManager.STATUS_PAUSED:
                            Log.v("tag", "STATUS_PAUSED");
                        case DownloadManager.STATUS_PENDING:
                            Log.v("tag", "STATUS_PENDING");
                        case DownloadManager.STATUS_RUNNING:
                            //正在下载，不做任何事情
                            Log.v("tag", "STATUS_RUNNING");
                            break;
                        // Only this branch yields "success", which is the value onPostExecute
                        // checks.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Log.v("tag", "下载完成");
                            success = true;
                            return "success";
                        case DownloadManager.STATUS_FAILED: {

                            Log.v("tag", "STATUS_FAILED");
                            success = false;
                            errorMsg = "下载失败";
                            return "error";
                        }
                    }
                } else {
                    // No row means the id is unknown to DownloadManager, for example a cancelled
                    // or removed download, so the task ends at once.
                    if (c != null) {
                        c.close();
                    }
                    success = false;
                    errorMsg = "没找到指定的下载文件";
                    return "error";
                }
            }

        } catch (Exception e){
            // The exception's message becomes the error text shown through onError.
            success = false;
            errorMsg = e.getLocalizedMessage();
            e.printStackTrace();
            return "error";
        }
        // Reached only when the 20-minute limit expires while the download is still paused,
        // pending or running.
        success = false;
        errorMsg = "下载失败";
        return "error";
    }

    /**
     * Runs on the UI thread, so the handler may update views directly.
     */
    @Override
    protected void onPostExecute(String result) {
        if("success".equals(result)){
            handler.onSuccess(localFile);
        }else{
            handler.onError(errorMsg);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Both values are scaled to KB: a total of 5,242,880 bytes gives a maximum of 5120, and
        // integer division drops the remainder.
        if(values.length>1){
            progressDialog.setMax(values[1]/1024);
        }
        progressDialog.setProgress(values[0]/1024);
    }


}
