package com.vallanor.impay.activity;

public class FindPasswordActivity extends SmsCodeActivity {
}
