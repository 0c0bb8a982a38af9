package com.alnerio.ispace;

enum PayErrorCode {
	ERR_OK, // 请求成功
	ERR_HTTP, // 网络错误
	ERR_JSON, // json解析错误
	ERR_OTHER // 其他错误
}
