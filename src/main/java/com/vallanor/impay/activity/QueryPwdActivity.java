package com.vallanor.impay.activity;

public class QueryPwdActivity extends SmsCodeActivity {
}
