// Stand-in for the maker's network library (com.jfpal.network): the Volley listener base class.
package com.jfpal.network;

import com.android.volley.Response;

public abstract class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {
}
