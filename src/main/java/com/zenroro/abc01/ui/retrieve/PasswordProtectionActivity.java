/*
 * Collects a four-character protection password, one character per EditText, and then sets,
 * verifies, turns off or changes the password stored in preferences, depending on the mode passed
 * in the launching intent. Each of the first three fields has a watcher that saves its character,
 * masks it as "*", detaches itself and passes touch focus to the next field. The fourth field's
 * watcher joins the four saved characters and runs the logic for the current mode. The delete key
 * on fields two to four clears the previous field and moves focus back to it. The counters
 * initInput and wrongInput carry progress between attempts.
 */
package com.zenroro.abc01.ui.retrieve;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.ui.BackActivity2;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

/**
 * Gets hideBackBtn from BackActivity2; onCreate uses it to lock the screen in some modes.
 */
public class PasswordProtectionActivity extends BackActivity2 {

    private final String TAG = getClass().getSimpleName();

    private EditText mEtPasswordFirst;
    private EditText mEtPasswordSecond;
    private EditText mEtPasswordThird;
    private EditText mEtPasswordFourth;
    private Button mBtnForgetPassword;

    /**
     * These hold the raw character typed into each field. The fields themselves only show "*"
     * after masking, so these fields are the only source of the joined password.
     */
    private String pwdFirst;
    private String pwdSecond;
    private String pwdThird;
    private String pwdFourth;

    /**
     * Holds the first entry of a new password, which the confirm entry must equal, both when
     * setting (mode 0) and when changing.
     */
    private String firstInputPwd;

    /**
     * Counts failed checks, shared by verify, turn-off and the old-password step of change. The
     * remaining count shown is 5 - wrongInput: the first miss makes it 1 and shows 4 chances left,
     * and the fifth miss finds it at 4 and takes the limit branch.
     */
    private int wrongInput = 0;
    /**
     * Step within multi-step flows. Mode 0 uses 0 for the first entry and 1 for the confirm entry.
     * The change flow uses 0 for the old password, 1 for the new one and 2 for the confirm entry.
     */
    private int initInput = 0;

    private TextView mSetText;

    private int mode =1;//0设置保护密码，1验证保护密码，3关闭保护密码，其他值修改保护密码
    /**
     * Read from the "pro_setup" extra; in mode 0 it decides whether the user may leave with back.
     */
    private boolean is_from_pro_setup = false;

