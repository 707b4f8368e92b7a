// Stand-in for the outside "pipe" request library: the callback of its HTTP requests.
package com.ohmygod.pipe.request;

public interface PipeResponse {
	void success(int code, Object data);

	void error(int code, Object data);
}
