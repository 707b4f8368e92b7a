package com.vallanor.impay.activity;

public class RegisterMainActivity extends SmsCodeActivity {
}