    /**
     * Lets onActivityResult tell the forgot-password result apart from any other request.
     */
    private static final int REQUEST_FORGOT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_protection_activity);
        setTitle(R.string.title_password_protection);

        // The extra defaults to 0 when absent, so the field's initializer of 1 never survives
        // onCreate.
        mode = getIntent().getIntExtra("password_pro_mode",0);
        is_from_pro_setup = getIntent().getBooleanExtra("pro_setup",false);
        // The back button is hidden in verify mode and in set mode when not started from setup.
        // onBackPressed blocks the back key under the same condition.
        if (mode == 1||((mode==0)&&!is_from_pro_setup)) hideBackBtn();
        initView();
        initEditListeners();
    }

    @Override
    public void onBackPressed() {
        // This is the negation of the condition in onCreate. super.onBackPressed is never called:
        // allowed cases call finish() directly, and blocked cases swallow the key press.
        if (mode != 1 && (mode != 0 || is_from_pro_setup)) finish();
    }

    private void initView() {
        mSetText = (TextView)findViewById(R.id.set_protective_password);
        // Mode 1 and every mode other than 0 start with the same prompt; the change flow replaces
        // it later as it moves through its steps.
        if (mode == 0){
            mSetText.setText("请设置保护密码");

        }
        else if (mode == 1){
            mSetText.setText("请输入保护密码");

        }
        else {
            mSetText.setText("请输入保护密码");
        }

        mEtPasswordFirst = (EditText)findViewById(R.id.password_first);
        mEtPasswordSecond = (EditText)findViewById(R.id.password_second);
        mEtPasswordThird = (EditText)findViewById(R.id.password_third);
        mEtPasswordFourth = (EditText)findViewById(R.id.password_fourth);

        // Only the first field takes touch focus at first. Each later field becomes focusable only
        // once the one before it is filled, which forces entry from left to right.
        mEtPasswordSecond.setFocusableInTouchMode(false);
        mEtPasswordThird.setFocusableInTouchMode(false);
        mEtPasswordFourth.setFocusableInTouchMode(false);

        mBtnForgetPassword = (Button)findViewById(R.id.btn_forget_password);
        mBtnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordProtectionActivity.this, DataRetrieveActivity.class);
                // The result comes back through onActivityResult with REQUEST_FORGOT.
                startActivityForResult(intent, REQUEST_FORGOT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, TAG + ": onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the forgot flow closes this screen; any other result leaves the
        // user on the entry fields.
        if (REQUEST_FORGOT == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    private void initEditListeners() {
        // 删除键：清空前一个输入框并把焦点移回去
        mEtPasswordSecond.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_DOWN alone means one delete press clears one field, not one
                // field for the down event and another for the up event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            // The previous field's watcher detached itself when it masked its
                            // character, so it is attached again here so that retyping is
                            // captured. The watcher ignores empty text, so clearing the field does
                            // not change the saved character.
                            mEtPasswordFirst.setText("");
                            mEtPasswordFirst.addTextChangedListener(firstWatcher);

                            mEtPasswordSecond.clearFocus();
                            mEtPasswordSecond.setFocusableInTouchMode(false);
                            mEtPasswordFirst.setFocusableInTouchMode(true);
                            mEtPasswordFirst.requestFocus();
                            break;
                    }
                }
                // Returning false lets the delete key also reach the field's default handling.
                return false;
            }
        });
        mEtPasswordThird.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mEtPasswordSecond.setText("");
                            mEtPasswordSecond.addTextChangedListener(secondWatcher);

                            mEtPasswordThird.clearFocus();
                            mEtPasswordThird.setFocusableInTouchMode(false);
                            mEtPasswordSecond.setFocusableInTouchMode(true);
                            mEtPasswordSecond.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });
        mEtPasswordFourth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            mEtPasswordThird.setText("");
                            mEtPasswordThird.addTextChangedListener(thirdWatcher);

                            mEtPasswordFourth.clearFocus();
                            mEtPasswordFourth.setFocusableInTouchMode(false);
                            mEtPasswordThird.setFocusableInTouchMode(true);
                            mEtPasswordThird.requestFocus();
                            break;
                    }
                }
                return false;
            }
        });

        mEtPasswordFirst.addTextChangedListener(firstWatcher);
        mEtPasswordSecond.addTextChangedListener(secondWatcher);
        mEtPasswordThird.addTextChangedListener(thirdWatcher);
        // 第四位输入完成后按模式处理整组密码
        mEtPasswordFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The setText("") calls below re-enter this watcher with empty text, and this
                // check keeps that re-entry from running the mode logic again.
                if (StringKit.isNotEmpty(s.toString())) {
                    pwdFourth = s.toString();
                    // The fourth field is locked at once; the first field is made focusable again
                    // only when a new round of entry should begin.
                    mEtPasswordFourth.setFocusableInTouchMode(false);
                    if (mode == 0){
                        if (initInput == 0){
                            // Characters are joined in field order; for example "1", "2", "3", "4"
                            // gives "1234".
                            firstInputPwd = pwdFirst+pwdSecond+pwdThird+pwdFourth;
                            // All four fields are cleared and the first three watchers attached
                            // again so the next round starts fresh. The fourth field's watcher is
                            // never removed, so it needs no re-adding.
                            mEtPasswordFourth.setText("");
                            mEtPasswordThird.setText("");
                            mEtPasswordSecond.setText("");
                            mEtPasswordFirst.setText("");

                            mEtPasswordFirst.addTextChangedListener(firstWatcher);
                            mEtPasswordSecond.addTextChangedListener(secondWatcher);
                            mEtPasswordThird.addTextChangedListener(thirdWatcher);

                            mSetText.setText("请再次输入保护密码");
                            mEtPasswordFirst.setFocusableInTouchMode(true);
                            mEtPasswordFirst.requestFocus();
                            initInput++;
                        }
                        else{
                            String pwd = pwdFirst+pwdSecond+pwdThird+pwdFourth;
                            mEtPasswordFourth.setText("");
                            mEtPasswordThird.setText("");
                            mEtPasswordSecond.setText("");
                            mEtPasswordFirst.setText("");

                            mEtPasswordFirst.addTextChangedListener(firstWatcher);
                            mEtPasswordSecond.addTextChangedListener(secondWatcher);
                            mEtPasswordThird.addTextChangedListener(thirdWatcher);

                            // On a match the password is saved under "preference_password_pro",
                            // UserCenter.setBackgroundAwake is set to true and RESULT_OK is
                            // returned. On a mismatch initInput stays at 1, so the next entry is
                            // compared with the same first entry again instead of starting over.
                            if (pwd.equals(firstInputPwd)){
                                PreferenceKit.putString(PasswordProtectionActivity.this, "preference_password_pro", pwd);
                                UserCenter.setBackgroundAwake(PasswordProtectionActivity.this, true);
                                setResult(RESULT_OK);
                                LibToast.show("保护密码设置成功");
                                finish();

                            }
                            else{
                                LibToast.show("与首次输入密码不一致，请重新输入");
                                mEtPasswordFirst.setFocusableInTouchMode(true);
                                mEtPasswordFirst.requestFocus();
                            }
                        }
                    }
                    else if (mode == 1){
                        // On success the verify branch finishes without calling setResult, so the
                        // caller gets the default result.
                        String rightPwd = PreferenceKit.getString(PasswordProtectionActivity.this, "preference_password_pro");
                        String pwd = pwdFirst+pwdSecond+pwdThird+pwdFourth;
                        mEtPasswordFourth.setText("");
                        mEtPasswordThird.setText("");
                        mEtPasswordSecond.setText("");
                        mEtPasswordFirst.setText("");

                        mEtPasswordFirst.addTextChangedListener(firstWatcher);
                        mEtPasswordSecond.addTextChangedListener(secondWatcher);
                        mEtPasswordThird.addTextChangedListener(thirdWatcher);
                        if (pwd.equals(rightPwd)){
                            LibToast.show("验证通过");
                            finish();
                        }
                        else{
                            // The limit branch only shows a message; the first field is not made
                            // focusable again here.
                            if (wrongInput < 4){
                                wrongInput++;
                                LibToast.show("输入错误，还剩"+String.valueOf(5-wrongInput)+"次机会");
                                mEtPasswordFirst.setFocusableInTouchMode(true);
                                mEtPasswordFirst.requestFocus();
                            }
                            else{
                                LibToast.show("保护密码错误次数达到上限开始清空用户数据");
                            }
                        }
                    }
                    else if (mode == 3) {
                        // Uses the same check and counters as verify. On success it sets
                        // background awake to false and returns RESULT_OK; this branch does not
                        // write the stored preference.
                        String rightPwd = PreferenceKit.getString(PasswordProtectionActivity.this, "preference_password_pro");
                        String pwd = pwdFirst + pwdSecond + pwdThird + pwdFourth;
                        mEtPasswordFourth.setText("");
                        mEtPasswordThird.setText("");
                        mEtPasswordSecond.setText("");
                        mEtPasswordFirst.setText("");

                        mEtPasswordFirst.addTextChangedListener(firstWatcher);
                        mEtPasswordSecond.addTextChangedListener(secondWatcher);
                        mEtPasswordThird.addTextChangedListener(thirdWatcher);
                        if (pwd.equals(rightPwd)) {
                            LibToast.show("关闭保护密码成功");
                            UserCenter.setBackgroundAwake(PasswordProtectionActivity.this, false);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (wrongInput < 4) {
                                wrongInput++;
                                LibToast.show("输入错误，还剩" + String.valueOf(5 - wrongInput) + "次机会");
                                mEtPasswordFirst.setFocusableInTouchMode(true);
                                mEtPasswordFirst.requestFocus();
                            } else {
                                LibToast.show("保护密码错误次数达到上限开始清空用户数据");
                            }
                        }
                    }
                    else{
                        // The change flow has three steps: check the old password, take the new
                        // one, then confirm it.
                        if (initInput == 0){
                            String rightPwd = PreferenceKit.getString(PasswordProtectionActivity.this, "preference_password_pro");
                            String pwd = pwdFirst + pwdSecond + pwdThird + pwdFourth;
                            mEtPasswordFourth.setText("");
                            mEtPasswordThird.setText("");
                            mEtPasswordSecond.setText("");
                            mEtPasswordFirst.setText("");

                            mEtPasswordFirst.addTextChangedListener(firstWatcher);
                            mEtPasswordSecond.addTextChangedListener(secondWatcher);
                            mEtPasswordThird.addTextChangedListener(thirdWatcher);
                            // The old password must match before initInput moves on. Misses here
                            // use the same five-try count as the other modes.
                            if (pwd.equals(rightPwd)) {
                                initInput++;
                                mSetText.setText("请输入新的保护密码");
                                mEtPasswordFirst.setFocusableInTouchMode(true);
                                mEtPasswordFirst.requestFocus();
                            } else {
                                if (wrongInput < 4){
                                    wrongInput++;
                                    LibToast.show("输入错误，还剩"+String.valueOf(5-wrongInput)+"次机会");
                                    mEtPasswordFirst.setFocusableInTouchMode(true);
                                    mEtPasswordFirst.requestFocus();
                                }
                                else{
                                    LibToast.show("保护密码错误次数达到上限开始清空用户数据");
                                }
                            }
                        }
                        else if (initInput == 1){
                            // Saved so that step 2 can compare the confirm entry with it.
                            firstInputPwd = pwdFirst + pwdSecond + pwdThird + pwdFourth;
                            mEtPasswordFourth.setText("");
                            mEtPasswordThird.setText("");
                            mEtPasswordSecond.setText("");
                            mEtPasswordFirst.setText("");

                            mEtPasswordFirst.addTextChangedListener(firstWatcher);
                            mEtPasswordSecond.addTextChangedListener(secondWatcher);
                            mEtPasswordThird.addTextChangedListener(thirdWatcher);

                            mSetText.setText("请再次输入保护密码");
                            mEtPasswordFirst.setFocusableInTouchMode(true);
                            mEtPasswordFirst.requestFocus();
                            initInput++;
                        }
                        else if (initInput == 2){
                            String pwd = pwdFirst+pwdSecond+pwdThird+pwdFourth;
                            mEtPasswordFourth.setText("");
                            mEtPasswordThird.setText("");
                            mEtPasswordSecond.setText("");
                            mEtPasswordFirst.setText("");

                            mEtPasswordFirst.addTextChangedListener(firstWatcher);
                            mEtPasswordSecond.addTextChangedListener(secondWatcher);
                            mEtPasswordThird.addTextChangedListener(thirdWatcher);

                            // On a match only the stored password is overwritten; unlike mode 0,
                            // there is no setResult call and no background-awake change. On a
                            // mismatch the flow stays at step 2 with the same new password.
                            if (pwd.equals(firstInputPwd)){
                                PreferenceKit.putString(PasswordProtectionActivity.this, "preference_password_pro", pwd);
                                LibToast.show("保护密码修改成功");
                                finish();
                            }
                            else{
                                LibToast.show("与首次输入密码不一致，请重新输入");
                                mEtPasswordFirst.setFocusableInTouchMode(true);
                                mEtPasswordFirst.requestFocus();
                            }
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each per-field watcher removes itself before writing "*". Without that, the masking setText
     * would fire the watcher again and replace pwdFirst with "*".
     */
    TextWatcher firstWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if(StringKit.isNotEmpty(s.toString())) {
                pwdFirst = s.toString();
                mEtPasswordFirst.removeTextChangedListener(this);
                mEtPasswordFirst.setText("*");
                mEtPasswordFirst.clearFocus();
                mEtPasswordFirst.setFocusableInTouchMode(false);
                // Focus moves to the second field only after the first is locked, so input cannot
                // skip back without the delete key.
                mEtPasswordSecond.setFocusableInTouchMode(true);
                mEtPasswordSecond.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Same pattern as firstWatcher for the second character, passing focus to the third field.
     */
    TextWatcher secondWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if(StringKit.isNotEmpty(s.toString())) {
                pwdSecond = s.toString();
                mEtPasswordSecond.removeTextChangedListener(this);
                mEtPasswordSecond.setText("*");
                mEtPasswordSecond.clearFocus();
                mEtPasswordSecond.setFocusableInTouchMode(false);
                mEtPasswordThird.setFocusableInTouchMode(true);
                mEtPasswordThird.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Same pattern for the third character; it unlocks the fourth field, whose own watcher then
     * completes the entry.
     */
    TextWatcher thirdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if(StringKit.isNotEmpty(s.toString())) {
                pwdThird = s.toString();
                mEtPasswordThird.removeTextChangedListener(this);
                // From here the third field shows only "*", and pwdThird keeps the real character
                // until the next round overwrites it.
                mEtPasswordThird.setText("*");
                mEtPasswordThird.clearFocus();
                mEtPasswordThird.setFocusableInTouchMode(false);
                mEtPasswordFourth.setFocusableInTouchMode(true);
                mEtPasswordFourth.requestFocus();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
