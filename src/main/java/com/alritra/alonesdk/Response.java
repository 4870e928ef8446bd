/*
 * Builds the result object that SDK callbacks carry: a payload, a message and an integer code.
 * Callers pass an action code. fromData keeps it as given, fromThrowable pairs it with a message
 * picked from the kind of error, and fromResult copies a server Result and merges the server code
 * into it when the call failed.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneError;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;

public class Response<T> {
    public T data;
    public String msg;
    public int code;

    /**
     * Data is null here and the code is the action code unchanged, so failures show up through msg
     * and the missing data.
     */
    public static <T> Response<T> fromThrowable(int action, Throwable e) {
        Response<T> response = new Response<T>();
        response.data = null;
        response.code = action;
        response.msg = getThrowableMessage(e);
        return response;
    }

    /**
     * The message comes from getMsgForCode, which returns the same text whatever the code.
     */
    public static <T> Response<T> fromData(int action,T data){
        return Response.fromData(action,getMsgForCode(action),data);
    }

    public static <T> Response<T> fromData(int action,String msg,T data){
        Response<T> response = new Response<T>();
        response.data = data;
        response.code = action;
        response.msg = msg;
        return response;
    }

    public static <T> Response<T> fromResult(int code, Result<T> result) {
        Response<T> response = new Response<>();
        // A null result throws AloneRuntimeError, and data and msg are read only after this check.
        if(result == null){
            throw new AloneRuntimeError("result == null");
        }
        response.data = result.getData();
        response.msg = result.getInfo();
        if(result.isOk()){
            response.code = code;
        }else{
            // 失败时把服务端错误码拼接到调用码之后
            response.code = code *1000 + result.getCode();
        }
        return response;
    }

    private static String getThrowableMessage(Throwable e) {
        String msg;
        if(e instanceof AloneError){
            msg = e.getMessage();
        }else if (ApiUtil.isNetWorkError(e)) {
            if (ApiUtil.isNetAvailable()){
                msg = ApiUtil.ERROR_MSG_NO_SERVICE;
            }else{
                msg = ApiUtil.ERROR_MSG_NO_NETWORK;
            }
        } else {
            msg = ApiUtil.ERROR_MSG_NO_DEFAULT;
        }
        return msg;
    }


    private static String getMsgForCode(int code) {
        return "";
    }

    public Response() {
    }
}
