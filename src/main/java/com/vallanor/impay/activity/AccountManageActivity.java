package com.vallanor.impay.activity;

import android.support.v4.app.Fragment;

public class AccountManageActivity extends Fragment {
}
