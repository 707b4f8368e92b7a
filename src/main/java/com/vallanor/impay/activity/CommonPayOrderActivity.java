package com.vallanor.impay.activity;

public class CommonPayOrderActivity extends SmsCodeActivity {
}
