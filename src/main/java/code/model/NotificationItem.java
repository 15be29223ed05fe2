package code.model;

import java.io.Serializable;

import code.data.BaseObject;

/**
 * A notification for the signed-in user, as the server lists it.
 */
public class NotificationItem extends BaseObject implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }
}
