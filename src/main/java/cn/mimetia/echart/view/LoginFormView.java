/*
 * Login form shown inside a dialog: it fills the login name from saved system settings and, on
 * submit, posts the credentials with the device id to the server's /user/login.json on a
 * background thread. A successful reply stores the returned user id, access token and login name
 * in the system settings and closes the dialog; a failed reply or an exception puts a message into
 * the form's text view through the activity's handler. The hosting Context must be a MainActivity,
 * and setDialog must be called before the cancel button is used or a login succeeds.
 */
package cn.mimetia.echart.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mimetia.echart.R;
import cn.mimetia.echart.activity.MainActivity;
import cn.mimetia.echart.api.model.vo.ServerInfo;
import cn.mimetia.echart.core.handler.EchartHttpClient;
import cn.mimetia.echart.core.handler.SystemConfHandler;
import cn.mimetia.echart.core.utils.HttpClientUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class LoginFormView  extends FrameLayout {

    /**
     * Dialog hosting this view; cancel and a successful login dismiss it, so whoever shows the
     * form must set it.
     */
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public LoginFormView(Context context) {
        super(context);
        addDefaultView(context);
    }

    public LoginFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDefaultView(context);
    }

    public LoginFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addDefaultView(context);
    }

    private void addDefaultView(Context context) {
        // Every constructor passes its Context here, so the view works only when created by a
        // MainActivity; any other context throws ClassCastException.
        final MainActivity activity = ((MainActivity)context);
        activity.getUserConfHandler();
        final SystemConfHandler systemConfHandler = activity.getSystemConfHandler();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own size attributes are dropped and
        // addView gives it the FrameLayout default of filling this view.
        final View subView = inflater.inflate(R.layout.login_form, null);
        final TextView loginMsgView = subView.findViewById(R.id.textView_loginForm_msg);
        addView(subView);

        // Pre-fills the login name saved by the last successful login below; empty on first use.
        String loginName=systemConfHandler.getString("loginName","");
        final EditText loginNameEditText = subView.findViewById(R.id.editText_loginForm_loginName);
        loginNameEditText.setText(loginName);

        Button cancelButton = subView.findViewById(R.id.button_loginForm_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        Button submitButton = subView.findViewById(R.id.button_loginForm_submit);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so edits made after the form opened are what
                // get sent.
                String loginName = loginNameEditText.getText().toString();
                EditText passwordEditText = (EditText) subView.findViewById(R.id.editText_loginForm_passwd);
                String password = passwordEditText.getText().toString();
                System.out.println("loginName:"+loginName);
                try {
                    // The server base URL comes from a shared variable stored under "serverInfo";
                    // if it is absent, the exception is caught below and shown in the form.
                    ServerInfo serverInfo = (ServerInfo)activity.getVariableService().getAttr("serverInfo");
                    String url = serverInfo.getBaseUrl()+"/user/login.json";
                    String deviceId=systemConfHandler.getString("deviceId","");
                    System.out.println("loginUrl:"+url+",deviceId:"+deviceId);
                    final HttpPost post = new HttpPost(url);

                    // The credentials go with fixed token and referType values and the device id
                    // as referId, URL-encoded as UTF-8 in the POST body.
                    List nameValuePairs = new ArrayList();
                    nameValuePairs.add(new BasicNameValuePair(
                            "loginName", loginName));
                    nameValuePairs.add(new BasicNameValuePair(
                            "password", password));
                    nameValuePairs.add(new BasicNameValuePair(
                            "token", "true"));
                    nameValuePairs.add(new BasicNameValuePair(
                            "referType", "device"));
                    nameValuePairs.add(new BasicNameValuePair(
                            "referId", deviceId));

                    post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                    // The request runs on a new thread because Android forbids network calls on
                    // the main thread; text-view updates are posted back through the activity's
                    // handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                String json = HttpClientUtils.toString(
                                        EchartHttpClient.getInstance().getClient(),
                                        post);
                                System.out.println("json:"+json);
                                Gson gson = new Gson();
                                // Gson parses into a plain Map, so JSON booleans arrive as Boolean
                                // and strings as String; the casts below rely on the server
                                // sending those types.
                                Map data = gson.fromJson(json, Map.class);
                                System.out.println("data:"+data);
                                Boolean success = (Boolean)data.get("success");
                                // A missing "success" key is treated the same as false.
                                if(success != null && success){
                                    String accessToken = (String)data.get("accessToken");
                                    String userId = (String)data.get("userId");
                                    systemConfHandler.putString("userId", userId);
                                    systemConfHandler.putString("accessToken", accessToken);
                                    // The name saved here is what the form pre-fills the next time
                                    // it opens.
                                    systemConfHandler.putString("loginName", loginName);
                                    activity.asynShowAlertMsg("登录成功");
                                    getDialog().dismiss();
                                }else{
                                    // The server's "messages" value is shown through toString
                                    // whatever its JSON type; without it a generic failure text is
                                    // used.
                                    Object msg = data.get("messages");
                                    final String showMsg = msg == null? "登录失败": msg.toString();
                                    activity.getMyHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginMsgView.setText("登录出错:"+showMsg);
                                        }
                                    });
                                }

                            }catch (Exception e){
                                // Network, parse and cast errors all land here and are shown in
                                // the form instead of ending the thread with an uncaught
                                // exception.
                                final String errorMsg = e.getLocalizedMessage();
                                activity.getMyHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginMsgView.setText("登录出错:"+errorMsg);
                                    }
                                });
                            }

                        }
                    }).start();

                }catch (Exception e){
                    // Errors while building the request, such as missing server info, are caught
                    // on the main thread, so the message view is set directly without posting.
                    System.out.println("登录出错:"+e.toString());
                    loginMsgView.setText("登录出错:"+e.getLocalizedMessage());
                }
            }
        });

    }

}
