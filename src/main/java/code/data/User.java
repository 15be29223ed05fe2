package code.data;

/**
 * The signed-in user as the login reply gives it.
 */
public class User extends BaseObject {
    private String nickName;
    private String loginToken;

    public String getNickName() {
        return nickName;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
