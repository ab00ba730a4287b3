// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.net.NetError, the error handed to ApiSubscriber.onFail.
package cn.droidlover.xdroidmvp.net;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class NetError extends Exception {
    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int AuthError = 2;
    public static final int BusinessError = 3;
    public static final int OtherError = 4;

    private final int type;

    public NetError(Throwable cause, int type) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** True when the server could not be reached at all (no route, refused, unknown host). */
    boolean isUnreachable() {
        Throwable c = getCause();
        return c instanceof ConnectException || c instanceof UnknownHostException || c instanceof NoRouteToHostException;
    }

    static NetError of(Throwable e) {
        if (e instanceof NetError) {
            return (NetError) e;
        }
        if (e instanceof JsonParseException || e instanceof org.json.JSONException) {
            return new NetError(e, ParseError);
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            return new NetError(e, code == 401 || code == 403 ? AuthError : BusinessError);
        }
        if (e instanceof IOException) {
            return new NetError(e, NoConnectError);
        }
        return new NetError(e, OtherError);
    }
}
