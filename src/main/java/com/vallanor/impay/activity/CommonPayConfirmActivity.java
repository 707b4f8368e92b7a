package com.vallanor.impay.activity;

public class CommonPayConfirmActivity extends SmsCodeActivity {
}
