package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Fields every response carries: code (200 success, 104 customer not found, other values are
 * business errors) and message.
 */
public class BaseModel implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
