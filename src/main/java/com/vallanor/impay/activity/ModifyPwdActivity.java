package com.vallanor.impay.activity;

public class ModifyPwdActivity extends SmsCodeActivity {
}
