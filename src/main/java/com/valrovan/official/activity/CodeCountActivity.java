/*
 * Drives a six-digit SMS code screen for logging in by phone. It requests a code as soon as it
 * opens, mirrors what the user types into six separate digit boxes, and submits an SMS login once
 * six characters are present. The registration presenter sends the code and runs the resend
 * countdown, calling back through sendSmsSucc, refeshSmsCountDown and smsCountDownFinish. The
 * login presenter performs the login and reports through onLoginSuccess or showError. The resend
 * button and the countdown layout are swapped in pairs, one shown as the other is hidden.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class CodeCountActivity extends BaseActivity implements MobileRegistContract.View, LoginContract.View{

    /**
     * Six digit boxes in display order, filled in setupViews. Box i shows character i of the typed
     * code, and the watcher indexes into this list directly.
     */
    private List<TextView> mTextViewList = new ArrayList<TextView>();
    private RelativeLayout mBackBtn;
    private RelativeLayout mCloseBtn;
    private TextView mPhoneTxt;
    private RelativeLayout mCountTxtLay;
    private TextView mCountTxt;
    private Button mReSendCodeBtn;
    private EditText editText;
    private String phoneNumber;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6;
    /**
     * Both presenters are built in field initializers, which run before onCreate. Each receives
     * this activity both as context and as the view that gets callbacks.
     */
    private MobileRegistContract.Presenter mPresenter = MobileRegistPresenter.getInstance(this,this);
    private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this,this);
    private CodeCountEventListener mEvent = new CodeCountEventListener();

    public static void startIndex(Activity activity, String phoneNum){
        Intent intent = new Intent(activity,CodeCountActivity.class);
        intent.putExtra("phoneNum",phoneNum);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_phone_code"));
        // The phone number passed by startIndex is used in three places: as the target of the code
        // request, as the account for the SMS login, and as the header text.
        phoneNumber = getIntent().getStringExtra("phoneNum");
        setupViews();
        // Views must exist before this call and before sendCode, because both touch the views set
        // up just above.
        mPresenter.refreshRegView(this);
        mPresenter.checkSmsState(1);
        sendCode();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter to refresh the view each time the screen returns to the foreground,
        // not only at creation.
        mPresenter.refreshRegView(this);
    }
    private void setupViews(){
        mBackBtn = (RelativeLayout)findViewById(id("ln5_phone_code_back_btn"));
        mCloseBtn = (RelativeLayout)findViewById(id("ln5_phone_code_close_btn"));
        mPhoneTxt = (TextView)findViewById(id("ln5_phone_code_user_phone"));
        mCountTxtLay = (RelativeLayout)findViewById(id("ln5_phone_code_txt_layout"));
        mCountTxt = (TextView)findViewById(id("ln5_phone_code_count"));
        mReSendCodeBtn = (Button)findViewById(id("ln5_phone_resend_code"));
        editText = (EditText) findViewById(id("ln5_phone_code_edittext"));
        textView1 = (TextView) findViewById(id("ln5_phone_code_text_view1"));
        textView2 = (TextView) findViewById(id("ln5_phone_code_text_view2"));
        textView3 = (TextView) findViewById(id("ln5_phone_code_text_view3"));
        textView4 = (TextView) findViewById(id("ln5_phone_code_text_view4"));
        textView5 = (TextView) findViewById(id("ln5_phone_code_text_view5"));
        textView6 = (TextView) findViewById(id("ln5_phone_code_text_view6"));
        mTextViewList.add(textView1);
        mTextViewList.add(textView2);
        mTextViewList.add(textView3);
        mTextViewList.add(textView4);
        mTextViewList.add(textView5);
        mTextViewList.add(textView6);
        // The cursor is hidden because the edit field is only the input source; the six boxes are
        // what the user sees.
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0 || s.equals(null)) {
                    for (int i = 0; i < 6; i++) {
                        mTextViewList.get(i).setText("-");
                        mTextViewList.get(i).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }
                } else {
                    // All six boxes are reset first, so boxes past the new length go back to
                    // dashes. For example, after a digit is deleted, the box it occupied no longer
                    // keeps a stale character.
                    for (int i = 0; i < 6; i++) {
                        mTextViewList.get(i).setText("-");
                        mTextViewList.get(i).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }
                    // Boxes are filled from the last typed character back to the first, in the
                    // normal text color. For "123", boxes 2, 1 and 0 get '3', '2' and '1', and
                    // boxes 3 to 5 keep their dash.
                    for (int i = s.toString().length(); i > 0; i--) {
                        mTextViewList.get(i-1).setText(String.valueOf(s.toString().charAt(i-1)));
                        mTextViewList.get(i-1).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
                    }
                }
                // Reaching six characters submits automatically, with no separate button. The
                // keyboard is hidden and an SMS login is sent, using the phone number as the
                // account and the typed text as the code.
                if (s.toString().length() == 6) {
                    hintKbTwo();
                    UserBean bean = new UserBean();
                    bean.setAccount(phoneNumber);
                    bean.setSms_code(s.toString());
                    mLoginPresenter.doSmsLogin(bean);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        mBackBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mReSendCodeBtn.setOnClickListener(mEvent);
        mPhoneTxt.setText(phoneNumber);
    }
    /**
     * Hides the soft keyboard only when the input method is active and a focused view in this
     * window has a window token; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive() && getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Back and close both just finish the screen, while resend requests a new code. Matching is
     * done by comparing ids against the views stored in setupViews.
     */
    private class CodeCountEventListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v.getId() == mBackBtn.getId()){
                finish();
            }else if (v.getId() == mCloseBtn.getId()){
                finish();
            }else if (v.getId() == mReSendCodeBtn.getId()){
                sendCode();
            }
        }
    }

    /**
     * Swaps the resend button for the countdown layout right away, before the presenter reports
     * success or failure. showError swaps them back if the request fails.
     */
    private void sendCode(){
        mPresenter.sendSmsCodeForLogin(phoneNumber);
        mReSendCodeBtn.setVisibility(View.GONE);
        mCountTxtLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void regMobileSucc(String phone, String pwd) {
    }
    @Override
    public void sendSmsSucc(String account) {
        Toast.makeText(this,"验证码已发送",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refeshSmsCountDown(int time) {
        // Shows the remaining time with an "s" suffix; for example, 42 becomes "42s".
        mCountTxt.setText(time+"s");
    }

    @Override
    public void smsCountDownFinish() {
        // When the countdown ends, the countdown layout is hidden and the resend button is shown
        // again.
        mCountTxtLay.setVisibility(View.GONE);
        mReSendCodeBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAgreeProto() {
        return false;
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        // After a successful SMS login, checkCert runs on the returned user before this screen
        // closes.
        checkCert(user);// 实名注册
        finish();
    }

    @Override
    public void onEmailLoginSuccess(UserBean user) {
    }

    @Override
    public void showError(String msg) {
        // Besides the base error handling, this restores the resend button and hides the countdown
        // so the user can request a new code.
        super.showError(msg);
        mReSendCodeBtn.setVisibility(View.VISIBLE);
        mCountTxtLay.setVisibility(View.GONE);
    }
}
