/*
 * Shows a one-time screen with an account name and password, and saves an image of that screen
 * under external storage so the prompt is not shown again for that name. showSaveAccountNotice
 * checks for that image file. If the file exists, it builds a UserBean from its arguments and
 * calls checkCert at once. Otherwise it starts this activity with the four values as extras. Every
 * button and the back key end in skip, which saves the image if needed, rebuilds the UserBean from
 * the extras, calls checkCert and finishes.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.io.File;

public class SaveAccountActivity extends BaseActivity {
    /**
     * These keys are written by showSaveAccountNotice and read by initInfo and skip. The password
     * is only displayed and never put into the UserBean.
     */
    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    
    private RelativeLayout mBackBtn;
    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    private Button mSaveAccountBtn;
    private Button mNextBtn;
    /**
     * One listener instance serves all three buttons, and onBackPressed and countdown reuse it.
     */
    private SaveAccountNoticeEvent noticeEvent = new SaveAccountNoticeEvent();
    public static void showSaveAccountNotice(Activity activity, String uname, String upsw, String uid, String token) {
    	// This path must match the one built in screenshot(). For uname "abc" it is <external
    	// storage>/valrovan/save/abc.png.
    	File destDir = new File(Environment.getExternalStorageDirectory(), "valrovan");
    	File saveScreenPath = new File(destDir, "save" + File.separator + uname + ".png");

    	// The file's existence is the only record that the prompt was already shown for this name.
    	if(saveScreenPath.exists()) {
    		UserBean user = new UserBean();
        	user.setAccount(uname);
            user.setUnion_uid(uid);
            user.setLogin_token(token);
            
            checkCert(user);

    		Log.e("isShowSaveAccount-", "已经提示过保存账密，不再提示");
    	}else {
    		Intent intent = new Intent(activity, SaveAccountActivity.class);
            intent.putExtra(EXTRA_UNAME, uname);
            intent.putExtra(EXTRA_PSW, upsw);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_TOKEN, token);
            activity.startActivity(intent);
            Log.e("isShowSaveAccount-", "首次提示保存账密，后续不再提示");
    	}
    	
    	
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_bind_notice"));
        
        setupViews();
        setListener();
        initInfo();
    }
    
    private class SaveAccountNoticeEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All three branches call skip, so each button ends the prompt the same way.
            if (v.getId() == mBackBtn.getId()) {
                skip();
            } else if (v.getId() == mSaveAccountBtn.getId()) {
                skip();
            } else if (v.getId() == mNextBtn.getId()) {
                skip();
            }
        }
        
        void submit() {
        }
        
        void skip() {
        	
        	// The image is taken while the views are still on screen, before finish() closes the
        	// activity.
        	screenshot();
        	
        	Intent intent = getIntent();
        	UserBean user = new UserBean();
        	// The values come from the launch intent, not from the text views.
        	user.setAccount(intent.getStringExtra(EXTRA_UNAME));
            user.setUnion_uid(intent.getStringExtra(EXTRA_UID));
            user.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
            
            checkCert(user);
            finish();
        }
        
        // Saves a screenshot of the account details once per account name
        void screenshot() {
        	// initInfo filled this view from EXTRA_UNAME, so the path matches the one checked in
        	// showSaveAccountNotice.
        	String uname = mAccountTxt.getText().toString();
        	
        	File destDir = new File(Environment.getExternalStorageDirectory(), "valrovan");
        	File saveScreenPath = new File(destDir, "save" + File.separator + uname + ".png");

        	// An existing image is not written again, and the toast appears only when a new one is
        	// requested.
        	if(!saveScreenPath.exists()) {
        		systemScreenshot(saveScreenPath, mSaveAccountBtn.getRootView());
        		ResourcesUtil res = ResourcesUtil.get();
        		// The message is looked up by resource name through ResourcesUtil and shown on
        		// ApiAgent.curActivity.
        		Toast.makeText(ApiAgent.curActivity, res.getResources().getString(res.getString("lnovs_bind_notice_screen_done")), Toast.LENGTH_SHORT).show();
        	}
        }
        
        
    }

    private void setupViews() {
        // Views are found by resource name through id(). This must run after setContentView and
        // before setListener.
        mBackBtn = (RelativeLayout) findViewById(id("ln5_bind_notice_account_back_ibtn"));
        mAccountTxt = (TextView) findViewById(id("ln5_bind_notice_account_txt"));
        mPasswordTxt = (TextView) findViewById(id("ln5_bind_notice_password_txt"));
        mSaveAccountBtn = (Button) findViewById(id("ln5_bind_notice_save_btn"));
        mNextBtn = (Button) findViewById(id("ln5_bind_notice_next_btn"));
    }

    private void setListener() {
        mBackBtn.setOnClickListener(noticeEvent);
        mSaveAccountBtn.setOnClickListener(noticeEvent);
        mNextBtn.setOnClickListener(noticeEvent);
    }

    private void initInfo() {
        Intent intent = getIntent();
        mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
        mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
    }

    private void countdown() {

        // A bind_sec of zero closes the prompt at once; any other value leaves it open.
        if (ValroVanContext.initResultBean.bind_sec == 0) {
            noticeEvent.skip();
        }
    }
    
    @Override
	public void onBackPressed() {
		// super is not called, so Back closes the screen through skip, after the image and
		// checkCert.
		noticeEvent.skip();
	}


}
